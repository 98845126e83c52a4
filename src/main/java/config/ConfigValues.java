/*
 * Exposes configuration lookups as static methods. Each one passes its arguments unchanged to
 * ConfigProps or ConfigStore and returns that result: processor count and string lookups go to
 * ConfigStore, and the int, long and boolean getters go to ConfigProps.
 */
package config;

/**
 * Static forwards only; defaults, bounds, defaultMask and marker are all handled in ConfigProps and
 * ConfigStore.
 */
public final class ConfigValues {
    public static final int getAvailableProcessors() {
        return ConfigStore.getAvailableProcessors();
    }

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

    /**
     * Differs from getInt only in that it also forwards defaultMask and marker.
     */
    public static int getIntWithDefaults(String key, int defaultValue, int min, int max, int defaultMask, Object marker) {
        return ConfigProps.getIntWithDefaults(key, defaultValue, min, max, defaultMask, marker);
    }

    public static long getLongWithDefaults(String key, long defaultValue, long min, long max, int defaultMask, Object marker) {
        return ConfigProps.getLongWithDefaults(key, defaultValue, min, max, defaultMask, marker);
    }
}
