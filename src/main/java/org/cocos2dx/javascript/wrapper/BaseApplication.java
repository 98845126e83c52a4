package org.cocos2dx.javascript.wrapper;

import android.app.Application;

import com.dorrinia.lbb.LbbConfig;

import sdk.SdkBootstrap;

/**
 * The game's application; the wrappers reach the app context through Instance.
 */
public class BaseApplication extends Application {
    public static BaseApplication Instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before SdkBootstrap.init, so Instance is already non-null for anything that start-up
        // reaches.
        Instance = this;
        // The shell's start-up (log output, activation record) runs once here, before any subclass's
        // own set-up such as the payment SDK's.
        SdkBootstrap.init(this, LbbConfig.isGpChannel(), "js-native", LbbConfig.isDebug());
    }
}
