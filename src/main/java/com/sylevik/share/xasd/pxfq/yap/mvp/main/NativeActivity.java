/*
 * Hosts the option list and the result view for one transaction order. onCreate reads a TranOdr
 * from the intent, finishes at once if it is missing, and otherwise saves a ReportEvent for the
 * order in TranService and shows NativeFragment. TranCallback events swap in TranStatusFragment
 * with a status and call the finish helpers. Results from screens started here go to the order's
 * ReportEvent, and onDestroy releases that event, removes the order's state and clears the shared
 * list caches.
 */
package com.sylevik.share.xasd.pxfq.yap.mvp.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.nativepay.NativeFragment;
import app.nativepay.TranStatusFragment;

import app.pay.report.ListCache;
import app.pay.report.PayReport;

import appres.BackHandler;
import appres.LayoutRes;
import appres.StringRes;
import appres.TranCallback;
import appres.TranService;
import appres.ViewIdRes;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

import app.pay.service.ConfigHolder;
import app.pay.service.ReportEvent;

import util.Log2;
import util.Router;

import app.base.BaseActivity2;

/**
 * 主view，切换状态页面和结果页面。
 */
public class NativeActivity extends BaseActivity2 implements TranCallback {
    public static final int defaultCode = 0;
    
    public final Log2.LogTag logTag = new Log2.LogTag("NativeActivity");

    public NativeFragment listFragment;
    public TranStatusFragment resultFragment;
    public String odrId;
    public TranOdr odr;
    
