/*
 * Exposes device, system, network and SIM facts as static calls, mostly forwarding to helper
 * classes with BaseApplication.Instance as the Context. Most string results are normalized so that
 * a null or empty value becomes an empty string; network type uses UNKNOWN instead. A few calls,
 * including ram, localCountry and localLanguage, return the helper's value unchanged.
 */
package com.lanrilin.fff;

import android.os.Build;
import android.text.TextUtils;

import util.AppInfoHelper;
import util.CpuInfoHelper;
import util.NetworkInfoHelper;
import util.SimInfoHelper;

import org.cocos2dx.javascript.wrapper.BaseApplication;

public class FFDeviceInfoWrapper {

    public static boolean isRoot() {
        return AppInfoHelper.isRoot();
    }

    public static String language() {
        String result = util.AppInfoHelper.getLanguage();
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public static String model() {
        String result = AppInfoHelper.getModel();
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public static String brand() {
        String result = AppInfoHelper.getBrand();
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public static int screenWidth() {
       return util.ScreenInfoHelper.getScreenWidth(BaseApplication.Instance);
    }

    public static int screenHeight() {
        return util.ScreenInfoHelper.getScreenHeight(BaseApplication.Instance);
    }

    public static String networkType() {
        String result = NetworkInfoHelper.getNetworkType(BaseApplication.Instance);
        // A null or empty network type is reported as UNKNOWN rather than as an empty string.
        return TextUtils.isEmpty(result) ? "UNKNOWN" : result;
    }

    public static String systemVersionName() {
        // Read directly from Build, so this call and systemVersionCode need no Context.
        return Build.VERSION.RELEASE;
    }

    public static int systemVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String simOperator() {
        String result = SimInfoHelper.getSimOperator(BaseApplication.Instance);
        // Only null is replaced. An empty operator string passes through unchanged, which gives
        // the same empty result.
        return result == null ? "" : result;
    }

    public static boolean hasSimCard() {
        return AppInfoHelper.hasSimCard(BaseApplication.Instance);
    }

    public static String cpuName() {
        String result = CpuInfoHelper.getCpuName();
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public static String cpuFrequency() {
        // The helper's frequency is divided by 1000 before being converted to text.
        return String.valueOf(CpuInfoHelper.getCpuFrequency() / 1000);
    }

    public static String ram() {
        return CpuInfoHelper.getRam();
    }

    public static boolean isVpnOn() {
        return AppInfoHelper.isVpnOn(BaseApplication.Instance);
    }

    public static String localCountry() {
        return AppInfoHelper.getLocalCountry();
    }

    public static String localLanguage() {
        return AppInfoHelper.getLocalLanguage();
    }

    public static String androidId() {
        String result = AppInfoHelper.getAndroidId(BaseApplication.Instance);
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public static String netOperator() {
        String result = SimInfoHelper.getNetOperator(BaseApplication.Instance);
        return TextUtils.isEmpty(result) ? "" : result;
    }

    public static String countryIso() {
        String result = SimInfoHelper.getCountryIso(BaseApplication.Instance);
        result = TextUtils.isEmpty(result) ? "" : result;
        // Lowercasing happens after the empty check, so toLowerCase never runs on null. For
        // example, "US" becomes "us".
        return result.toLowerCase();
    }
}
