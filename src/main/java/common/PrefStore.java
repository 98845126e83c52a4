package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pay SDK's preferences, one file ("app_sp_file", which PayReport also reads).
 */
public final class PrefStore {
    public static final String FILE = "app_sp_file";

    private PrefStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * A null context gives def.
     */
    public static String getString(Context context, String key, String def) {
        if (context == null) {
            return def;
        }
        return prefs(context).getString(key, def);
    }

    public static void put(Context context, String key, String value) {
        if (context != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static void save(Context context, String key, boolean value) {
        if (context != null) {
            prefs(context).edit().putBoolean(key, value).apply();
        }
    }
}
