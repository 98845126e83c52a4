/*
 * Builds the send-transaction-param request and parses its reply with the BaseRequest default.
 * Unlike the other builders, create reads the debug flag from the TranService singleton instead of
 * taking it as an argument. The caller's param map is sent as one JSON string under "data", next
 * to the ids, the pay type and a timestamp in seconds.
 */
package app.tran.request;

import android.content.Context;
import android.text.TextUtils;

import com.sylevik.share.xasd.pxfq.yap.network.response.SendTranParamResponse;

import java.util.Map;
import java.util.TreeMap;

import appres.TranService;

import app.net.BaseRequest;
import app.net.LoadRequest;
import app.net.ResultCallback;

import util.Log2;

import org.json.JSONObject;

public class TranRequester extends BaseRequest<SendTranParamResponse> {
    public static final Log2.LogTag logTag = new Log2.LogTag("SendTranParamRequest");

    public TranRequester(Context context, LoadRequest<SendTranParamResponse> loadRequest, String route) {
        super(context, loadRequest, route);
    }

    public static TranRequester create(
            Context context,
            String mid,
            String oid,
            String tid,
            String payType,
            Map<String, String> param,
            String uid,
            final ResultCallback<SendTranParamResponse> resultCallback) {
        LoadRequest<SendTranParamResponse> loadRequest = new LoadRequest<>();
        // TranService.getInstance() must be ready before create is called.
        if (!TranService.getInstance().isDebug()) {
            loadRequest.host = PROM_API_HOST;
            loadRequest.path = SEND_TRAN_PARAM_ROUTE;
        } else {
            loadRequest.host = TEST_API_HOST;
            loadRequest.path = SEND_TRAN_PARAM_ROUTE;
        }
        loadRequest.uid = uid;
        loadRequest.callback = resultCallback;
        TreeMap<String, String> params = new TreeMap<>();

        Log2.log(logTag, "builderOdrParam mid = " + mid + " tid = " + tid + " odrId = " + oid + " uid = " + uid);
        params.put("mid", mid);
        // uid is left out when null or empty, while pay_type below is left out only when null, so
        // an empty pay type is still sent.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        params.put("order_id", oid);
        params.put("tid", tid);
        // Whole seconds since the epoch: 1234567 ms becomes "1234".
        params.put("s_time", String.valueOf(System.currentTimeMillis() / 1000));

        if (payType != null) {
            params.put("pay_type", payType);
        }
        // If building the JSON throws, the exception is swallowed and "data" is sent as an empty
        // string.
        String data = "";
        try {
            data = new JSONObject(param).toString();
        } catch (Exception e) {
        }
        Log2.log(logTag, "builderOdrParam data = " + data);
        params.put("data", data);

        loadRequest.params = params;
        return new TranRequester(context, loadRequest, SEND_TRAN_PARAM_ROUTE);
    }

    @Override
    public SendTranParamResponse parseResponse(String response) {
        SendTranParamResponse result = null;
        try {
            // After the default parse, the inherited statusCode decides whether the status is
            // forced to 1.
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
