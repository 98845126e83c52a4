/*
 * Wraps one shared Gson instance. toJson logs any failure and returns "{}" instead. fromJsonList
 * parses a JSON array and converts each element to clazz separately.
 */
package app.pay.report;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    public static Gson gson = new GsonBuilder().create();

    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Throwable t) {
            Log.e("JsonUtils error", t.toString());
        }
        return "{}";
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz)
            throws JsonSyntaxException {
        // Malformed text throws JsonSyntaxException, and a root that is not an array throws
        // IllegalStateException; "[]" gives an empty list.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        List<T> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
