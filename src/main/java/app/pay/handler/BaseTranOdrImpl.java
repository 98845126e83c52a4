package app.pay.handler;

import android.app.Activity;
import android.content.Intent;

import app.transaction.TranCallback;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

/**
 * The handler of one order for one tran type: creates the order, then pays it the way the chosen
 * option asks (UPI app, web page, wallet or bank task, card) and reports the result to callback.
 */
public abstract class BaseTranOdrImpl {

    public Activity activity;
    public TranCallback callback;

    public BaseTranOdrImpl(Activity activity, TranCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Binds the option to this handler, so the option's onOrderCreated reaches the matching pay
     * method, and starts the order.
     */
    public final void start(TranOdr odr, TranOpCallback option) {
        if (option != null) {
            // Bound before startTran, which may reach option.onOrderCreated. A null option just
            // starts the order.
            option.impl = this;
        }
        startTran(odr, option);
    }

    public abstract void startTran(TranOdr odr, TranOpCallback option);

    public void payByUpi(TranOpCallback.UpiCallback upiCallback) {
        // Subclasses override only the pay methods they serve. The others fail with code 6 and no
        // order id.
        reportError(6, "upi not support", null);
    }

    public void openWebPay(TranOpCallback.WebCallback webCallback) {
        reportError(6, "web not support", null);
    }

    public void payWithTaskInfo(TranOpCallback.TaskCallback taskCallback) {
        reportError(6, "task not support", null);
    }

    public void payWithCard(TranOpCallback.CardCallback cardCallback) {
        reportError(6, "card not support", null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        // Only the activity is dropped. callback stays, so errors can still be reported after
        // release.
        activity = null;
    }

    public void reportError(int code, String msg, String odrId) {
        // Without a callback the failure is dropped.
        if (callback != null) {
            callback.onFailure(new TranError(code, msg), odrId);
        }
    }
}
