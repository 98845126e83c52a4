/*
 * Runs the card screen for one order in two modes chosen by the launch intent. Action 1 binds a
 * stored card and asks only for the CVV; any other value enters a new card. initFromIntent must
 * run first, because it sets the order id, the mode and the card that every other method reads.
 * start and onBack send show and back reports, updateSubmitState turns the confirm button on or
 * off, submitCard passes valid data to a card callback, and deleteCard sends a delete request.
 * After destroy the activity is null, so submitCard only logs an error and deleteCard does
 * nothing.
 */
package app.card.mvp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import appres.StringIds;
import appres.TranService;
import appres.ViewIdRes;

import app.base.BaseActivity2;

import com.sylevik.share.xasd.pxfq.yap.model.Card;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.mvp.card.CardActivity;
import com.sylevik.share.xasd.pxfq.yap.network.response.DeleteCardResponse;

import java.util.List;

import app.transaction.TranListener;
import util.Log2;
import app.net.CardUtils;
import app.net.ResultCallback;
import app.pay.report.ListCache;
import app.pay.report.PayReport;
import app.tran.request.DeleteCardRequest;
import app.pay.handler.TranOpCallback;

public class CardPresenter implements CardContract {

    /**
     * Several methods cast this to CardActivity.
     */
    public final CardView view;
    public ComponentActivity activity;
    public final Log2.LogTag logger = new Log2.LogTag("CardPresenter");
    /**
     * Looks up the order in TranService and goes into every report; initFromIntent sets it.
     */
    public String odrId;
    /**
     * Defaults to 2; only 1 means bind mode, which is what isBindAction tests.
     */
    public int action = 2;
    /**
     * Set only in bind mode, from the intent's card parcelable; it stays null if that extra is
     * absent.
     */
    public Card card;

    /**
     * Registers itself with the view, so the view must be a CardActivity or the cast throws
     * ClassCastException.
     */
    public CardPresenter(ComponentActivity activity, CardView cardView) {
        this.activity = activity;
        this.view = cardView;
        ((CardActivity) this.view).setPresenter(this);
    }

    @Override
    public void onBack() {
        // Bind mode reports saveCard, otherwise addCard; both are reported as a back event.
        if (this.isBindAction()) {
            PayReport.reportNativePayTypeBack(this.activity, this.odrId, PayReport.PayType.saveCard);
        } else {
            PayReport.reportNativePayTypeBack(this.activity, this.odrId, PayReport.PayType.addCard);
        }

    }

    @Override
    public void start() {
        if (this.isBindAction()) {
            PayReport.reportNativePayTypeShow(this.activity, this.odrId, PayReport.PayType.saveCard);
        } else {
            PayReport.reportNativePayTypeShow(this.activity, this.odrId, PayReport.PayType.addCard);
        }
    }

    @Override
    public void destroy() {
        // Only the activity is released. The view reference stays, so later callbacks still reach
        // the view.
        this.activity = null;
    }

    @Override
    public void initFromIntent(Intent intent) {
        // A null intent skips the extras but still lays out the view in add-card mode with no
        // order id.
        if (intent != null) {
            this.odrId = intent.getStringExtra("odrId");
            // A missing or empty order id closes the screen and returns before any view setup.
            if (TextUtils.isEmpty(this.odrId)) {
                Log2.error(this.logger, "odrId can not null!");
                CardView cardView = view;
                if (cardView != null) {
                    ((CardActivity) cardView).finish();
                }

                return;
            }

            // A missing action extra keeps the default 2, which is add-card mode.
            this.action = intent.getIntExtra("action", 2);
            if (this.isBindAction()) {
                this.card = intent.getParcelableExtra("card");
            }
        }

        CardView cardView;
        if (this.view != null) {
            // Bind mode without a card falls back to the add-card layout.
            if (this.isBindAction() && this.card != null) {
                cardView = view;
                // The number is shown masked and locked, so only the CVV is edited.
                String maskedCard = this.card.getMaskedCard();
                ((CardActivity) cardView).findViewById(ViewIdRes.newCardOnlyView).setVisibility(View.GONE);
                ((CardActivity) cardView).cardNameEdit.setVisibility(View.GONE);
                ((CardActivity) cardView).expiryError.setVisibility(View.GONE);
                ((CardActivity) cardView).expiryView.setVisibility(View.GONE);
                ((CardActivity) cardView).cancelButton.setVisibility(View.VISIBLE);
                ((CardActivity) cardView).confirmButton.setText(StringIds.saveCardConfirm);
                ((CardActivity) cardView).cardNumberView.setText(maskedCard);
                ((CardActivity) cardView).cardNumberView.setEnabled(false);
                ((CardActivity) cardView).cvvEdit.requestFocus();
                ((CardActivity) cardView).setTitleRes(StringIds.saveCardTitle);
            } else {
                ((CardActivity) this.view).cardNumberView.setEnabled(true);
                ((CardActivity) this.view).setTitleRes(StringIds.addCardTitle);
            }

        }
    }

    @Override
    public void updateSubmitState(String cardNumber, String expiryMonth, String expiryYear, String cvv, String cardName) {
        CardView cardView = this.view;
        if (cardView != null) {
            boolean valid = false;
            // In bind mode with no card, the full card check below is used instead.
            if (this.isBindAction()) {
                if (this.card != null) {
                    String cardId = this.card.getCardId();
                    // Bind mode checks only the card id and the CVV; the expiry and name fields
                    // are hidden there.
                    if (CardUtils.isValidCvv(cvv) && !TextUtils.isEmpty(cardId)) {
                        valid = true;
                    }

                    if (valid) {
                        ((CardActivity) cardView).confirmButton.setEnabled(true);
                    } else {
                        ((CardActivity) cardView).confirmButton.setEnabled(false);
                    }

                    return;
                }
            }

            // The argument order here is month, number, CVV, year, name, the same order submitCard
            // uses.
            if (!CardUtils.isValidCardInfo(expiryMonth, cardNumber, cvv, expiryYear, cardName)) {
                ((CardActivity) cardView).confirmButton.setEnabled(false);
            } else {
                ((CardActivity) cardView).confirmButton.setEnabled(true);
            }

        }
    }

