package app.transaction.impl;

import android.app.Activity;

import app.pay.handler.TranOpCallback;
import app.transaction.TranCallback;
import app.transaction.TranHolder;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;

/**
 * The per-order service a handler creates once its order exists: it opens the payment and reports
 * the result to the order's callback, which it takes from the holder.
 */
public class BaseTranImpl {

    public Activity activity;
    public TranCallback callback;

    /**
     * The callback is read from the holder once, here; if the holder's callback changes later,
     * this object keeps the old one.
     */
    public void init(Activity activity, TranHolder holder) {
        this.activity = activity;
        this.callback = holder.callback;
    }

    public void startPayment(TranOpCallback option) {
    }

    /**
     * Only the activity is dropped. The callback stays, so reportError still reaches the session
     * after release.
     */
    public void release() {
        activity = null;
    }

    public void reportError(String msg, int code, String odrId) {
        // Nothing is reported when init never ran or the holder had no callback.
        if (callback != null) {
            callback.onFailure(new TranError(code, msg), odrId);
        }
    }
}
