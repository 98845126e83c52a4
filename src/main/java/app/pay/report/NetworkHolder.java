/*
 * Sets the shared static ConnectivityManager from the first constructor call whose lookup
 * succeeds. Later calls skip the lookup, and a failed lookup is ignored, leaving the field null.
 */
package app.pay.report;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkHolder {
    public static ConnectivityManager connectivityManager;

    public NetworkHolder(Context context) {
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
            } catch (Exception ignored) {
            }
        }
    }
}
