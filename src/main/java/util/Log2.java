package util;

import android.util.Log;

import appres.TranService;

/**
 * The pay SDK's log: every call names the tag of the class that logs.
 */
public final class Log2 {

    /**
     * Wraps the tag string so that each logging class can keep one shared tag object.
     */
    public static final class LogTag {
        public final String tag;

        public LogTag(String tag) {
            this.tag = tag;
        }
    }

    private Log2() {
    }

    /**
     * The SDK's debug flag, which FFPayWrapper sets from the app's debug setting.
     */
    public static boolean isDebug() {
        return TranService.getInstance().isDebug();
    }

    /**
     * d, debug and log all write at debug level. i/info, w/warn and e/error pair up the same way.
     */
    public static void d(LogTag tag, String msg) {
        // No method here checks isDebug, so every level is written whatever the debug flag says.
        Log.d(tag.tag, msg);
    }

    public static void debug(LogTag tag, String msg) {
        Log.d(tag.tag, msg);
    }

    public static void log(LogTag tag, String msg) {
        Log.d(tag.tag, msg);
    }

    public static void i(LogTag tag, String msg) {
        Log.i(tag.tag, msg);
    }

    public static void info(LogTag tag, String msg) {
        Log.i(tag.tag, msg);
    }

    public static void w(LogTag tag, String msg) {
        Log.w(tag.tag, msg);
    }

    public static void warn(LogTag tag, String msg) {
        Log.w(tag.tag, msg);
    }

    public static void e(LogTag tag, String msg) {
        Log.e(tag.tag, msg);
    }

    public static void error(LogTag tag, String msg) {
        Log.e(tag.tag, msg);
    }

    /**
     * trace writes at verbose level.
     */
    public static void trace(LogTag tag, String msg) {
        Log.v(tag.tag, msg);
    }
}
