package session;

/**
 * The SDK cache version read from the prefs ("version_code") once per process.
 */
public final class SdkSession {
    /**
     * A plain static field, null until something stores it, with no locking.
     */
    public static String versionCode;
}
