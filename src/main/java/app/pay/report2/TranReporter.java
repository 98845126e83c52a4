/*
 * Builds one pay_order_transaction analytics event and sends it through EventTracker. The event
 * draws on the order, the server's order response, the chosen pay option and the callback's
 * channel details. Nothing is sent if the activity, the order or the response is null.
 */
package app.pay.report2;

import android.app.Activity;

import analytics.EventTracker;

import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

import app.pay.report.PayReport;
import app.pay.handler.TranOpCallback;

public class TranReporter {

    public static void reportPay(Activity activity, TranOdr odr, FenviNiaOdrResponse response, PayReport.PayOption payOption, TranOpCallback callback) {
        if (odr != null && response != null && activity != null) {
            // The option fields default to empty strings when no pay option is given, so the event
            // always carries these keys.
            String typeName = "";
            String orderName = "";
            String orderCode = "";
            String orderLevel = "";
            if (payOption != null) {
                typeName = payOption.getTypeName();
                orderName = payOption.name;
                orderCode = payOption.code;
                // The numeric level is sent as its decimal string.
                orderLevel = String.valueOf(payOption.level);
            }

            String optionCode = null;
            TranOption option = null;
            // Without a callback, option and optionCode reach the channel lookups as null.
            if (callback != null) {
                option = callback.option;
                optionCode = callback.code;
            }

            // After the event name and the user id, the arguments alternate between a field name
            // and its value. pay_sdk_anm has a fixed value, and pay_channel and p_mid_group come
            // from the order, using the callback's option and code.
            EventTracker.getInstance().report(activity,
                    "pay_order_transaction",
                    odr.getUid(),
                    "game_pay_mid",
                    odr.getMid(),
                    "m_order_id",
                    odr.getmOdrId(),
                    "order_id",
                    response.getOdrId(),
                    "uid",
                    odr.getUid(),
                    "amount",
                    odr.getTranAmt(),
                    "unit",
                    odr.getUnit(),
                    "phone",
                    odr.getPhoneNumber(),
                    "callback_url",
                    odr.getCallbackUrl(),
                    "pay_channel",
                    odr.getTranType(option, optionCode),
                    "p_mid_group",
                    odr.getPMidGroup(option, optionCode),
                    "channel_id",
                    odr.getChannelId(),
                    "order_name",
                    odr.getOdrName(),
                    "pay_sdk_anm",
                    "pay_sdk",
                    "pay_type_name",
                    typeName,
                    "pay_order_name",
                    orderName,
                    "pay_order_code",
                    orderCode,
                    "pay_order_level",
                    orderLevel);
        }
    }
}
