package app.jsbridge

import android.util.Log

object LogUtil {
    /**
     * Writes the message, and the throwable's stack trace if given, to the Android log at error
     * priority.
     */
    fun logError(tag: String, message: String, e: Throwable? = null) {
        Log.e(tag, message, e)
    }
}
