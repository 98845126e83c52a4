/*
 * Reads app version, device, root, SIM, VPN and locale facts for the game's JS, each in one call
 * with no shared state. The version lookups return 0 or an empty string on failure, and the root,
 * SIM and VPN checks answer false when nothing matches.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

/**
 * App, build and locale facts for the game's JS.
 */
public final class AppInfoHelper {
    /**
     * Common places for a su binary; isRoot checks only whether the file exists, not whether it
     * runs.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su"};

    private AppInfoHelper() {
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        // Any failure, a missing package included, yields 0.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** A su binary on the usual paths, or a build signed with test keys. */
    public static boolean isRoot() {
        // A test-keys tag counts as rooted at once, without checking the su paths.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The system's language (the device setting, not the app's default locale). */
    public static String getLanguage() {
        // Resources.getSystem uses the system configuration, so an in-app locale change does not
        // show here.
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so an absent, locked or not-ready SIM returns false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isVpnOn(Context context) {
        // getActiveNetwork needs API 23, so older devices always report no VPN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each step may give null (no service, no active network, no capabilities), and any null
        // ends in false.
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static String getLocalCountry() {
        // Unlike getLanguage, this and getLocalLanguage read the process's default locale, which
        // the app itself can change.
        return Locale.getDefault().getCountry();
    }

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
