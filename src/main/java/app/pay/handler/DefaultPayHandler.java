package app.pay.handler;

import android.app.Activity;

import app.transaction.TranCallback;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

/**
 * Used when no registered adapter serves the order's tran type: the payment fails at once.
 */
public class DefaultPayHandler extends BaseTranOdrImpl {

    public DefaultPayHandler(Activity activity, TranCallback callback) {
        super(activity, callback);
    }

    @Override
    public void startTran(TranOdr odr, TranOpCallback option) {
        // Fails with the order's id when one is known. The option is never dispatched, so no pay
        // method runs.
        reportError(6, "TranOdrImpl: tranType not support", odr == null ? null : odr.getmOdrId());
    }
}
