/*
 * Handles the three results TranOptionLogic reports for one order. An error becomes a toast
 * through the service. A direct pay type opens SimpleActivity at once. A config opens the pay UI
 * through the service, going through KYCActivity first when needed, with a QueryArgs left in
 * KycHolder.holder.callback for it.
 */
package app.pay.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.cache.LocalDb;
import app.pay.report.PayReport;

import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.mvp.kyc.KYCActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.simple.SimpleActivity;
import com.sylevik.share.xasd.pxfq.yap.network.response.ConfigResponse;

import java.lang.ref.SoftReference;

import logic.TranOptionLogic;

import util.KycHolder;

public class OptionCallback implements TranOptionLogic.OptionListener {

    public final TranService service;
    /**
     * Raw soft reference; onConfig reads the activity through it and stops with a toast once it
     * has been cleared.
     */
    public final SoftReference activityRef;
    /**
     * Strong reference that onDirectTran uses without a null check.
     */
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

    @Override
    public void onError(String msg) {
        service.showErrorToast(msg);
    }

    @Override
    public void onDirectTran(String tranType) {
        // The chosen type is written into the order before SimpleActivity receives it.
        order.setTranType(tranType);
        SimpleActivity.start(activity, order, requestCode);
    }

    /**
     * Opens the screen the config names; when the config asks for KYC and no name and email are
     * saved for this user, the KYC screen comes first and opens it afterwards.
     */
    @Override
    public void onConfig(ConfigResponse config) {
        // Cast needed because activityRef is a raw SoftReference.
        Activity act = (Activity) activityRef.get();
        if (act == null) {
            service.showErrorToast("act is null");
            return;
        }
        if (config.needKyc) {
            LocalDb db = LocalDb.getInstance(act);
            // Both values are read with keys buildStateKey derives from this order; an empty or
            // missing value for either one sends the user to KYC.
            String name = db.getAsString(service.buildStateKey(order, "kyc_name_key"));
            String email = db.getAsString(service.buildStateKey(order, "kyc_email_key"));
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email)) {
                String sdkKey = config.getDefaultSdkTranType();
                // Replaces any pending KYC callback and keeps the activity only through a new soft
                // reference.
                KycHolder.holder.callback = new QueryArgs(service, new SoftReference<>(act), order, sdkKey, config, requestCode);
                PayReport.reportKycLaunch(act, order, sdkKey);
                act.startActivity(new Intent(act, KYCActivity.class));
                return;
            }
            // The saved values are copied onto the order so openUi receives them without a KYC
            // step.
            order.setUserName(name);
            order.setEmail(email);
        }
        service.openUi(config, act, order, requestCode);
    }
}
