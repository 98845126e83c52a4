/*
 * Lists UPI client apps for one order and starts a UPI payment with the app the user taps. start
 * launches the screen for a result with the order id in the "odrId" extra. onCreate creates a
 * UpiPresenterImpl with this activity, stores the id and the amount subtitle on it, runs task 1
 * and reports the screen as shown. Taps go from onItemClick to onClientClick, which runs
 * TranOpCallback.UpiCallback with the app's package name; back presses are reported, and onDestroy
 * destroys the presenter.
 */
package com.sylevik.share.xasd.pxfq.yap.mvp.upi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.adapter.HeaderAdapter;

import appres.TranService;
import appres.ViewIds;

import app.base.BaseListActivity;

import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;
import com.sylevik.share.xasd.pxfq.yap.model.UpiClient;

import java.util.ArrayList;

import util.Log2;

import app.mvp.Presenter;

import app.pay.report.PayReport;

import app.pay.handler.TranOpCallback;

import upiclient.UpiPresenter;
import upiclient.UpiPresenterImpl;
import upiclient.UpiTaskCallback;
import upiclient.UpiView;

public class UpiClientActivity extends BaseListActivity implements UpiView, HeaderAdapter.OnItemClickListener {

    /**
     * Set in onCreate unless setPresenter supplied one first; every use casts it to
     * UpiPresenterImpl.
     */
    public UpiPresenter presenter;

    public static void start(Activity activity, String orderId, int requestCode) {
        // Nothing is launched for a null activity or an empty order id.
        if (TextUtils.isEmpty(orderId) || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UpiClientActivity.class);
        intent.putExtra("odrId", orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    public UpiClientActivity() {
    }

    @Override
    public int getTitleRes() {
        return ViewIds.UPI_TITLE;
    }

    @Override
    public void initList() {
        super.initList();
    }

    /**
     * Needs a presenter that holds an order id. The UPI option is sent as level two, and
     * UpiTaskCallback is given the presenter to handle the outcome.
     */
    public void onClientClick(UpiClient model) {
        if (presenter != null) {
            UpiPresenterImpl impl = (UpiPresenterImpl) presenter;
            Log2.debug(impl.logTag, "itemClick:" + model.getName());
            if (!TextUtils.isEmpty(impl.odrId)) {
                new TranOpCallback.UpiCallback(model.getPackageName(), PayReport.PayOption.PayLevel.levelTwo)
                        .execute(impl.odrId, new UpiTaskCallback(impl), impl.activity);
            }
        }
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = (UpiPresenter) presenter;
    }

    @Override
    public void onItemClick(View view, HeaderListData model, int position) {
        // Rows must be UpiClient instances, or the cast throws.
        onClientClick((UpiClient) model);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is reported after super.onBackPressed, and only while the presenter holds
        // an activity.
        if (presenter != null) {
            UpiPresenterImpl impl = (UpiPresenterImpl) presenter;
            ComponentActivity activity = impl.activity;
            if (activity != null) {
                PayReport.reportNativePayTypeBack(activity, impl.odrId, PayReport.PayType.upi);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter supplied earlier through setPresenter is kept.
        if (presenter == null) {
            presenter = new UpiPresenterImpl(this, this);
        }
        UpiPresenterImpl impl = (UpiPresenterImpl) presenter;
        Intent intent = getIntent();
        if (intent != null) {
            impl.odrId = intent.getStringExtra("odrId");
        }
        // A null id logs and calls finish, but the rest of onCreate still runs.
        if (impl.odrId == null) {
            Log2.error(impl.logTag, "mOdrId can not null");
            UpiView current = impl.view;
            if (current != null) {
                ((UpiClientActivity) current).finish();
            }
        }
        UpiView view = impl.view;
        if (view != null) {
            // The subtitle is the amount TranService returns for the stored order id.
            String amount = TranService.getInstance().getAmount(impl.odrId);
            ((BaseListActivity) view).setSubtitle(amount);
        }
        // The item list is reset on every create, before task 1 starts.
        impl.items = new ArrayList<>();
        if (presenter != null) {
            ((UpiPresenterImpl) presenter).runTask(1, true);
        }

        if (presenter != null) {
            UpiPresenterImpl reporter = (UpiPresenterImpl) presenter;
            ComponentActivity activity = reporter.activity;
            if (activity != null) {
                // The show event is reported only while the presenter holds an activity, after
                // task 1 has been started.
                PayReport.reportNativePayTypeShow(activity, reporter.odrId, PayReport.PayType.upi);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
