package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.pay.report.NetworkHolder;

import java.util.UUID;

/**
 * Device values the requests and events carry.
 */
public final class DeviceInfo {
    /**
     * The advertising id, once whoever fetches it stores it here; until then requests leave it out.
     */
    public static String gaid;
    private static String sid;

    private DeviceInfo() {
    }

    /**
     * "WIFI", "MOBILE", another transport's name, "NONE" without a connection, "UNKNOWN" when it
     * cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        try {
            // The new instance is discarded, and cm comes from NetworkHolder's static field. Any
            // exception, a null manager included, gives "UNKNOWN".
            new NetworkHolder(context);
            ConnectivityManager cm = NetworkHolder.connectivityManager;
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            return info.getTypeName().toUpperCase();
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * One random session id per process.
     */
    public static synchronized String getSid() {
        // Made lazily under the class lock, so concurrent first calls share one id. A new process
        // gets a new id.
        if (sid == null) {
            sid = UUID.randomUUID().toString();
        }
        return sid;
    }
}
