/*
 * Builds the saved-card list for one order. init reads the order id from the intent. reload takes
 * cards from the shared ListCache when it holds any, and otherwise fetches them for the order from
 * the server, storing the reply in the cache. showCards appends the add-card row and binds the
 * list. destroy drops the activity, and that turns any later callback into a no-op.
 */
package cardoption;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CardAdapter;
import app.net.CardUtils;
import app.net.ResultCallback;
import app.pay.report.ListCache;
import app.pay.report.PayReport;
import app.tran.request.CardListRequest;
import appres.StringRes;
import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.model.Card;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.mvp.card.option.CardOptionActivity;
import com.sylevik.share.xasd.pxfq.yap.network.response.CardListResponse;

import util.Log2;

/**
 * Lists the order's saved cards (from ListCache, else from the server) and an add-card row last.
 */
public class CardOptionPresenterImpl implements CardOptionPresenter {
    public final Log2.LogTag logTag = new Log2.LogTag("CardOptionPresenter");
    public CardOptionActivity activity;
    public final CardOptionView view;
    public String odrId;

    public CardOptionPresenterImpl(CardOptionActivity activity, CardOptionView view) {
        this.activity = activity;
        this.view = view;
        // Registers this presenter with its activity, so the activity can reach it once the
        // constructor returns.
        activity.setPresenter(this);
    }

    @Override
    public void init(Intent intent) {
        // A null intent is treated like a missing id. Either way, the activity is asked to finish.
        odrId = intent == null ? null : intent.getStringExtra("odrId");
        if (TextUtils.isEmpty(odrId)) {
            Log2.error(logTag, "odrId can not null!");
            activity.finish();
        }
    }

    @Override
    public void start() {
        PayReport.reportNativePayTypeShow(activity, odrId, PayReport.PayType.card);
    }

    @Override
    public void onBack() {
        PayReport.reportNativePayTypeBack(activity, odrId, PayReport.PayType.card);
    }

    @Override
    public String getOrderId() {
        return odrId;
    }

    /**
     * Shows cached cards at once when the cache holds any. Otherwise it fetches them from the
     * server, provided the order exists in TranService.
     */
    @Override
    public void reload() {
        if (activity == null) {
            return;
        }
        List<Card> cached;
        // Copies the shared cache under its lock, so the work below never reads or mutates the
        // shared list.
        synchronized (ListCache.cardCache) {
            cached = new ArrayList<>(ListCache.cardCache);
        }
        TranOdr odr = TranService.getInstance().getOdr(odrId);
        // An empty cache with no known order still reaches showCards. Given an empty list, the
        // screen then shows only the add-card row.
        if (!cached.isEmpty() || odr == null) {
            showCards(cached);
            return;
        }
        activity.showLoading();
        CardListRequest.create(activity, CardUtils.getToken(odr), TranOdr.TRAN_TYPE.FC, odr.getMid(),
                TranService.getInstance().isDebug(), new ResultCallback<CardListResponse>() {
                    @Override
                    public void onSuccess(CardListResponse response, Object extra, boolean cache) {
                        // A null response or null data becomes an empty list, which still clears
                        // the cache below.
                        List<Card> cards = response == null || response.getData() == null
                                ? new ArrayList<>() : response.getData();
                        synchronized (ListCache.cardCache) {
                            // Replaces the cache rather than adding to it, so a second load cannot
                            // duplicate cards.
                            ListCache.cardCache.clear();
                            ListCache.cardCache.addAll(cards);
                        }
                        // Passes a copy, because showCards appends the add-card row and the cached
                        // list must not contain it.
                        showCards(new ArrayList<>(cards));
                    }

                    @Override
                    public void onError(Exception e, Object extra) {
                        Log2.error(logTag, "card list onError :" + (e != null ? e.getMessage() : "null"));
                        // On a failed request the list shows only the add-card row, and the cache
                        // is left unchanged.
                        showCards(new ArrayList<>());
                    }
                }).execute();
    }

    private void showCards(List<Card> cards) {
        if (activity == null) {
            return;
        }
        // Appends the add-card row last and mutates the list it is given, so every caller passes
        // its own copy. For example, two cached cards yield three rows.
        cards.add(new Card(activity.getString(StringRes.addCardLabel), true));
        CardAdapter adapter = new CardAdapter(cards);
        adapter.listener = activity;
        activity.recyclerView.setAdapter(adapter);
        activity.hideLoading();
    }

    @Override
    public void destroy() {
        // Clearing the activity makes reload and showCards return at once, so a late network reply
        // does not touch a closed screen.
        activity = null;
    }
}
