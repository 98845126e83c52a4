package analytics;

import android.content.Context;

import com.sylevik.share.xasd.pxfq.yap.network.response.LogReportResponse;

import app.net.ResultCallback;

import app.tran.request.LogReportRequest;

import util.Log2;

/**
 * Resends the same parameters on failure, so a retry carries the original log_id and request_time.
 */
public class LogReportCallback implements ResultCallback {
    public final EventTracker tracker;
    public final Context context;
    public final boolean debug;
    public final String domain;
    public final ParamSource params;

    public LogReportCallback(EventTracker tracker, Context context, boolean z, String str, ParamSource paramSource) {
        this.tracker = tracker;
        this.context = context;
        this.debug = z;
        this.domain = str;
        this.params = paramSource;
    }

    @Override
    public void onSuccess(Object resVo, Object object, boolean cache) {
        LogReportResponse response = (LogReportResponse) resVo;
        Log2.d(EventTracker.LOG, "res ->" + response);
    }

    @Override
    public void onError(Exception ex, Object obj) {
        EventTracker eventTracker = this.tracker;
        // report sets retryCount to 0; failures 1 and 2 retry and the third stops, so at most
        // three attempts.
        int i = eventTracker.retryCount + 1;
        eventTracker.retryCount = i;
        if (i < 3) {
            Context context = this.context;
            boolean z = this.debug;
            String str = this.domain;
            ParamSource paramSource = this.params;
            if (context != null && paramSource != null) {
                LogReportRequest.create(context, paramSource, str, z, new LogReportCallback(eventTracker, context, z, str, paramSource)).execute();
            }
        }
    }
}
