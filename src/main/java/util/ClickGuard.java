package util;

import android.os.SystemClock;

/**
 * Drops a second click that comes within 500 ms of the last accepted one.
 */
public final class ClickGuard {
    private static long lastClick;

    private ClickGuard() {
    }

    /**
     * One timestamp for the whole process, so clicks on different views also block each other.
     * elapsedRealtime ignores wall-clock changes, and lastClick 0 marks the first click.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < 500) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
