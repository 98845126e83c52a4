/*
 * Runs a web-based payment for one order passed in as a parcelable TranOdr and returns its outcome
 * to the launching activity. onCreate sets up the status bar and reads the order and request code.
 * Unless a started payment is restored from saved state, it then registers a ReportEvent with
 * TranService under the order id and runs TranOpCallback.WebCallback. TranService reports back
 * through the TranCallback methods: onTranCancel does nothing, and the others call a finishWith
 * method and finish, except that error code 8 shows a dialog instead. The isStartTraning flag is
 * saved and restored so a recreated screen does not start the payment again.
 */
package com.sylevik.share.xasd.pxfq.yap.mvp.simple;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import appres.LayoutRes;
import appres.TranCallback;
import appres.TranService;

import app.base.BaseActivity2;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

import app.pay.service.ConfigHolder;
import app.pay.service.ReportEvent;

import util.Log2;

import app.pay.handler.TranOpCallback;

public class SimpleActivity extends BaseActivity2 implements TranCallback {

    public static final int DEFAULT_STATE;
    public TranOdr tranOdr;
    public String odrId;
    public int requestCode;
    /**
     * Saved under the key "isStartTraning"; it becomes true once WebCallback has run, and a create
     * that finds it true finishes instead of starting again.
     */
    public boolean isTranStarted;
    public final Log2.LogTag logger = new Log2.LogTag("SimpleActivity");

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * The request code goes both into the intent, so onCreate can pass it to
     * TranService.saveState, and into startActivityForResult.
     */
    public static void start(Activity activity, TranOdr order, int requestCode) {
        final Intent intent = new Intent(activity, SimpleActivity.class);

        intent.putExtra("tranOdr", order);
        intent.putExtra("requestCode", requestCode);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.TRAN_LAYOUT;
    }

    @Override
    public void onTranCancel(String orderId) {

    }

    @Override
    public void onTranPending(String orderId, String title) {
        Log2.debug(logger,"TranStatus onTranPending: " + orderId + ", " + title + ", " + this);
        finishWithFailure(orderId, title);
        finish();
    }

    @Override
    public void onSuccess(String orderId) {
        Log2.debug(logger,"TranStatus onSuccess: " + orderId + ", " + this);
        finishWithPending(orderId);
        finish();
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        Log2.debug(logger,"TranStatus onBackPressedCancel: " + orderId + ", " + this);
        finishWithRedirect(orderId);
        finish();
    }

    @Override
    public void onError(String orderId, TranError error) {
        Log2.error(logger,"TranStatus onError: " + orderId + ", " + error.getMsg() + ", " + this);
        finishWithError(orderId, error);
        // In debug mode the current stack is logged as well, to show which path reported the
        // error.
        if (TranService.getInstance().isDebug()) {
            Log2.error(logger,Log.getStackTraceString(new Throwable()));
        }
        // Error code 8 keeps the screen open to show the message; every other code finishes it.
        if (error.getCode() == 8) {
            showMessageDialog(error.getMsg());
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10005 is forwarded to the ReportEvent saved for this order. A missing
        // event, or any other request code, becomes error 7 through onError, which then finishes
        // the screen.
        if (requestCode == 10005) {
            ReportEvent event = TranService.getEvent(this.odrId);
            if (event != null) {
                event.onActivityResult(requestCode, resultCode, data);
            } else {
                onError(this.odrId, new TranError(7, "onActivityResult tranService error"));
            }
        } else {
            // tranType only adds the SimpleTran type to the error message, and it stays null when
            // there is no order.
            String tranType = null;
            if(tranOdr != null){
                tranType= tranOdr.getTranType(TranOption.SimpleTran, null);
            }

            onError(this.odrId, new TranError(7, "onActivityResult tran fail, data error:" + tranType));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate. On Lollipop and later the layout extends
        // under a fully transparent status bar; earlier versions use a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        resultSet = true;
        Intent intent = getIntent();
        if(intent != null){
            tranOdr = intent.getParcelableExtra("tranOdr");
            // An invalid order finishes the screen; prepareTran and the start logic below
            // do not run.
            if (tranOdr == null || TextUtils.isEmpty(tranOdr.getmOdrId())) {
                Log2.error(logger,"TranOdr and odrId can not null!");
                finish();
                return;
            } else {
                this.odrId = tranOdr.getmOdrId();
                // -1 marks a missing request code.
                requestCode = intent.getIntExtra("requestCode", -1);
                if (savedInstanceState != null) {
                    // A recreated screen restores whether the payment was already started.
                    isTranStarted = savedInstanceState.getBoolean("isStartTraning");
                }
            }
        }

        showLoading();
        Log2.debug(logger,"isStartTraning:" + isTranStarted);
        if (!isTranStarted) {
            // The ReportEvent holds this activity through ConfigHolder. saveState keys it by odrId
            // so that getEvent in onActivityResult and onDestroy can find it again.
            ConfigHolder holder = new ConfigHolder();
            holder.config = this;
            ReportEvent event = new ReportEvent(this, holder);
            event.setOrder(tranOdr);
            TranService.getInstance().saveState(odrId, event, tranOdr, requestCode);
            new TranOpCallback.WebCallback().execute(odrId, null, null);
            // Set after the call, so a later onSaveInstanceState marks the payment as started.
            isTranStarted = true;
        } else {
            // A screen recreated after the payment started is closed rather than starting the
            // payment again.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(odrId)) {
            // Releases the ReportEvent saved for this order, if TranService still has one.
            ReportEvent event = TranService.getEvent(this.odrId);
            if (event != null) {
                event.release();
            }
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log2.debug(logger,"onRestoreInstanceState");
        // Reads back the values onSaveInstanceState wrote, using the same keys.
        odrId = savedInstanceState.getString("odrId");
        isTranStarted = savedInstanceState.getBoolean("isStartTraning");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the loading view when it is not already showing as the screen resumes.
        if (!loading) {
            showLoading();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log2.debug(logger,"onSaveInstanceState");
        outState.putString("odrId", this.odrId);
        outState.putBoolean("isStartTraning", isTranStarted);
    }
}
