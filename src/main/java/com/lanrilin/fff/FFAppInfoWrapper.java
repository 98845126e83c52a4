/*
 * Reports the app's package name, version code and version name, read through
 * BaseApplication.Instance. The version code is converted to text by concatenating it with an
 * empty string.
 */
package com.lanrilin.fff;

import util.AppInfoHelper;

import org.cocos2dx.javascript.wrapper.BaseApplication;

public class FFAppInfoWrapper {

    public static String packageName() {
        return BaseApplication.Instance.getPackageName();
    }

    public static String versionCode() {
        return "" + AppInfoHelper.getVersionCode(BaseApplication.Instance);
    }

    public static String versionName() {
        return AppInfoHelper.getVersionName(BaseApplication.Instance);
    }

}
