/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (the app-events endpoint cannot be
 * reached): logged events are kept in memory, in order, each as its params plus "_eventName" (the key the
 * SDK's AppEvent uses), and can be read back with getLoggedEvents.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class AppEventsLogger {
    private static final List<Bundle> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
    }

    /** The events logged so far, oldest first. */
    public static List<Bundle> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }
}
