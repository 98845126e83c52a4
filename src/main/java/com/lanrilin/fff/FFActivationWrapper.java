/*
 * Exposes install and activation facts as static calls. Each call forwards to DeviceInfoHelper or
 * GaidHelper, and the calls that need a Context pass BaseApplication.Instance. The two time values
 * are converted to text by concatenating them with an empty string.
 */
package com.lanrilin.fff;

import activation.DeviceInfoHelper;

import device.GaidHelper;

import org.cocos2dx.javascript.wrapper.BaseApplication;

public class FFActivationWrapper {

    public static boolean isFirstOpen() {
        return DeviceInfoHelper.isFirstOpen();
    }


    public static boolean isFirstOpenAfterUpdate() {
        return DeviceInfoHelper.isFirstOpenAfterUpdate();
    }

    public static String channel() {
        return DeviceInfoHelper.getChannel();
    }

    public static String subChannel() {
        return DeviceInfoHelper.getSubChannel();
    }

    public static String firstOpenTime() {
        // The concatenation turns the helper's time value into text, the same way installTime
        // does.
        return "" + DeviceInfoHelper.getFirstOpenTime();
    }


    public static String installInfo() {
        return DeviceInfoHelper.getInstallInfo();
    }

    public static String installTime() {
        return "" + DeviceInfoHelper.getInstallTime();
    }

    public static String lastVersionName() {
        return DeviceInfoHelper.getLastVersionName();
    }

    public static String currentVersionName() {
        return DeviceInfoHelper.getCurrentVersionName();
    }

    public static String gaid() {
        // Depends on BaseApplication.Instance being set before the call.
        return GaidHelper.getGaid(BaseApplication.Instance);
    }

    public static String country() {
        return DeviceInfoHelper.getCountry(BaseApplication.Instance);
    }

    public static String who() {
        return DeviceInfoHelper.getWho();
    }

}
