package app.pay.service;

import android.app.Activity;

import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

import java.lang.ref.SoftReference;

import app.pay.option.TranOptionLogic;

/**
 * Holds the service, activity, order and request code that an option choice is later applied to.
 */
public class OptionCallback implements TranOptionLogic.OptionListener {

    public final TranService service;
    /**
     * The activity is kept both strongly and through a SoftReference, and the reference may be
     * cleared by the garbage collector.
     */
    public final SoftReference activityRef;
    public final Activity activity;
    public final TranOdr order;
    public final int requestCode;

    public OptionCallback(TranService service, SoftReference activityRef, Activity activity, TranOdr order, int requestCode) {
        this.service = service;
        this.activityRef = activityRef;
        this.activity = activity;
        this.order = order;
        this.requestCode = requestCode;
    }
}
