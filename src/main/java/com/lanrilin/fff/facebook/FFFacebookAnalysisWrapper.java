/*
 * Sends app events to the Facebook SDK's AppEventsLogger through static methods. Each call builds
 * a new logger on BaseApplication.Instance, and string parameters are first turned into a Bundle
 * by EventParams.parse.
 */
package com.lanrilin.fff.facebook;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.facebook.appevents.AppEventsLogger;

import util.EventParams;

import org.cocos2dx.javascript.wrapper.BaseApplication;

@Keep
public class FFFacebookAnalysisWrapper {

    @Keep
    public static void logEvent(String eventName) {
        AppEventsLogger.newLogger(BaseApplication.Instance).logEvent(eventName);
    }

    @Keep
    public static void logEvent(String eventName, String paramsString) {
        Bundle params = EventParams.parse(paramsString);
        AppEventsLogger.newLogger(BaseApplication.Instance).logEvent(eventName, params);
    }

    @Keep
    public static void logEvent(String eventName, Bundle params) {
        AppEventsLogger.newLogger(BaseApplication.Instance).logEvent(eventName, params);
    }
}
