package util;

import android.content.Context;

/**
 * Screen size in pixels, as the display metrics give it.
 */
public final class ScreenInfoHelper {

    private ScreenInfoHelper() {
    }

    /**
     * These are pixels of the current display metrics, so width and height swap when the
     * orientation changes.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
