package app.tran.request;

import android.app.Activity;
import android.text.TextUtils;

import com.sylevik.share.xasd.pxfq.yap.network.response.DeleteCardResponse;

import java.util.TreeMap;

import app.net.BaseRequest;
import app.net.LoadRequest;
import app.net.ResultCallback;

/**
 * Delete-card call. Only the host depends on the debug flag, and parsing uses the BaseRequest default.
 */
public class DeleteCardRequest extends BaseRequest<DeleteCardResponse> {
    public DeleteCardRequest(Activity activity, LoadRequest<DeleteCardResponse> loadRequest, String route) {
        super(activity, loadRequest, route);
    }

    /**
     * @param activity     current activity
     * @param phoneNumber  phone number
     * @param cardId       card id
     * @param payType      pay type
     * @param mid          mid, sent only when not empty
     * @param debug        the SDK's debug flag: the test host when set
     * @param resultCallback response callback
     */
    public static DeleteCardRequest create(
            Activity activity,
            String phoneNumber,
            String cardId,
            String payType,
            String mid,
            boolean debug,
            final ResultCallback<DeleteCardResponse> resultCallback) {
        LoadRequest<DeleteCardResponse> loadRequest = new LoadRequest<>();
        if (!debug) {
            loadRequest.host = PROM_API_HOST;
            loadRequest.path = DELETE_CARD_ROUTE;
        } else {
            loadRequest.host = TEST_API_HOST;
            loadRequest.path = DELETE_CARD_ROUTE;
        }
        loadRequest.callback = resultCallback;

        // TreeMap sends the params in sorted key order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone_number", phoneNumber);
        params.put("card_id", cardId);
        params.put("pay_type", payType);
        // An empty or null mid is left out, not sent blank.
        if (!TextUtils.isEmpty(mid)) {
            params.put("mid", mid);
        }
        loadRequest.params = params;
        return new DeleteCardRequest(activity, loadRequest, DELETE_CARD_ROUTE);
    }

    @Override
    public DeleteCardResponse parseResponse(String response) {
        DeleteCardResponse result = null;
        try {
            // Parsing is done by BaseRequest, and a cast or parse failure falls through to return
            // null.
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
