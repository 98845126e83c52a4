/*
 * Lists the user's card options for one order; the presenter supplies the order id and loads the
 * list. Tapping an item opens CardActivity, either to add a card or with the chosen card, and
 * reports which of the two was picked. When that screen returns under request code 10001, result
 * 20001 reloads the list and 20002 closes this screen as well. onCreate creates a
 * CardOptionPresenterImpl unless one was injected, then calls init with the intent, reload and
 * start in that order.
 */
package com.sylevik.share.xasd.pxfq.yap.mvp.card.option;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.adapter.HeaderAdapter;

import app.pay.report.PayReport;

import appres.StringRes;

import com.sylevik.share.xasd.pxfq.yap.model.Card;
import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;
import com.sylevik.share.xasd.pxfq.yap.mvp.card.CardActivity;

import app.mvp.Presenter;

import app.base.BaseListActivity;

import cardoption.CardOptionPresenter;
import cardoption.CardOptionPresenterImpl;
import cardoption.CardOptionView;

/**
 * 展示Card option 卡组项的页面
 * <p>
 * Card provider. display the card(s) of user
 */
public class CardOptionActivity extends BaseListActivity implements CardOptionView, HeaderAdapter.OnItemClickListener {
    public CardOptionPresenter presenter;

    /**
     * Launch from order, to see the card options
     *
     * @param activity    原Activity
     * @param odrId       订单号码
     * @param requestCode 执行的请求码
     */
    public static void launchForOrder(Activity activity, String odrId, int requestCode) {
        // A null activity or an empty order id makes this call do nothing.
        if (!TextUtils.isEmpty(odrId) && activity != null) {
            Intent intent = new Intent(activity, CardOptionActivity.class);
            intent.putExtra("odrId", odrId);
            // 启动新的Activity，回调支持
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public int getTitleRes() {
        return StringRes.cardOptionTitle;
    }

    public void startCardAction(Card card) {
        // Without a presenter or an order id, or with a null card, nothing launches and nothing is
        // reported.
        String orderId = null;
        if (presenter != null) {
            orderId = presenter.getOrderId();
        }
        if (card != null && !TextUtils.isEmpty(orderId)) {
            // An add-card entry opens an empty card form and reports addCard. Any other card is
            // passed to the form and reports saveCard. Both use request code 10001, which
            // onActivityResult matches.
            if (card.isAddCard()) {
                CardActivity.launchForOrder(this, orderId, 10001);
                PayReport.reportNativePayTypeClick(this, orderId, PayReport.PayType.addCard);
            } else {
                CardActivity.launchWithCard(this, orderId,
                        card, 10001);
                PayReport.reportNativePayTypeClick(this, orderId, PayReport.PayType.saveCard);
            }
        }
    }

    /**
     * Casts to CardOptionPresenter, so any other Presenter type throws ClassCastException.
     */
    public void setPresenter(Presenter presenter) {
        this.presenter = (CardOptionPresenter) presenter;
    }

    @Override
    public void onItemClick(View view, HeaderListData data, int position) {
        // The cast assumes the adapter holds only Card items; any other HeaderListData subtype
        // throws ClassCastException.
        startCardAction((Card) data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the card screen launched with 10001 are handled. Any result code other
        // than 20001 or 20002, a cancel included, leaves the list unchanged.
        if (requestCode == 10001) {
            // 卡操作的结果：重新加载，或者直接结束页面
            if (resultCode == 20001) {
                if (presenter != null) {
                    presenter.reload();
                }
            } else if (resultCode == 20002) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (presenter != null) {
            presenter.onBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new CardOptionPresenterImpl(this, this);
        }

        // 初始的intent
        presenter.init(getIntent());
        if (presenter != null) {
            // reload and start both run after init has read the order from the intent.
            presenter.reload();
        }
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 控制器的析构
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