    @Override
    public void submitCard(String cardNumber, String expiryMonth, String expiryYear, String cvv, String cardName) {
        // After destroy the activity is null, and nothing is submitted.
        if (this.activity == null) {
            Log2.error(this.logger, "submitCard fail, Activity null");
        } else {
            TranOdr odr = TranService.getInstance().getOdr(this.odrId);
            if (odr != null) {
                odr.isRealPhone();
            }

            boolean bindAction = this.isBindAction();
            TranOpCallback.CardCallback cardCallback = null;
            // Bind mode passes only the CVV and sends the stored card id instead of the number.
            if (bindAction && this.card != null) {
                boolean valid = false;
                String cardId = this.card.getCardId();
                if (CardUtils.isValidCvv(cvv) && !TextUtils.isEmpty(cardId)) {
                    valid = true;
                }

                // Invalid bind input leaves cardCallback null, so nothing is submitted and, unlike
                // add mode, nothing is logged.
                if (valid) {
                    // The constructor arguments are positional: month, CVV, year, number, name, as
                    // in the add-mode call below.
                    cardCallback = new TranOpCallback.CardCallback(null, cvv, null, null, null);
                    cardCallback.cardId = this.card.getCardId();
                }
            } else if (CardUtils.isValidCardInfo(expiryMonth, cardNumber, cvv, expiryYear, cardName)) {
                cardCallback = new TranOpCallback.CardCallback(expiryMonth, cvv, expiryYear, cardNumber, cardName);
                // Add mode sets cardId to null explicitly, while bind mode sets the stored id.
                cardCallback.cardId = null;
            } else {
                Log2.error(this.logger, "Card info error");
            }

            if (cardCallback != null) {
                cardCallback.execute(this.odrId, new TranListener() {
                    @Override
                    public void onStart() {
                        // The screen closes with result 20002 as soon as the transaction starts,
                        // not when it completes.
                        CardView cardView = CardPresenter.this.view;
                        if (cardView != null) {
                            ((CardActivity) cardView).setResult(20002);
                            ((CardActivity) cardView).finish();
                        }

                    }

                    @Override
                    public void onFailed() {
                        // On failure the screen stays open and only the loading indicator is
                        // hidden; this cast needs the view to be a BaseActivity2 as well.
                        CardView cardView = CardPresenter.this.view;
                        if (cardView != null) {
                            ((BaseActivity2) cardView).hideLoading();
                        }

                    }
                }, this.activity);
            }

        }
    }

    public final boolean isBindAction() {
        return this.action == 1;
    }

    @Override
    public void deleteCard() {
        // Does nothing, and logs nothing, unless the order exists, a card is set, the activity is
        // still held and CardUtils.getToken gives a non-empty token.
        TranOdr odr = TranService.getInstance().getOdr(this.odrId);
        String token = CardUtils.getToken(odr);
        if (odr != null && this.card != null && this.activity != null && !TextUtils.isEmpty(token)) {
            CardView cardView = this.view;
            if (cardView != null) {
                ((BaseActivity2) cardView).showLoading();
            }
            // Sends the stored card id, the order's mid, transaction type FC and TranService's
            // debug flag. The request runs only when execute is called at the end.
            DeleteCardRequest.create(this.activity, token, this.card.getCardId(), TranOdr.TRAN_TYPE.FC, odr.getMid(), TranService.getInstance().isDebug(), new ResultCallback() {
                @Override
                public void onSuccess(Object result, Object extra, boolean cache) {
                    // A null response only skips the log, and the screen still closes.
                    DeleteCardResponse response = (DeleteCardResponse) result;
                    if (response != null) {
                        if (response.isSuc()) {
                            Log2.debug(CardPresenter.this.logger, "delete card success");
                        } else {
                            Log2.error(CardPresenter.this.logger, "delete card Error :" + response.getMsg());
                        }
                    }

                    // Clears the shared card list while holding its lock, the same steps the error
                    // path takes.
                    List<Card> cards = ListCache.cardCache;
                    synchronized (cards) {
                        cards.clear();
                    }

                    // The result is 20001 whether or not the server reported success.
                    CardView cardView = CardPresenter.this.view;
                    if (cardView != null) {
                        ((CardActivity) cardView).setResult(20001);
                        ((CardActivity) cardView).hideLoading();
                        ((CardActivity) cardView).finish();
                    }

                }

                @Override
                public void onError(Exception e, Object extra) {
                    if (e != null) {
                        Log2.error(CardPresenter.this.logger, "delete card onResponseFailure :" + e.getMessage());
                    } else {
                        Log2.error(CardPresenter.this.logger, "delete card onResponseFailure");
                    }

                    // A failed request clears the list and closes the screen with result 20001,
                    // exactly as success does.
                    List<Card> cards = ListCache.cardCache;
                    synchronized (cards) {
                        cards.clear();
                    }

                    CardView cardView = CardPresenter.this.view;
                    if (cardView != null) {
                        ((CardActivity) cardView).setResult(20001);
                        ((CardActivity) cardView).hideLoading();
                        ((CardActivity) cardView).finish();
                    }

                }
            }).execute();
        }
    }
}
