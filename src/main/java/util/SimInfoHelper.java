/*
 * Reads SIM and carrier values through TelephonyManager. Each public method gets the service
 * through telephony() and returns null when the context has none, so callers must handle null as
 * well as the platform's own empty strings.
 */
package util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * SIM and carrier facts from TelephonyManager; null when there is no telephony service.
 */
public final class SimInfoHelper {

    private SimInfoHelper() {
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? null : tm.getSimOperator();
    }

    public static String getNetOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? null : tm.getNetworkOperator();
    }

    /** The SIM's country code, else the network's. */
    public static String getCountryIso(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return null;
        }
        String iso = tm.getSimCountryIso();
        // An empty or null SIM country falls back to the network's country, which may itself be
        // empty.
        return TextUtils.isEmpty(iso) ? tm.getNetworkCountryIso() : iso;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
