package sdk;

/**
 * The mark the game's JS sets (through FFWrapper.setInitSuccess) once its side is ready.
 */
public final class SdkInit {
    /**
     * Volatile so a mark set on one thread is seen on others. Nothing resets it.
     */
    private static volatile boolean initSuccess;

    private SdkInit() {
    }

    public static void markInitSuccess() {
        initSuccess = true;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}
