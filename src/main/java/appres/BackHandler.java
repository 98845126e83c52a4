package appres;

import android.app.Activity;

/**
 * Replaces the default back action of the native pay screen when one is set.
 */
public interface BackHandler {
    /**
     * Receives the pay screen's own activity.
     */
    void onBack(Activity activity);
}
