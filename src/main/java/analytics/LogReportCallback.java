/*
 * Handles the result of one log report send. On success it logs the response. On error it resends
 * the same ParamSource to the same domain with a new callback and counts the attempts in the
 * shared EventTracker.
 */
package analytics;

import android.content.Context;

import com.sylevik.share.xasd.pxfq.yap.network.response.LogReportResponse;

import app.net.ResultCallback;

import app.tran.request.LogReportRequest;

import util.Log2;

public class LogReportCallback implements ResultCallback {
    public final EventTracker tracker;
    public final Context context;
    public final boolean debug;
    public final String domain;
    public final ParamSource params;

    public LogReportCallback(EventTracker tracker, Context context, boolean debug, String domain, ParamSource params) {
        this.tracker = tracker;
        this.context = context;
        this.debug = debug;
        this.domain = domain;
        this.params = params;
    }

    @Override
    public void onSuccess(Object result, Object request, boolean cache) {
        LogReportResponse response = (LogReportResponse) result;
        Log2.d(EventTracker.LOG, "res ->" + response);
    }

    @Override
    public void onError(Exception ex, Object request) {
        EventTracker eventTracker = this.tracker;
        // Because report resets retryCount to 0, successive failures give counts of 1, 2 and 3, so
        // one report is sent at most three times in all.
        int attempts = eventTracker.retryCount + 1;
        eventTracker.retryCount = attempts;
        if (attempts < 3) {
            if (context != null && params != null) {
                LogReportRequest.create(context, params, domain, debug, new LogReportCallback(eventTracker, context, debug, domain, params)).execute();
            }
        }
    }
}
