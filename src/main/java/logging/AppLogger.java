/*
 * Static logging entry point that hands every call to one shared DefaultLogger. Messages reach
 * output only through trees added with plant, because DefaultLogger dispatches only to planted
 * trees.
 */
package logging;

public final class AppLogger {
    private static LoggerDelegate delegate = new DefaultLogger();

    private AppLogger() {
    }

    public static void plant(LogTree tree) {
        delegate.plant(LogUtils.checkNotNull(tree));
    }

    public static void debug(Object object) {
        delegate.debug(object);
    }

    public static void error(String message, Object... args) {
        delegate.errorWithCause(null, message, args);
    }

    public static void error(Throwable cause, String message, Object... args) {
        delegate.errorWithCause(cause, message, args);
    }

    /**
     * Short alias for error(message, args), so the cause passed on is null.
     */
    public static void e(String message, Object... args) {
        error(message, args);
    }

    /**
     * Follows the same path as debug, so the text is logged with no format arguments.
     */
    public static void log(String message) {
        delegate.debug(message);
    }

    public static void errorWithCause(Throwable cause, String message, Object... args) {
        delegate.errorWithCause(cause, message, args);
    }

    public static void info(String message, Object... args) {
        delegate.info(message, args);
    }

    public static void warn(String message, Object... args) {
        delegate.warn(message, args);
    }
}
