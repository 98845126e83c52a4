/*
 * Shows the net-banking bank list for one order and starts a payment when a bank is tapped. start
 * launches the screen for a result with the order id in the "odrId" extra. onCreate creates an
 * NBPresenterImpl with this activity and stores on it the id, the amount subtitle and the order's
 * TranMethod. It then fills topBanks and allBanks from ListCache, or shows loading and fetches
 * through NBListRequest or task 2 when hasData is false for both. Taps go from onItemClick to
 * onModelClick, which runs a TranOpCallback.TaskCallback; show and back events go to PayReport,
 * and onDestroy destroys the presenter.
 */
package com.sylevik.share.xasd.pxfq.yap.mvp.nb;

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
import com.sylevik.share.xasd.pxfq.yap.model.NBModel;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import util.Log2;

import app.mvp.Presenter;

import netbank.NBLoadCallback;
import netbank.NBPresenter;
import netbank.NBPresenterImpl;
import netbank.NBTaskCallback;
import netbank.NBView;

import app.pay.report.ListCache;
import app.pay.report.PayReport;

import app.tran.request.NBListRequest;

import app.pay.adapter.TranMethod;

import app.pay.handler.TranOpCallback;

import logic.TranOptionLogic;

public class NBActivity extends BaseListActivity implements NBView, HeaderAdapter.OnItemClickListener {

    /**
     * Created in onCreate unless setPresenter supplied one first; every use casts it to
     * NBPresenterImpl, so any other NBPresenter implementation throws ClassCastException.
     */
    public NBPresenter presenter;

    /**
     * Does nothing for a null activity or an empty order id; the outcome returns to the caller's
     * onActivityResult under requestCode.
     */
    public static void start(Activity activity, String orderId, int requestCode) {
        if (TextUtils.isEmpty(orderId) || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NBActivity.class);
        intent.putExtra("odrId", orderId);
        activity.startActivityForResult(intent, requestCode);
    }


    public NBActivity() {

    }

    @Override
    public int getTitleRes() {
        return ViewIds.NB_TITLE;
    }

    /**
     * Runs only when a presenter exists and holds an order id. The TaskCallback is built from the
     * bank's name, code and icon as a level-two NB option, and NBTaskCallback is given the
     * presenter.
     */
    public void onModelClick(NBModel model) {
        if (presenter != null) {
            NBPresenterImpl impl = (NBPresenterImpl) presenter;
            if (!TextUtils.isEmpty(impl.odrId)) {
                new TranOpCallback.TaskCallback(model.getName(), model.getCode(), TranOption.NB, PayReport.PayOption.PayLevel.levelTwo, model.getIcon())
                        .execute(impl.odrId, new NBTaskCallback(impl), impl.activity);
            }
        }
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = (NBPresenter) presenter;
    }

