package config;

/**
 * Plain system-property reads behind ConfigValues.
 */
public final class ConfigStore {
    /**
     * The number of processors the JVM may use; ConfigValues' facade hands it out under this name.
     */
    public static int getAvailableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The property's value, or null when it is not set or may not be read.
     */
    public static String getString(String key) {
        try {
            return System.getProperty(key);
        } catch (SecurityException e) {
            return null;
        }
    }
}
