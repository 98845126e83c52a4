package activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.util.Locale;

import logging.AppLogger;
import util.SimInfoHelper;

/**
 * Activation data of this install. init (from SdkBootstrap, once a launch) records the first open
 * and the version name in preferences; the getters read that record, the package info and the
 * manifest meta-data "channel" / "sub_channel". init also asks the Play Store for the install referrer.
 */
public final class DeviceInfoHelper {
    private static final String PREFS = "activation";
    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";
    private static final String KEY_LAST_VERSION_NAME = "last_version_name";

    /**
     * Set by init. Until then it is null, so the package lookups below throw into their catch
     * blocks and return "" or 0.
     */
    private static Context context;
    private static boolean firstOpen;
    private static boolean firstOpenAfterUpdate;
    private static long firstOpenTime;
    private static String lastVersionName = "";
    private static volatile String installReferrer = "";

    private DeviceInfoHelper() {
    }

    public static void init(Context ctx) {
        // Must come first: getCurrentVersionName and every getter below read through this context.
        // The application context outlives the caller's activity.
        context = ctx.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String current = getCurrentVersionName();
        // The record is written back on every launch, so only a launch with no saved time counts
        // as the first open. Cleared app data makes the next launch a first open again.
        firstOpen = !prefs.contains(KEY_FIRST_OPEN_TIME);
        firstOpenTime = firstOpen ? System.currentTimeMillis() : prefs.getLong(KEY_FIRST_OPEN_TIME, 0);
        lastVersionName = prefs.getString(KEY_LAST_VERSION_NAME, "");
        // A first open is never also an update open. Example: saved "1.2" and current "1.3" give
        // true. An empty current name also differs from any non-empty saved one.
        firstOpenAfterUpdate = !firstOpen && !current.equals(lastVersionName);
        // The same first-open time is written back, so it stays fixed after the first launch.
        // apply is asynchronous, and the flags above were already computed from the old values.
        prefs.edit().putLong(KEY_FIRST_OPEN_TIME, firstOpenTime).putString(KEY_LAST_VERSION_NAME, current).apply();
        // The referrer arrives later in a callback, so getInstallInfo returns "" until then.
        readInstallReferrer();
    }

    /** Connects to the Play Store's referrer service; on OK keeps its referrer, on any other answer keeps "". */
    private static void readInstallReferrer() {
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    try {
                        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            String referrer = client.getInstallReferrer().getInstallReferrer();
                            // Written from the listener and read by getInstallInfo, hence
                            // volatile. A null referrer is kept as "".
                            installReferrer = referrer == null ? "" : referrer;
                        }
                    } catch (Exception e) {
                        AppLogger.warn("install referrer unavailable: %s", e.getMessage());
                    }
                    // Runs after any answer, including a failed read, so each init makes one
                    // query.
                    client.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            // A failing startConnection is only logged, and the referrer stays "".
            AppLogger.warn("install referrer unavailable: %s", e.getMessage());
        }
    }

    public static boolean isFirstOpen() {
        return firstOpen;
    }

    public static boolean isFirstOpenAfterUpdate() {
        return firstOpenAfterUpdate;
    }

    /** Never null: the payment SDK takes it as a Kotlin non-null name. */
    public static String getChannel() {
        return metaData("channel");
    }

    public static String getSubChannel() {
        return metaData("sub_channel");
    }

    public static long getFirstOpenTime() {
        return firstOpenTime;
    }

    /** The install referrer that the Play Store gave init, "" when it gave none (yet). */
    public static String getInstallInfo() {
        return installReferrer;
    }

    public static long getInstallTime() {
        PackageInfo info = packageInfo();
        // 0 when the package info can't be read.
        return info == null ? 0 : info.firstInstallTime;
    }

    /** The version name of the previous launch, "" on the first one. */
    public static String getLastVersionName() {
        return lastVersionName;
    }

    public static String getCurrentVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** SIM country, else network country, else the locale's, upper case. */
    public static String getCountry(Context ctx) {
        String country = SimInfoHelper.getCountryIso(ctx);
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing the same whatever the device language is. With no
        // country anywhere the result is "".
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /** The package that installed this app, "" when unknown (e.g. installed by adb). */
    public static String getWho() {
        try {
            PackageManager pm = context.getPackageManager();
            // getInstallerPackageName is deprecated from API 30 (R), so newer devices ask
            // getInstallSourceInfo.
            String installer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName()
                    : pm.getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * null when the lookup fails. Callers then fall back to 0 or "".
     */
    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any meta-data value comes back through toString, so a numeric channel 1001 reads as "1001".
     * A missing key, missing meta-data or a failed lookup gives "".
     */
    private static String metaData(String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