    @Override
    public void onItemClick(View view, HeaderListData model, int position) {
        // The cast means the adapter must hold only NBModel rows.
        onModelClick((NBModel) model);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is reported after super.onBackPressed, and only while the presenter still
        // holds an activity.
        if (presenter != null) {
            NBPresenterImpl impl = (NBPresenterImpl) presenter;
            ComponentActivity activity = impl.activity;
            if (activity != null) {
                PayReport.reportNativePayTypeBack(activity, impl.odrId, PayReport.PayType.netBanking);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter set earlier through setPresenter is kept; otherwise this activity is passed
        // to the new presenter twice.
        if (presenter == null) {
            presenter = new NBPresenterImpl(this, this);
        }
        NBPresenterImpl impl = (NBPresenterImpl) presenter;
        Intent intent = getIntent();
        if (intent != null) {
            impl.odrId = intent.getStringExtra("odrId");
        }
        if (impl.odrId == null) {
            Log2.error(impl.logTag, "modrId can not null");
            NBView current = impl.view;
            if (current != null) {
                ((NBActivity) current).finish();
            }
        }
        NBView view = impl.view;
        if (view != null) {
            // The subtitle is the amount TranService returns for the stored order id.
            String amount = TranService.getInstance().getAmount(impl.odrId);
            ((BaseListActivity) view).setSubtitle(amount);
        }
        // items is reset to an empty LinkedList on every create.
        impl.items = new LinkedList<>();
        TranOdr tranOdr = TranService.getInstance().getOdr(impl.odrId);
        // list stays null unless a cached bank list is found below, so allBanks is null after a
        // cache miss.
        ArrayList<NBModel> list = null;
        if (tranOdr == null) {
            NBView current = impl.view;
            if (current != null) {
                ((NBActivity) current).finish();
            }
            Log2.error(impl.logTag, "init tranOdr is null, finish Activity");
        } else {
            // Each failed check (no order, no NB tran type, or no TranMethod for that type) logs
            // and calls finish, but onCreate keeps running, so tranMethod may be null further
            // down.
            String tranType = tranOdr.getTranType(TranOption.NB, null);
            if (TextUtils.isEmpty(tranType)) {
                NBView current = impl.view;
                if (current != null) {
                    ((NBActivity) current).finish();
                }
                Log2.error(impl.logTag, "init tranType is null, finish Activity");
            } else if ((impl.tranMethod = TranOptionLogic.findTranType(tranType)) == null) {
                NBView current = impl.view;
                if (current != null) {
                    ((NBActivity) current).finish();
                }
                Log2.error(impl.logTag, "init mTranTypeImpl is null, finish Activity");
            }
        }

        if (presenter != null) {
            NBPresenterImpl loader = (NBPresenterImpl) presenter;
            if (loader.activity != null) {
                TranMethod method = loader.tranMethod;
                // A null tranMethod makes both key and path null; the empty path then leads to
                // task 2 if no cached list is found.
                String key = method != null ? method.getTranType() : null;
                String path = method != null ? method.getPlatformTag() : null;
                loader.topBanks = ListCache.nbPopularCache.get(key);
                if (!TextUtils.isEmpty(key)) {
                    Map<String, List<NBModel>> cache = ListCache.nbCache;
                    // The cache is locked while it is read. Each cached model is wrapped in a new
                    // NBModel through its copy constructor, so the screen gets its own list and
                    // model objects.
                    synchronized (cache) {
                        ArrayList<NBModel> copy = new ArrayList<>();
                        List<NBModel> cached = cache.get(key);
                        if (cached != null) {
                            for (NBModel model : cached) {
                                copy.add(new NBModel(model));
                            }
                            list = copy;
                        }
                    }
                }
                loader.allBanks = list;
                // nothing cached yet: load the bank list from the server
                if (!loader.hasData(loader.topBanks) && !loader.hasData(loader.allBanks)) {
                    NBView current = loader.view;
                    if (current != null) {
                        ((BaseListActivity) current).showLoading();
                    }
                    // With no path there is nothing to request, so the screen goes straight to
                    // task 2.
                    if (TextUtils.isEmpty(path)) {
                        loader.runTask(2, true);
                    } else {
                        TranOdr order = TranService.getInstance().getOdr(loader.odrId);
                        // The request is built from the order, the platform tag as path and the
                        // debug flag, and NBLoadCallback is given the presenter to handle the
                        // response.
                        NBListRequest.create(loader.activity, order, path, TranService.getInstance().isDebug(), new NBLoadCallback(loader)).execute();
                    }
                } else {
                    // When either list is cached, the list is shown at once without a request.
                    loader.showList();
                }
            }
        }


        if (presenter != null) {
            NBPresenterImpl reporter = (NBPresenterImpl) presenter;
            ComponentActivity activity = reporter.activity;
            if (activity != null) {
                // The show event is reported on each create, after loading has been started.
                PayReport.reportNativePayTypeShow(activity, reporter.odrId, PayReport.PayType.netBanking);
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
