/*
 * Runs one payment session held in a TranOrderHandler. setOrder places the order; startPay
 * validates it, picks a handler from the registered adapters for the order's pay type or falls
 * back to DefaultPayHandler, starts it and reports the order; onActivityResult forwards results to
 * that handler. session.state gates the flow: setOrder and startPay act only while it is -1, and
 * startPay sets it to 1 once its checks pass. After release, the instance methods do nothing or
 * return null.
 */
package app.pay.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import app.pay.report.PayReport;
import app.transaction.TranCallback;
import app.transaction.TranOrderHandler;

import appres.TranSdk;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

import util.KycHolder;
import util.Log2;

import app.pay.adapter.TranAdapter;
import app.pay.adapter.TranMethod;

import app.pay.handler.BaseTranOdrImpl;
import app.pay.handler.DefaultPayHandler;
import app.pay.handler.TranOpCallback;

/**
 * 支付服务处理
 */
public class ReportEvent {

    /**
     * Tag under which the UI-thread errors below are logged.
     */
    public static final Log2.LogTag TAG = new Log2.LogTag("TranService");

    public TranOrderHandler session;

    public ReportEvent(Activity activity, ConfigHolder holder) {
        this.session = new TranOrderHandler(activity, holder);
    }

    public static void reportLoginSuccess(String mid, String uid, String channelId) {
        PayReport.reportLoginSuccess(mid,uid,channelId);
    }

    /**
     * Compares the current thread with the main looper's thread; true means the call came from off
     * the main thread.
     */
    public static boolean isBackgroundThread() {
        return Thread.currentThread() != Looper.getMainLooper().getThread();
    }

    /**
     * Releases the last handler, clears the pending KYC checkout and drops the session, so every
     * later call here is ignored.
     */
    public void release() {
        // A second release finds session null and does nothing.
        if (session != null) {
            if (session.lastListener != null) {
                session.lastListener.release();
            }
            KycHolder.holder.callback = null;
            session.activity = null;
            session.state = -1;
            session = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls from other threads are only logged and then ignored.
        if (isBackgroundThread()) {
            Log2.error(TAG, "Err -> Method must be called in UI thread.");
            return;
        }
        if (session == null || session.lastListener == null) return;
        session.lastListener.onActivityResult(requestCode, resultCode, data);
    }

    public void setOrder(TranOdr odr) {
        if (isBackgroundThread()) {
            Log2.error(TAG, "Err -> Method must be called in UI thread.");
            return;
        }
        // The order can be replaced only while state is -1, before a startPay has passed its
        // checks.
        if (session == null || session.state != -1) return;
        session.odr = odr;
    }

    public void startPay(TranOpCallback option) {
        // Unlike setOrder, there is no thread check; a repeat call after state has become 1 is
        // ignored.
        if (session == null || session.state != -1) return;
        // Stored before any check, so getCallback returns this option even when the checks below
        // fail.
        session.listener = option;
        if (!session.validate()) {
            // validate() gives false when the order may go on (a phone number is set); these
            // checks then report the first empty field through failWith.
            if (TextUtils.isEmpty(session.odr.getMid())) {
                session.failWith("The mid can not be empty.");
                return;
            }
            if (TextUtils.isEmpty(session.odr.getmOdrId())) {
                session.failWith("The m_odr_id can not be empty.");
                return;
            }
            if (TextUtils.isEmpty(session.odr.getUid())) {
                session.failWith("The uid can not be empty.");
                return;
            }
            if (TextUtils.isEmpty(session.odr.getTranAmt())) {
                session.failWith("The amt can not be empty.");
                return;
            }
            // A true result from either call ends startPay here.
            if (session.prepareTranType(option)) return;
            if (session.checkOdrNull()) return;

            // Set before a handler is chosen, so from here on setOrder and startPay are ignored
            // until release, even if a later check fails.
            session.state = 1;

            Activity activity = session.activity;
            TranCallback callback = session.callback;
            BaseTranOdrImpl handler = null;

            // 按交易类型从适配器中创建处理者，均未创建成功时使用默认处理
            if (session.odr != null) {
                // The pay type depends on the option and code passed in; an empty type skips the
                // adapters.
                String tranType = session.odr.getTranType(option.option, option.code);
                if (!TextUtils.isEmpty(tranType)) {
                    // Adapters are tried in the order TranSdk.getAdapters returns them. If
                    // adapters A and B both list the type and A's method is null or creates null,
                    // the loop goes on to B. A null activity or callback means no adapter is used.
                    for (TranAdapter adapter : TranSdk.getAdapters()) {
                        if (adapter.supportTranTypes.containsKey(tranType)) {
                            if (handler == null) {
                                if (adapter.supportTranTypes.containsKey(tranType) && activity != null && callback != null) {
                                    TranMethod method = adapter.supportTranTypes.get(tranType);
                                    if (method != null) {
                                        handler = method.createImpl(activity, callback);
                                    }
                                }
                            }
                            if (handler != null) break;
                        }
                    }
                }
            }
            // Covers an empty type, no matching adapter and a null activity or callback.
            if (handler == null) handler = new DefaultPayHandler(activity, callback);
            // The handler onActivityResult forwards to and release releases.
            session.lastListener = handler;

            // The order is checked for null again after picking a handler; a null order or handler
            // is reported through failWith and the payment does not start.
            if (session.checkOdrNull()) return;
            if (session.lastListener == null) {
                session.failWith("TranOdrImpl the mTranTypeOdrImpl obj is null");
                return;
            }
            // The order and option are handed to the chosen handler only after all checks have
            // passed.
            session.lastListener.start(session.odr, option);
            // 上报支付订单
            PayReport.reportPayOrder(session.activity, session.odr, PayReport.PayOption.fromOption(option), option);
        }
    }

    /**
     * Returns the option last passed to startPay, or null after release.
     */
    public TranOpCallback getCallback() {
        if (session != null) {
            return session.listener;
        }
        return null;
    }
}
