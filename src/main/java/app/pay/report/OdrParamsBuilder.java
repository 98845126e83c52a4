/*
 * Fills a sorted parameter map for an order request from the TranOdr, the chosen payment callback
 * and the pay type. Core order fields are always written, and optional ones only when non-empty.
 * The payment channel comes from the order for a "vn" order with a tran channel, and otherwise
 * from the PayOption derived from the callback. Card details are added for card callbacks.
 */
package app.pay.report;

import android.text.TextUtils;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

import java.util.TreeMap;

import util.DeviceInfo;
import util.Log2;
import app.pay.handler.TranOpCallback;

public class OdrParamsBuilder {
    public static final Log2.LogTag LOG = new Log2.LogTag("OdrUtil");

    /**
     * Writes into the caller's map in place; tranOpCallback must be non-null because its option
     * and code are read below.
     */
    public static void buildParams(TranOdr tranOdr, TranOpCallback tranOpCallback, String payType, TreeMap<String, String> params) {
        PayReport.PayOption payOption = PayReport.PayOption.fromOption(tranOpCallback);
        // These keys are always written, even when the order value is null, which TreeMap accepts
        // as a value.
        params.put(ParamKeys.orderIdKey, tranOdr.getmOdrId());
        params.put("uid", tranOdr.getUid());
        params.put("pay_amount", String.valueOf(tranOdr.getTranAmt()));
        params.put("callback_url", tranOdr.getCallbackUrl());
        params.put("pay_type", payType);
        params.put("mid", tranOdr.getMid());
        params.put("checksum", tranOdr.getChecksum());
        // From here on, optional fields are added only when non-empty, so a missing value leaves
        // its key out entirely.
        String returnUrl = tranOdr.getReturnUrl();
        if (!TextUtils.isEmpty(returnUrl)) {
            params.put("return_url", returnUrl);
        }
        String pMidGroup = tranOdr.getPMidGroup(tranOpCallback.option, tranOpCallback.code);
        if (!TextUtils.isEmpty(pMidGroup)) {
            params.put("p_mid_group", pMidGroup);
        }
        String clientType = tranOdr.getClientType();
        if (!TextUtils.isEmpty(clientType)) {
            params.put("client_type", clientType);
        }

        String unit = tranOdr.getUnit();
        if (!TextUtils.isEmpty(unit)) {
            params.put("unit", unit);
        }

        String phoneNumber = tranOdr.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            params.put("phone_number", phoneNumber);
        }
        String channelId = tranOdr.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        String odrName = tranOdr.getOdrName();
        if (!TextUtils.isEmpty(odrName)) {
            params.put(ParamKeys.orderNameKey, odrName);
        }
        String country = tranOdr.getCountry();
        if (!TextUtils.isEmpty(country)) {
            // The order's country is sent under the location key.
            params.put("location", country);
        }

        String userName = tranOdr.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            params.put("user_name", userName);
        }
        String email = tranOdr.getEmail();
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        String productId = tranOdr.getProductId();
        if (!TextUtils.isEmpty(productId)) {
            params.put("product_id", productId);
        }
        params.put("support_h5", "1");
        // A "vn" order with a tran channel uses that channel and adds no channel detail or card
        // fields. Otherwise a non-null PayOption supplies them, and with neither, no channel key
        // is set.
        if ("vn".equals(tranOdr.getCountry()) && !TextUtils.isEmpty(tranOdr.getTranChannel())) {
            params.put("pay_channel", tranOdr.getTranChannel());
        } else if (payOption != null) {
            params.put("pay_channel", payOption.getTypeName());
            // Net banking sends the option code as detail, add-card and save-card send no detail,
            // and any other type sends the option name.
            if (PayReport.PayType.netBanking.value.equals(payOption.getTypeName())) {
                params.put("pay_channel_detail", payOption.code);

            } else if (!PayReport.PayType.addCard.value.equals(payOption.getTypeName()) && !PayReport.PayType.saveCard.value.equals(payOption.getTypeName())) {
                params.put("pay_channel_detail", payOption.name);
            }
            if (tranOpCallback instanceof TranOpCallback.CardCallback) {
                TranOpCallback.CardCallback cardCallback = (TranOpCallback.CardCallback) tranOpCallback;
                params.put("card_holder_name", cardCallback.holderName);
                params.put("card_number", cardCallback.cardNumber);
                params.put("card_expiry_mm", cardCallback.expiryMonth);
                params.put("card_expiry_yy", cardCallback.expiryYear);
                params.put("card_cvv", cardCallback.cvv);
            }
        }
        // The device GAID is added when DeviceInfo has one; it is logged at debug level either
        // way.
        String gaid = DeviceInfo.gaid;
        Log2.debug(LOG, "gaid:" + gaid);
        if (!TextUtils.isEmpty(gaid)) {
            params.put("gaid", gaid);
        }

    }
}
