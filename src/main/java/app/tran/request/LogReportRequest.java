package app.tran.request;

import android.content.Context;

import com.sylevik.share.xasd.pxfq.yap.network.response.LogReportResponse;

import java.util.TreeMap;

import app.net.BaseRequest;
import app.net.LoadRequest;
import app.net.ResultCallback;

import analytics.ParamSource;

/**
 * Sends log data to the log host rather than the API host.
 */
public class LogReportRequest extends BaseRequest<LogReportResponse> {
    public LogReportRequest(Context context, LoadRequest<LogReportResponse> loadRequest, String route) {
        super(context, loadRequest, route);
    }

    /**
     * @param context   current context
     * @param paramSource   request param data
     * @param uid       id set as the request uid
     * @param debug     the SDK's debug flag: the test host when set
     * @param resultCallback response callback
     * @return the request
     */
    public static LogReportRequest create(
            Context context,
            ParamSource paramSource,
            String uid,
            boolean debug,
            final ResultCallback<LogReportResponse> resultCallback) {
        LoadRequest<LogReportResponse> loadRequest = new LoadRequest<>();
        if (!debug) {
            loadRequest.host = PROM_LOG_HOST;
            loadRequest.path = LOG_REPORT_ROUTE;
        } else {
            loadRequest.host = TEST_LOG_HOST;
            loadRequest.path = LOG_REPORT_ROUTE;
        }
        // uid becomes the request uid, not a body param.
        loadRequest.uid = uid;
        loadRequest.callback = resultCallback;

        TreeMap<String, String> params = new TreeMap<>();
        // All three values come from paramSource by the same key names. A value the source lacks
        // is still put into the map.
        params.put("log_data", paramSource.getValue("log_data"));
        params.put("log_id", paramSource.getValue("log_id"));
        params.put("request_time", paramSource.getValue("request_time"));
        loadRequest.params = params;

        return new LogReportRequest(context, loadRequest, LOG_REPORT_ROUTE);
    }

    @Override
    public LogReportResponse parseResponse(String response) {
        LogReportResponse result = null;
        try {
            // The field status is checked after the base parse, and any failure returns null.
            result = super.parseResponse(response);
            if (statusCode == 1 && result != null) {
                result.setStatus(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
