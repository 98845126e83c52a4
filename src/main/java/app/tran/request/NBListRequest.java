package app.tran.request;

import android.content.Context;
import android.text.TextUtils;

import app.pay.report.ParamKeys;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.network.response.NBListResponse;

import java.util.TreeMap;

import app.net.BaseRequest;
import app.net.CardUtils;
import app.net.LoadRequest;
import app.net.ResultCallback;

import util.DeviceInfo;
import util.Log2;

import org.json.JSONObject;

public class NBListRequest extends BaseRequest<NBListResponse> {
    public static final Log2.LogTag logTag = new Log2.LogTag("NBListRequest");
    /**
     * Names the entry read from the response's lazy_load object. It is the same key sent as the
     * group param, so the two must match.
     */
    public final String lazyLoadKey;

    public NBListRequest(Context context, LoadRequest<NBListResponse> loadRequest, String route, String groupKey) {
        super(context, loadRequest, route);
        lazyLoadKey = groupKey;
    }

    /**
     * Builds a list request for one group of the given order. Required fields are always put, and
     * optional ones only when not empty.
     */
    public static NBListRequest create(Context context, TranOdr generateMerchant, String groupKey, boolean debug, final ResultCallback<NBListResponse> resultCallback) {
        LoadRequest<NBListResponse> loadRequest = new LoadRequest<>();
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
        params.put("group", groupKey);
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

        // The gaid is sent only when it is already known on the device.
        String gaid = DeviceInfo.gaid;
        if (!TextUtils.isEmpty(gaid)) {
            params.put("gaid", gaid);
        }
        loadRequest.params = params;
        return new NBListRequest(context, loadRequest, LAZY_LOAD_ROUTE, groupKey);
    }

    @Override
    public NBListResponse parseResponse(String response) {
        NBListResponse result = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String responseData = jsonObject.getString("data");
            int status = jsonObject.getInt("status");
            String deResponseData = CardUtils.decode(responseData);
            // If decoding gives null, lazy_load is read from the outer response object instead.
            if (deResponseData != null) {
                jsonObject = new JSONObject(deResponseData);
            }
            // A missing lazy_load object or group key throws, and the method returns null.
            String res = jsonObject.getJSONObject("lazy_load").getString(lazyLoadKey);
            result = gson.fromJson(res, getResponseType());
            if (result != null) {
                result.setStatus(status);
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
