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

/**
 * Lazy-load request that is fixed to the "wallets_v2" group.
 */
public class MelrivoListRequest extends BaseRequest<MelrivoListResponse> {
    public static final Log2.LogTag logTag = new Log2.LogTag("MelrivoListRequest");

    public MelrivoListRequest(Context context, LoadRequest<MelrivoListResponse> loadRequest, String route) {
        super(context, loadRequest, route);
    }

    public static MelrivoListRequest create(Context act, TranOdr generateMerchant, boolean debug, final ResultCallback<MelrivoListResponse> resultCallback) {
        LoadRequest<MelrivoListResponse> loadRequest = new LoadRequest<>();
        if (!debug) {
            loadRequest.host = PROM_LIST_HOST;
            loadRequest.path = LAZY_LOAD_ROUTE;
        } else {
            loadRequest.host = TEST_LIST_HOST;
            loadRequest.path = LAZY_LOAD_ROUTE;
        }
        // The order's uid is sent both as the request uid and as a body param.
        loadRequest.uid = generateMerchant.getUid();
        loadRequest.callback = resultCallback;

        TreeMap<String, String> params = new TreeMap<>();
        // This group name must match the key read from lazy_load in parseResponse.
        params.put("group", "wallets_v2");
        params.put(ParamKeys.odrIdKey, generateMerchant.getmOdrId());
        params.put("uid", generateMerchant.getUid());
        params.put("pay_amount", String.valueOf(generateMerchant.getTranAmt()));
        params.put("callback_url", generateMerchant.getCallbackUrl());
        params.put("mid", generateMerchant.getMid());
        params.put("checksum", generateMerchant.getChecksum());
        if (!TextUtils.isEmpty(generateMerchant.getReturnUrl())) {
            params.put("return_url", generateMerchant.getReturnUrl());
        }
        if (!TextUtils.isEmpty(generateMerchant.getUnit())) {
            params.put("unit", generateMerchant.getUnit());
        }
        if (!TextUtils.isEmpty(generateMerchant.getPhoneNumber())) {
            params.put("phone_number", generateMerchant.getPhoneNumber());
        }
        if (!TextUtils.isEmpty(generateMerchant.getChannelId())) {
            params.put("channel_id", generateMerchant.getChannelId());
            //user and app channel_id
            if (generateMerchant.getChannelId().contains(";")) {
                String[] temp;
                String delimiter = ";";
                temp = generateMerchant.getChannelId().split(delimiter);
                try {
                    if (temp.length == 2) {
                        params.put("user_channel_id", temp[0]);
                        params.put("app_channel_id", temp[1]);
                    } else {
                        params.put("app_channel_id", temp[0]);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Log2.log(logTag, "channel split IndexOutOfBounds");
                }
            }
        }
        //order name
        if (!TextUtils.isEmpty(generateMerchant.getOdrName())) {
            params.put(ParamKeys.odrNameKey, generateMerchant.getOdrName());
        }
        if (!TextUtils.isEmpty(generateMerchant.getCountry())) {
            params.put("location", generateMerchant.getCountry());
        }
        if (!TextUtils.isEmpty(generateMerchant.getUserName())) {
            params.put("user_name", generateMerchant.getUserName());
        }
        if (!TextUtils.isEmpty(generateMerchant.getEmail())) {
            params.put("email", generateMerchant.getEmail());
        }

        // The gaid is sent only when it is already known.
        String gaid = DeviceInfo.gaid;
        if (!TextUtils.isEmpty(gaid)) {
            params.put("gaid", gaid);
        }
        loadRequest.params = params;
        return new MelrivoListRequest(act, loadRequest, LAZY_LOAD_ROUTE);
    }

    @Override
    public MelrivoListResponse parseResponse(String response) {
        MelrivoListResponse result = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String responseData = jsonObject.getString("data");
            int status = jsonObject.getInt("status");
            String deResponseData = CardUtils.decode(responseData);
            String res;
            // Decoded data is read when decoding succeeds. Otherwise lazy_load is read from the
            // outer response object.
            if (deResponseData != null) {
                JSONObject dataJsonObject = new JSONObject(deResponseData);
                // A missing lazy_load object or wallets_v2 key throws, and the method returns
                // null.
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