    /**
     * The request code goes both to startActivityForResult and into the intent, where onCreate
     * stores it with the order state.
     */
    public static void launch(Activity activity, TranOdr odr, int requestCode) {
        Intent intent = new Intent(activity, NativeActivity.class);
        intent.putExtra("TranOdr", odr);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reuses one TranStatusFragment across calls and sets its order id only when it is first
     * created. The title uses the option name for odrId, so getOption must not return null here.
     */
    public final void showResult(TranStatusFragment.RenderStatus status) {
        // 占位和加载等窗口隐藏
        hideLoading();
        // 显示结果
        if (resultFragment == null) {
            resultFragment = new TranStatusFragment();
            resultFragment.orderId = odrId;
        }
        String name = TranService.getInstance().getOption(odrId).getName();
        String title = getString(StringRes.tranResultTitle, name);
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
        resultFragment.status = status;
        // On the first call the fragment has not been shown, so getView returns null. The status
        // is set on the field just before the call.
        resultFragment.renderStatus(resultFragment.getView());
        showFragment(resultFragment, ViewIdRes.fragmentContainer);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activityNative;
    }

    @Override
    public void onTranPending(String orderId, String title) {
        Log2.debug(logTag, "TranStatus onTranPending: " + orderId + ", " + title + ", " + NativeActivity.this);
        showResult(TranStatusFragment.RenderStatus.PENDING);
        finishWithFailure(orderId, title);
    }

    @Override
    public void onSuccess(String orderId) {
        Log2.debug(logTag, "TranStatus onSuccess: " + orderId + ", " + NativeActivity.this);
        showResult(TranStatusFragment.RenderStatus.SUCCESSFUL);
        finishWithPending(orderId);
    }

    @Override
    public void onError(String orderId, TranError error) {
        Log2.error(logTag, "TranStatus onTranError: " + orderId + ", " + error.getMsg() + ", " + NativeActivity.this);
        showResult(TranStatusFragment.RenderStatus.FAILED_ERROR1);
        finishWithError(orderId, error);
        // Only error code 8 also shows the message as a toast. When TranService is in debug mode,
        // a stack trace records which path reported the error.
        if (error.getCode() == 8) {
            TranService.getInstance().showErrorToast(error.getMsg());
        }
        if (TranService.getInstance().isDebug()) {
            Log2.error(logTag, Log.getStackTraceString(new Throwable()));
        }
    }

    /**
     * Cancel callbacks are ignored here; back-press cancels arrive through onBackPressedCancel.
     */
    @Override
    public void onTranCancel(String orderId) {
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        Log2.debug(logTag, "TranStatus onBackPressedCancel: " + orderId + ", " + NativeActivity.this);
        showResult(TranStatusFragment.RenderStatus.PENDING);
        finishWithRedirect(orderId);
    }

    @Override
    public void finish() {
        super.finish();
        // The back report is sent only while the option list is on screen. finish called from
        // any other state is not reported.
        if (listFragment != null && listFragment.isVisible()) {
            PayReport.reportNativeBack(NativeActivity.this, odr);
        }
        // With debug logging on, the stack trace records which caller finished the activity.
        if (Log2.isDebug()) {
            Log2.debug(logTag, "finish activity:" + Log.getStackTraceString(new Throwable()));
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 所有Result View都要隐藏
        hideLoading();
        // 这些请求被取消时不处理
        if ((requestCode == 10001 || requestCode == 10002 || requestCode == 10003 || requestCode == 10004)
                && resultCode == 0) {
            return;
        }
        // Every listed request goes to the order's ReportEvent under the single request code
        // 10005, with its original result code and data. A cancelled 10005 is forwarded too,
        // because the check above does not filter it.
        if (requestCode == 10001 || requestCode == 10002 || requestCode == 10003
                || requestCode == 10004 || requestCode == 10005) {
            ReportEvent reportEvent = TranService.getEvent(odrId);
            if (reportEvent != null) {
                reportEvent.onActivityResult(10005, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a router back handler, the default back behaviour always applies.
        BackHandler back = Router.instance.backHandler;
        if (back == null) {
            super.onBackPressed();
            return;
        }
        // The router's back handler takes over only while the option list is visible.
        // Otherwise the default back behaviour applies.
        if (listFragment != null && listFragment.isVisible()) {
            back.onBack(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultSet = true;
        Intent intent = getIntent();
        if (intent != null) {
            odr = intent.getParcelableExtra("TranOdr");
            // A null or invalid order finishes the screen, and the launch is not
            // reported.
            if (odr == null || TextUtils.isEmpty(odr.getmOdrId())) {
                Log2.error(logTag, "TranOdr and odrId can not null!");
                finish();
                return;
            } else {
                odrId = odr.getmOdrId();
                // -1 is stored when the launching intent has no request code.
                int requestCode = intent.getIntExtra("requestCode", -1);
                // 事件回调持有当前页面
                ConfigHolder callback = new ConfigHolder();
                callback.config = this;
                // The ReportEvent holds this activity through ConfigHolder and is saved under
                // odrId by saveState. onActivityResult and onDestroy later look it up with
                // TranService.getEvent(odrId).
                ReportEvent reportEvent = new ReportEvent(this, callback);
                reportEvent.setOrder(odr);
                // 保存订单对应的事件和状态
                TranService.getInstance().saveState(odrId, reportEvent, odr, requestCode);
            }
        }
        setTitleRes(StringRes.nativeTitle);
        // Set up the option list fragment.
        if (odr != null) {
            if (listFragment == null) {
                listFragment = new NativeFragment();
                listFragment.orderId = odr.getmOdrId();
            }
            showFragment(listFragment, ViewIdRes.fragmentContainer);
        }
        // 关于页面的上报
        PayReport.reportNativeLaunch(NativeActivity.this, odr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放订单对应的事件
        if (!TextUtils.isEmpty(odrId)) {
            ReportEvent reportEvent = TranService.getEvent(odrId);
            if (reportEvent != null) {
                reportEvent.release();
                TranService service = TranService.getInstance();
                // Removal locks the shared service instance, as its other writers of states do.
                synchronized (service) {
                    service.states.remove(odrId);
                }
            }
        }
        // All four list caches are cleared on every destroy of this activity, holding the
        // ListCache class lock.
        synchronized (ListCache.class) {
            ListCache.nbCache.clear();
            ListCache.cardCache.clear();
            ListCache.melrivoCache.clear();
            ListCache.nbPopularCache.clear();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only the order id. odr and the fragments come from onCreate, which reads the
        // intent and runs before this callback.
        odrId = savedInstanceState.getString("odrId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存odr id
        outState.putString("odrId", odrId);
    }
}
