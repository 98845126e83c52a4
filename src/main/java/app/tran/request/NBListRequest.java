/*
 * Builds a lazy-load request for a caller-chosen group from an order and parses the reply into an
 * NBListResponse. The group key is both sent as the "group" param and kept in lazyLoadKey, so
 * parseResponse reads back the same entry under "lazy_load". The parameters match those of the
 * wallets_v2 request, including the channel id split and the optional fields. Parsing decodes
 * "data" with CardUtils and reads from the decoded JSON when that gives a result, else from the
 * top-level reply.
 */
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
     * Set once in the constructor. It names the entry under "lazy_load" that parseResponse reads,
     * so it must equal the group sent in create.
     */
    public final String lazyLoadKey;

    public NBListRequest(Context context, LoadRequest<NBListResponse> loadRequest, String route, String groupKey) {
        super(context, loadRequest, route);
        lazyLoadKey = groupKey;
    }

    /**
     * Only the host depends on debug. odr must be non-null.
     */
    public static NBListRequest create(Context context, TranOdr odr, String groupKey, boolean debug, final ResultCallback<NBListResponse> resultCallback) {
        LoadRequest<NBListResponse> loadRequest = new LoadRequest<>();
        if (!debug) {
            loadRequest.host = PROM_LIST_HOST;
            loadRequest.path = LAZY_LOAD_ROUTE;
        } else {
            loadRequest.host = TEST_LIST_HOST;
            loadRequest.path = LAZY_LOAD_ROUTE;
        }
        loadRequest.uid = odr.getUid();
        loadRequest.callback = resultCallback;

        TreeMap<String, String> params = new TreeMap<>();
        // Unlike the wallets_v2 request, the group comes from the caller, and the same value goes
        // to the constructor below.
        params.put("group", groupKey);
        params.put(ParamKeys.odrIdKey, odr.getmOdrId());
        params.put("uid", odr.getUid());
        params.put("pay_amount", String.valueOf(odr.getTranAmt()));
        params.put("callback_url", odr.getCallbackUrl());
        params.put("mid", odr.getMid());
        params.put("checksum", odr.getChecksum());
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
                // For example, "u;a" sets user_channel_id u and app_channel_id a, and "x;y;z" sets
                // only app_channel_id x. A lone ";" splits to an empty array, so indexing throws
                // and is caught, leaving just channel_id.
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

        // Sent only if the static device field is non-empty when create runs.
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
            // When decoding returns non-null, jsonObject is replaced by the decoded JSON, so the
            // lookup below reads from it; otherwise it reads the original reply.
            String decodedData = CardUtils.decode(responseData);
            if (decodedData != null) {
                jsonObject = new JSONObject(decodedData);
            }
            // Throws if "lazy_load" or the group entry is missing, and the catch returns null.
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
