package fenvinia;

import android.app.Activity;

import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

import util.Log2;

import app.transaction.TranHolder;

import app.transaction.impl.BaseTranImpl;

/**
 * Holds the activity, callback, order and server response shared by the payment methods of
 * FenviNiaOdrImpl.
 */
public class FenviNiaServiceImpl extends BaseTranImpl {
    public static final Log2.LogTag logger = new Log2.LogTag("FenviNiaServiceImpl");


    public TranOdr tranOdr;
    public FenviNiaOdrResponse response;

    @Override
    public void init(Activity activity, TranHolder holder) {
        this.activity = activity;
        callback = holder.callback;
    }
}
