/*
 * Counts activities between start and stop to tell when the app comes to the foreground. The first
 * onActivityCreated seen by this instance sends one app_active report. Each time the started count
 * goes from zero to one, the current time is written to the app_sp_file preferences.
 */
package session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.pay.report.PayReport;

/**
 * Sends the app_active report when the first activity of the process is created, and stamps
 * "app_session_time" each time the app comes to the foreground (pay_active reports it).
 */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public final String channelId;
    /**
     * Set on the first created activity, so later activities do not report again.
     */
    public boolean reported;
    /**
     * The number of activities started and not yet stopped; it never goes below zero.
     */
    public int startedCount;

    public LifecycleTracker(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!reported) {
            reported = true;
            PayReport.reportAppActive(channelId);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment means only a start that comes while nothing else is started stamps the
        // time: a count going from 0 to 1 stamps, one going from 1 to 2 does not.
        if (startedCount++ == 0) {
            activity.getApplicationContext().getSharedPreferences("app_sp_file", Context.MODE_PRIVATE).edit()
                    .putLong("app_session_time", System.currentTimeMillis()).apply();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps a stop without a matching start from driving the count negative.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
