package config;

/**
 * Static forwards only; defaults, bounds, step and context are all handled in ConfigProps and
 * ConfigStore.
 */
public final class ConfigValues {
    public static final int getRandomIndex() {
        return ConfigStore.getRandomIndex();
    }

    /**
     * min and max are passed on with the default; no bounds are checked here.
     */
    public static final int getInt(String key, int defaultValue, int min, int max) {
        return ConfigProps.getInt(key, defaultValue, min, max);
    }

    public static final long getLong(String key, long defaultValue, long min, long max) {
        return ConfigProps.getLong(key, defaultValue, min, max);
    }

    public static final String getString(String key) {
        return ConfigStore.getString(key);
    }

    public static final boolean getBoolean(String key, boolean defaultValue) {
        return ConfigProps.getBoolean(key, defaultValue);
    }

    public static int getIntWithContext(String key, int defaultValue, int min, int max, int step, Object context) {
        return ConfigProps.getIntWithContext(key, defaultValue, min, max, step, context);
    }

    public static long getLongWithContext(String key, long defaultValue, long min, long max, int step, Object context) {
        return ConfigProps.getLongWithContext(key, defaultValue, min, max, step, context);
    }
}
