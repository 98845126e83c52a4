/*
 * Writes each message to the Android system log at the given priority, using "NO_TAG" when the tag
 * is null.
 */
package logging;

import android.util.Log;

public class AndroidLogPrinter implements LogPrinter {
    @Override
    public void print(int priority, String tag, String message) {
        LogUtils.checkNotNull(message);
        Log.println(priority, tag == null ? "NO_TAG" : tag, message);
    }
}
