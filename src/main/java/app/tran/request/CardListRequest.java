package app.tran.request;

import android.app.Activity;
import android.text.TextUtils;

import com.sylevik.share.xasd.pxfq.yap.network.response.CardListResponse;

import java.util.TreeMap;

import app.net.BaseRequest;
import app.net.CardUtils;
import app.net.LoadRequest;
import app.net.ResultCallback;

import org.json.JSONObject;

/**
 * Builds and parses the card list call. The route is the same in both environments; only the host
 * changes with the debug flag.
 */
public class CardListRequest extends BaseRequest<CardListResponse> {
    public CardListRequest(Activity activity, LoadRequest<CardListResponse> loadRequest, String route) {
        super(activity, loadRequest, route);
    }

    /**
     * @param activity    current activity
     * @param phoneNumber phone number
     * @param payType     pay type
     * @param mid         mid, sent only when not empty
     * @param debug       the SDK's debug flag: the test host when set
     * @param callback    request response result callback
     * @return CardListRequest
     */
    public static CardListRequest create(
            Activity activity,
            String phoneNumber,
            String payType,
            String mid,
            boolean debug,
            final ResultCallback<CardListResponse> callback) {
        LoadRequest<CardListResponse> cardListLoadRequest = new LoadRequest<>();
        if (!debug) {
            cardListLoadRequest.host = PROM_API_HOST;
            cardListLoadRequest.path = CARD_LIST_ROUTE;
        } else {
            cardListLoadRequest.host = TEST_API_HOST;
            cardListLoadRequest.path = CARD_LIST_ROUTE;
        }
        cardListLoadRequest.callback = callback;
        // TreeMap keeps its keys sorted, so the params are always iterated alphabetically,
        // whatever order they were put in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone_number", phoneNumber);
        params.put("pay_type", payType);
        // TextUtils.isEmpty treats null and "" alike, so an absent mid leaves the key out instead
        // of sending an empty value.
        if (!TextUtils.isEmpty(mid)) {
            params.put("mid", mid);
        }
        cardListLoadRequest.params = params;
        return new CardListRequest(activity, cardListLoadRequest, CARD_LIST_ROUTE);
    }

    @Override
    public CardListResponse parseResponse(String response) {
        CardListResponse result = null;
        try {
            result = parseCardList(response);
            // statusCode is the inherited field, not the local read inside parseCardList.
            if (statusCode == 1 && result != null) {
                result.setStatus(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public final CardListResponse parseCardList(String response) {
        try {
            CardListResponse result = null;
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            // A response whose status is not 1 is deserialized as it is, and its data field is not
            // decoded.
            if (status != 1) {
                result = gson.fromJson(response, getResponseType());
            } else {
                String data = jsonObject.getString("data");
                // When status is 1, data holds encoded text. The decoded JSON is wrapped as
                // {"data": ...} so that one response type maps both shapes. For example, a decoded
                // [{...}] becomes {"data":[{...}]}.
                String decodedData = CardUtils.decode(data);
                // If decoding yields null or an empty string, result stays null and the method
                // returns null.
                if (!TextUtils.isEmpty(decodedData)) {
                    String wrappedJson = "{" + "\"" + "data" + "\"" + ":" + decodedData + "}";
                    result = gson.fromJson(wrappedJson, getResponseType());
                }
            }
            // The status from the body is copied onto the result in both branches.
            if (result != null) {
                result.setStatus(status);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
