package util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Turns an event's params JSON object into a Bundle. Null, empty or malformed text gives an empty
 * Bundle; nested objects and arrays are kept as their JSON text.
 */
public final class EventParams {
    /**
     * A private constructor means the class is only used through its static parse.
     */
    private EventParams() {
    }

    public static Bundle parse(String json) {
        Bundle bundle = new Bundle();
        // Blank text returns before the parser runs, because the parser would throw on it.
        if (json == null || json.trim().isEmpty()) {
            return bundle;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.get(key);
                // Integer and Long are tried before Number, so whole numbers keep their exact
                // type. Other numbers, such as 1.5, become doubles.
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Number) {
                    bundle.putDouble(key, ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else {
                    // A JSON null is kept as a null string under its key rather than dropped.
                    bundle.putString(key, value == JSONObject.NULL ? null : value.toString());
                }
            }
        } catch (JSONException e) {
            // Clears any keys already added, so malformed input always ends in an empty Bundle.
            bundle.clear();
        }
        return bundle;
    }
}
