package config;

/**
 * System properties read as numbers or booleans, with a default when the property is not set.
 * A value that is not a number, or lies outside min..max, is an error.
 */
public final class ConfigProps {
    public static int getInt(String key, int defaultValue, int min, int max) {
        return (int) getLong(key, defaultValue, min, max);
    }

    public static long getLong(String key, long defaultValue, long min, long max) {
        String value = ConfigStore.getString(key);
        if (value == null) {
            return defaultValue;
        }
        long parsed;
        try {
            parsed = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + key + "' has unrecognized value '" + value + "'");
        }
        if (parsed < min || parsed > max) {
            throw new IllegalStateException("System property '" + key + "' should be in range " + min + ".." + max + ", but is '" + parsed + "'");
        }
        return parsed;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = ConfigStore.getString(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * defaultMask holds the arguments left to their defaults: bit 4 makes min 1, bit 8 makes max the
     * largest int. marker is not used.
     */
    public static int getIntWithDefaults(String key, int defaultValue, int min, int max, int defaultMask, Object marker) {
        return getInt(key, defaultValue, (defaultMask & 4) != 0 ? 1 : min, (defaultMask & 8) != 0 ? Integer.MAX_VALUE : max);
    }

    public static long getLongWithDefaults(String key, long defaultValue, long min, long max, int defaultMask, Object marker) {
        return getLong(key, defaultValue, (defaultMask & 4) != 0 ? 1 : min, (defaultMask & 8) != 0 ? Long.MAX_VALUE : max);
    }
}
