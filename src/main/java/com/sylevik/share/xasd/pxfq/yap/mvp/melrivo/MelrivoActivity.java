package com.sylevik.share.xasd.pxfq.yap.mvp.melrivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import app.adapter.HeaderAdapter;
import app.base.BaseListActivity;
import app.melrivo.MelrivoListCallback;
import app.melrivo.MelrivoPresenter;
import app.melrivo.MelrivoView;
import app.melrivo.MelrivoViewActions;
import app.mvp.Presenter;
import app.pay.handler.TranOpCallback;
import app.pay.report.ListCache;
import app.pay.report.PayReport;
import app.tran.request.MelrivoListRequest;
import appres.TranService;
import appres.ViewIds;

import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;
import com.sylevik.share.xasd.pxfq.yap.model.Melrivo;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

/**
 * Lists the wallets the order can pay with; the order id comes in as the "odrId" extra.
 */
public class MelrivoActivity extends BaseListActivity implements MelrivoView, HeaderAdapter.OnItemClickListener {
    public MelrivoPresenter presenter;
    public String odrId;

    public static void start(Activity activity, String orderId, int requestCode) {
        if (TextUtils.isEmpty(orderId) || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MelrivoActivity.class);
        intent.putExtra("odrId", orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getTitleRes() {
        return ViewIds.MELRIVO_TITLE;
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = (MelrivoPresenter) presenter;
    }

    @Override
    public void onItemClick(View view, HeaderListData model, int position) {
        Melrivo melrivo = (Melrivo) model;
        if (presenter != null && !TextUtils.isEmpty(odrId)) {
            new TranOpCallback.TaskCallback(melrivo.getName(), melrivo.getCode(), TranOption.MELRIVO,
                    PayReport.PayOption.PayLevel.levelTwo, melrivo.getIcon())
                    .execute(odrId, new MelrivoViewActions(presenter), presenter.activity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PayReport.reportNativePayTypeBack(this, odrId, PayReport.PayType.wallets);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        odrId = getIntent().getStringExtra("odrId");
        if (TextUtils.isEmpty(odrId)) {
            finish();
            return;
        }
        presenter = new MelrivoPresenter(this, this);
        presenter.tranKey = odrId;
        presenter.headerList = new ArrayList<>();
        setSubtitle(TranService.getInstance().getAmount(odrId));
        synchronized (ListCache.melrivoCache) {
            if (!ListCache.melrivoCache.isEmpty()) {
                presenter.melrivo = new ArrayList<>(ListCache.melrivoCache);
            }
        }
        if (presenter.melrivo != null) {
            presenter.refreshAdapter();
        } else {
            showLoading();
            MelrivoListRequest.create(this, TranService.getInstance().getOdr(odrId), TranService.getInstance().isDebug(),
                    new MelrivoListCallback(presenter)).execute();
        }
        PayReport.reportNativePayTypeShow(this, odrId, PayReport.PayType.wallets);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
