/*
 * Bridges the game to a payment SDK. init configures the SDK; startPay parses an order JSON and
 * launches the payment screen; onActivityResult hands the screen's result back to the SDK along
 * with the shared TranCallback. That callback turns SDK outcomes into
 * FFPayEvent.ON_PAY_RESULT_CALLBACK events: 0 for success, 1 for an error, 2 for a back-press
 * cancel and 3 for pending. Note that 1 and 2 mean something different here than in the login
 * events. The order being paid sits in the static tranOdr: startPay writes it, and
 * onActivityResult and onSuccess read it.
 */
package com.lanrilin.fff.pay;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;

import logging.AppLogger;

import appres.TranCallback;
import appres.TranSdk;
import appres.TranService;

import app.config.NetConfig;

@Keep
public class FFPayWrapper {

    public static void init(
            Application app,
            boolean debug,
            String channelId,
            String testApiHost,
            String payHost,
            String testApiAltHost,
            String apiHost,
            String ipHost,
            String logHost) {
        // A host is set on the builder only when its string is non-empty; an empty or null one
        // leaves that host as the builder has it. Any exception is printed and swallowed, so the
        // caller learns nothing of a failed setup.
        try {
            NetConfig.Builder builder = new NetConfig.Builder();
            if (!TextUtils.isEmpty(testApiHost)) {
                builder.withTestApiHost(testApiHost);
            }
            if (!TextUtils.isEmpty(payHost)) {
                // The arguments are the six hosts in NetConfig's order; callers must pass them in
                // this order.
                builder.withPayHost(payHost);
            }
            if (!TextUtils.isEmpty(testApiAltHost)) {
                builder.withTestApiAltHost(testApiAltHost);
            }
            if (!TextUtils.isEmpty(apiHost)) {
                builder.withApiHost(apiHost);
            }
            if (!TextUtils.isEmpty(ipHost)) {
                builder.withIpHost(ipHost);
            }
            if (!TextUtils.isEmpty(logHost)) {
                builder.withLogHost(logHost);
            }
            TranSdk.init(app, builder.build(), channelId);
            TranService.getInstance().setDebug(debug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static void loginSucReport(String mid, String uid, String channel) {
        // Failures are printed and not rethrown to the game.
        try {
            TranService.getInstance().reportLoginSuccess(mid, uid, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to TranService.onActivityResult. Every handler except onTranCancel sends one JS
     * event, and onSuccess sends its event only when tranOdr is set.
     */
    private static final TranCallback mTranServiceListener = new TranCallback() {
        /**
         * @param orderId 当前订单号
         * @param msg 信息
         */
        @Override
        public void onTranPending(String orderId, String msg) {
            AppLogger.info("Pay SDK: onTranPending: %s, %s", orderId, msg);
            JsApi.callBackEvent(FFPayEvent.ON_PAY_RESULT_CALLBACK, new Json.ObjectBuilder()
                    .put("code", 3)
                    .put("order_id", orderId)
                    .put("err_msg", msg)
                    .build());
        }

        @Override
        public void onBackPressedCancel(String orderId) {
            AppLogger.info("Pay SDK: onBackPressedCancel: %s", orderId);
            JsApi.callBackEvent(FFPayEvent.ON_PAY_RESULT_CALLBACK, new Json.ObjectBuilder()
                    .put("code", 2)
                    .put("order_id", orderId)
                    .build());
        }

        /**
         * 购买成功时回调
         * @param orderId 当前订单号
         */
        @Override
        public void onSuccess(String orderId) {
            AppLogger.info("Pay SDK: onSuccess: %s", orderId);
            // The orderId argument is not used here. The delivery report, run on the UI thread,
            // and the event both take their mid, uid, order id and amount from the stored tranOdr,
            // so nothing is reported when it is null.
            if (tranOdr != null) {
                BaseActivity.Instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TranService.getInstance().reportSucIssued(BaseActivity.Instance,
                                tranOdr.getMid(), tranOdr.getUid(), tranOdr.getmOdrId());
                    }
                });
            }
            if (tranOdr != null) {
                JsApi.callBackEvent(FFPayEvent.ON_PAY_RESULT_CALLBACK, new Json.ObjectBuilder()
                        .put("code", 0)
                        .put("order_id", tranOdr.getmOdrId())
                        .put("pay_amount", tranOdr.getTranAmt())
                        .build());
            }
        }

        /**
         * 交易出错
         * @param orderId 当前订单号
         * @param error 错误对象，内含错误码和错误信息
         */
        @Override
        public void onError(String orderId, TranError error) {
            AppLogger.info("Pay SDK: onError: %s", orderId);
            // A null error is sent as err_code -1 with an empty err_msg.
            JsApi.callBackEvent(FFPayEvent.ON_PAY_RESULT_CALLBACK, new Json.ObjectBuilder()
                    .put("code", 1)
                    .put("order_id", orderId)
                    .put("err_code", error == null ? -1 : error.getCode())
                    .put("err_msg", error == null ? "" : error.getMsg())
                    .build());
        }

        @Override
        public void onTranCancel(String orderId) {
        }
    };

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results tagged with REQUEST_CODE, the code startTran is given, are routed to the
        // pay SDK.
        if (requestCode == REQUEST_CODE) {
            // The stored order supplies the order id passed to the SDK. Without it, the result is
            // dropped and no JS event is sent.
            if (tranOdr == null) {
                AppLogger.warn("未知问题，不清楚为什么在 onActivityResult 中的订单为空，将跳过订单回调");
                return;
            }
            TranService.onActivityResult(tranOdr.mOdrId, requestCode, resultCode, data, mTranServiceListener);
        }
    }

    @Keep
    public static void startPay(String orderJson) {
        // Empty input is logged and ignored, and any earlier tranOdr is left in place.
        if (TextUtils.isEmpty(orderJson)) {
            AppLogger.info("startPay", "transOrder String is empty");
            return;
        }

        try {
            // Text that does not parse to an order starts nothing.
            tranOdr = new Gson().fromJson(orderJson, TranOdr.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (tranOdr == null) return;

        // The pay SDK is started on the UI thread.
        BaseActivity.Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 打点统计
                TranService.getInstance().reportBtnClick(BaseActivity.Instance,
                        tranOdr.getMid(), tranOdr.getUid());
                // 请求界面下单
                TranService.getInstance().startTran(BaseActivity.Instance, tranOdr, REQUEST_CODE);
            }
        });
    }

    /**
     * Holds the order from the most recent successful startPay; each parse overwrites it and it is
     * never cleared here. A result therefore always goes to whichever order was parsed last.
     */
    private static TranOdr tranOdr;
    /**
     * Passed to startTran and matched in onActivityResult, so other activity results are not sent
     * to the pay SDK.
     */
    private final static int REQUEST_CODE = 999;
}
