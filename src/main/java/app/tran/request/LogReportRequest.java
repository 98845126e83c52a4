package app.tran.request;

import android.content.Context;
import android.text.TextUtils;

import com.sylevik.share.xasd.pxfq.yap.network.response.LogReportResponse;

import java.util.TreeMap;

import network.BaseRequest;
import network.CardUtils;
import network.LoadRequest;
import network.ResultCallback;

import report.ParamSource;

/**
 * Sends log data to the log host rather than the API host.
 */
public class LogReportRequest extends BaseRequest {
    public LogReportRequest(Context context, LoadRequest loadRequest, String route) {
        super(context, loadRequest, route);
    }

    /**
     * @param context   current context
     * @param paramSource   request param data
     * @param oId       id set as the request uid
     * @param isPromEnv current env is prom env or not
     * @param resultCallback response callback
     * @return the request
     */
    public static LogReportRequest create(
            Context context,
            ParamSource paramSource,
            String oId,
            boolean isPromEnv,
            final ResultCallback<LogReportResponse> resultCallback) {
        LoadRequest<LogReportResponse> loadRequest = new LoadRequest<>();
        if (isPromEnv) {
            loadRequest.host = PROM_LOG_HOST;
            loadRequest.type = LOG_REPORT_ROUTE;
        } else {
            loadRequest.host = TEST_LOG_HOST;
            loadRequest.type = LOG_REPORT_ROUTE;
        }
        // oId becomes the request uid, not a body param.
        loadRequest.uid = oId;
        loadRequest.callback = resultCallback;

        TreeMap<String, String> params = new TreeMap<>();
        // All three values come from paramSource by the same key names. A value the source lacks
        // is still put into the map.
        params.put("log_data", paramSource.getParam("log_data"));
        params.put("log_id", paramSource.getParam("log_id"));
        params.put("request_time", paramSource.getParam("request_time"));
        loadRequest.params = params;

        return new LogReportRequest(context, loadRequest, LOG_REPORT_ROUTE);
    }

    @Override
    public String decodeBody(String bodyJsonString) {
        try {
            // An empty or null body returns null without decoding. A failure during decoding also
            // returns null.
            return !TextUtils.isEmpty(bodyJsonString) ? CardUtils.decodeBody(bodyJsonString) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Object parseResponse(String response) {
        LogReportResponse result = null;
        try {
            // The field status is checked after the base parse, and any failure returns null.
            result = (LogReportResponse) super.parseResponse(response);
            if (status == 1 && result != null) {
                result.setStatus(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
