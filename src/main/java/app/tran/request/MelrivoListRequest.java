/*
 * Builds the lazy-load request for the "wallets_v2" group from an order and parses its reply into
 * a MelrivoListResponse. create copies the order's fields into a sorted parameter map, picks the
 * production or test list host from the debug flag, and hands the result to BaseRequest.
 * parseResponse reads "status" and "data" from the reply and decodes "data" with CardUtils. It
 * then reads the "wallets_v2" string under "lazy_load" with gson, taking it from the decoded JSON
 * when decoding gives a result and from the top-level reply otherwise.
 */
package app.tran.request;

import android.content.Context;
import android.text.TextUtils;

import app.pay.report.ParamKeys;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.network.response.MelrivoListResponse;

import java.util.TreeMap;

import app.net.BaseRequest;
import app.net.CardUtils;
import app.net.LoadRequest;
import app.net.ResultCallback;

import util.DeviceInfo;
import util.Log2;

import org.json.JSONObject;

public class MelrivoListRequest extends BaseRequest<MelrivoListResponse> {
    /**
     * Used only to log a failed channel id split in create.
     */
    public static final Log2.LogTag logTag = new Log2.LogTag("MelrivoListRequest");

    public MelrivoListRequest(Context context, LoadRequest<MelrivoListResponse> loadRequest, String route) {
        super(context, loadRequest, route);
    }

    /**
     * The route is the same in both branches; only the host follows the debug flag. The odr must
     * be non-null, since its getters are called without a check.
     */
    public static MelrivoListRequest create(Context context, TranOdr odr, boolean debug, final ResultCallback<MelrivoListResponse> resultCallback) {
        LoadRequest<MelrivoListResponse> loadRequest = new LoadRequest<>();
        if (!debug) {
            loadRequest.host = PROM_LIST_HOST;
            loadRequest.path = LAZY_LOAD_ROUTE;
        } else {
            loadRequest.host = TEST_LIST_HOST;
            loadRequest.path = LAZY_LOAD_ROUTE;
        }
        // The order uid is set both as the request uid and, below, as the "uid" body param.
        loadRequest.uid = odr.getUid();
        loadRequest.callback = resultCallback;

        // A TreeMap keeps the params in key order, and a repeated key overwrites its earlier
        // value.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("group", "wallets_v2");
        params.put(ParamKeys.odrIdKey, odr.getmOdrId());
        params.put("uid", odr.getUid());
        params.put("pay_amount", String.valueOf(odr.getTranAmt()));
        params.put("callback_url", odr.getCallbackUrl());
        params.put("mid", odr.getMid());
        params.put("checksum", odr.getChecksum());
        // Each optional field below is sent only when non-empty; the required ones above are put
        // even when null or empty.
        if (!TextUtils.isEmpty(odr.getReturnUrl())) {
            params.put("return_url", odr.getReturnUrl());
        }
        if (!TextUtils.isEmpty(odr.getUnit())) {
            params.put("unit", odr.getUnit());
        }
        if (!TextUtils.isEmpty(odr.getPhoneNumber())) {
            params.put("phone_number", odr.getPhoneNumber());
        }
        if (!TextUtils.isEmpty(odr.getChannelId())) {
            params.put("channel_id", odr.getChannelId());
            //user and app channel_id
            if (odr.getChannelId().contains(";")) {
                // String.split drops trailing empty parts: "a;b" gives user a and app b, "a;b;c"
                // gives app a, and "a;" gives just ["a"], so app a. A lone ";" gives an empty
                // array, and channelIds[0] throws ArrayIndexOutOfBoundsException, which the catch
                // handles, leaving only channel_id set.
                String[] channelIds = odr.getChannelId().split(";");
                try {
                    if (channelIds.length == 2) {
                        params.put("user_channel_id", channelIds[0]);
                        params.put("app_channel_id", channelIds[1]);
                    } else {
                        params.put("app_channel_id", channelIds[0]);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Log2.log(logTag, "channel split IndexOutOfBounds");
                }
            }
        }
        //order name
        if (!TextUtils.isEmpty(odr.getOdrName())) {
            params.put(ParamKeys.odrNameKey, odr.getOdrName());
        }
        if (!TextUtils.isEmpty(odr.getCountry())) {
            params.put("location", odr.getCountry());
        }
        if (!TextUtils.isEmpty(odr.getUserName())) {
            params.put("user_name", odr.getUserName());
        }
        if (!TextUtils.isEmpty(odr.getEmail())) {
            params.put("email", odr.getEmail());
        }

        // Read from the static DeviceInfo field when the request is built, and omitted if it is
        // not yet set.
        String gaid = DeviceInfo.gaid;
        if (!TextUtils.isEmpty(gaid)) {
            params.put("gaid", gaid);
        }
        loadRequest.params = params;
        return new MelrivoListRequest(context, loadRequest, LAZY_LOAD_ROUTE);
    }

    @Override
    public MelrivoListResponse parseResponse(String response) {
        MelrivoListResponse result = null;
        try {
            // getString and getInt throw when "data" or "status" is missing, and the catch then
            // returns null.
            JSONObject jsonObject = new JSONObject(response);
            String responseData = jsonObject.getString("data");
            int status = jsonObject.getInt("status");
            String decodedData = CardUtils.decode(responseData);
            String res;
            // A null decode means the reply itself must carry "lazy_load". Any missing key in
            // either branch falls through to the catch.
            if (decodedData != null) {
                JSONObject dataJsonObject = new JSONObject(decodedData);
                res = dataJsonObject.getJSONObject("lazy_load").getString("wallets_v2");
                result = gson.fromJson(res, getResponseType());
                if (result != null) {
                    result.setStatus(status);
                }
            } else {
                res = jsonObject.getJSONObject("lazy_load").getString("wallets_v2");
                result = gson.fromJson(res, getResponseType());
                if (result != null) {
                    result.setStatus(status);
                }
            }
            // Tests the local status read from this reply, not the inherited statusCode.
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
