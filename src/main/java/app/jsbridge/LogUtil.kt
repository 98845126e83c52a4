package app.jsbridge

import android.util.Log

object LogUtil {
    /**
     * Writes the message to the Android log at error priority.
     */
    fun logError(tag: String, message: String, e: Throwable? = null) {
        Log.e(tag, message, null)
    }
}
