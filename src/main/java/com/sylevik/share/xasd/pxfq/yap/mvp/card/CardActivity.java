/*
 * Screen where the user enters a card's number, name, expiry and CVV for an order. Its work goes
 * to a CardContract presenter, which onCreate creates unless one was injected; onCreate then loads
 * it from the launching intent and starts it. One shared text watcher sends every edit to
 * updateSubmitState and shows a hint for the focused field. One focus listener checks a field's
 * validity when focus leaves it. Confirm hands the five values to submitCard, cancel calls
 * deleteCard, and the two static launchers differ only in the action extra (2 or 1) and the
 * optional card extra.
 */
package com.sylevik.share.xasd.pxfq.yap.mvp.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import appres.LayoutRes;
import appres.StringRes;
import appres.ViewIdRes;

import com.sylevik.share.xasd.pxfq.yap.model.Card;
import com.sylevik.share.xasd.pxfq.yap.widget.CardExpiryEditView;
import com.sylevik.share.xasd.pxfq.yap.widget.CardNumberEditView;

import app.mvp.Presenter;

import app.net.CardUtils;

import util.ClickGuard;

import app.base.BaseActivity2;

import app.card.mvp.CardContract;
import app.card.mvp.CardPresenter;
import app.card.mvp.CardView;

/**
 * 银行卡信息输入页面，与订单绑定。
 */
public class CardActivity extends BaseActivity2 implements View.OnClickListener, CardView {
    public CardNumberEditView cardNumberView;
    public EditText cardNameEdit;
    public CardExpiryEditView expiryView;
    public EditText cvvEdit;
    public TextView cardNumberError;
    public TextView expiryError;
    public TextView cvvError;
    public Button confirmButton;
    public Button cancelButton;
    /**
     * Either injected through setPresenter before onCreate or built in onCreate. The click, back,
     * destroy and text-change handlers check it for null before using it.
     */
    public CardContract presenter;

    /**
     * launch the card activity for a card payment.
     *
     * @param activity    原先的Activity
     * @param odrId       order id
     * @param requestCode 启动这个activity 需要的请求码
     */
    public static void launchForOrder(Activity activity, String odrId, int requestCode) {
        // A null or empty order id launches nothing, so the caller never receives a result for
        // requestCode. Action 2 sets this launch apart from launchWithCard, which sends action 1.
        if (!TextUtils.isEmpty(odrId)) {
            Intent intent = new Intent(activity, CardActivity.class);
            intent.putExtra("odrId", odrId);
            intent.putExtra("action", 2);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * launch the card activity for a card payment with card.
     *
     * @param activity    上一个activity
     * @param odrId       order id
     * @param card        using the card
     * @param requestCode launch 请求码
     */
    public static void launchWithCard(Activity activity, String odrId, Card card, int requestCode) {
        // Uses the same empty-id guard as launchForOrder. The card goes into the intent as an
        // extra, so Card must be a type that putExtra accepts.
        if (!TextUtils.isEmpty(odrId)) {
            Intent intent = new Intent(activity, CardActivity.class);
            intent.putExtra("odrId", odrId);
            intent.putExtra("action", 1);
            intent.putExtra("card", card);
            activity.startActivityForResult(intent, requestCode);
        }
    }
    

    @Override
    public int getLayoutId() {
        return LayoutRes.activityCard;
    }

    /**
     * Casts to CardContract, so passing any other Presenter type throws ClassCastException here.
     */
    public void setPresenter(Presenter presenter) {
        this.presenter = (CardContract) presenter;
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs first, and only then is the presenter told through
        // onBack.
        super.onBackPressed();
        if (presenter != null) {
            presenter.onBack();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIdRes.confirmButton) {
            // confirm, 如果不是快速点击
            if (!ClickGuard.isFastClick()) {
                // Values are read at click time: name and CVV are trimmed, the number comes from
                // getTextTrim, and the expiry is split into month and year. They are passed in the
                // order number, month, year, cvv, name.
                String cardName = cardNameEdit.getText().toString().trim();
                String cardNumber = cardNumberView.getTextTrim();
                String expiryYear = expiryView.getYear();
                String expiryMonth = expiryView.getMonth();
                String cvv = cvvEdit.getText().toString().trim();
                if (presenter != null) {
                    presenter.submitCard(cardNumber, expiryMonth, expiryYear, cvv, cardName);
                }
            }
        } else if (id == ViewIdRes.cancelButton) {
            // Cancel does not finish the screen itself. It only asks the presenter to delete the
            // card, behind the same fast-click guard as confirm.
            if (!ClickGuard.isFastClick()) {
                if (presenter != null) {
                    presenter.deleteCard();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before the listeners are attached below. The name field gets the
        // text watcher but not the focus listener, so it is never checked when it loses focus.
        cardNumberView = findViewById(ViewIdRes.cardNumberInput);
        cardNameEdit = findViewById(ViewIdRes.cardNameInput);
        expiryView = findViewById(ViewIdRes.cardExpiryInput);
        cvvEdit = findViewById(ViewIdRes.cardCvvInput);
        confirmButton = findViewById(ViewIdRes.confirmButton);
        cancelButton = findViewById(ViewIdRes.cancelButton);
        cardNumberError = findViewById(ViewIdRes.cardNumberError);
        expiryError = findViewById(ViewIdRes.cardExpiryError);
        cvvError = findViewById(ViewIdRes.cardCvvError);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cardNumberView.addTextChangedListener(textWatcher);
        cardNameEdit.addTextChangedListener(textWatcher);
        expiryView.addTextChangedListener(textWatcher);
        cvvEdit.addTextChangedListener(textWatcher);
        cardNumberView.setOnFocusChangeListener(focusListener);
        expiryView.setOnFocusChangeListener(focusListener);
        cvvEdit.setOnFocusChangeListener(focusListener);
        // A presenter injected before onCreate is kept. Otherwise a CardPresenter is built, with
        // this activity passed as both arguments.
        if (presenter == null) {
            presenter = new CardPresenter(this, this);
        }
        // 初始化intent，获取参数
        presenter.initFromIntent(getIntent());
        if (presenter != null) {
            // initFromIntent has already run, so start sees whatever the presenter read from the
            // intent.
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
    
    /**
     * Built as a field initializer, so it exists before onCreate registers it. It is shared by all
     * four inputs, so an edit in any field recomputes the submit state from every field, not only
     * the edited one.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String cardName = cardNameEdit.getText().toString().trim();
            String cardNumber = cardNumberView.getTextTrim();
            String expiryYear = expiryView.getYear();
            String expiryMonth = expiryView.getMonth();
            String cvv = cvvEdit.getText().toString().trim();
            if (presenter != null) {
                presenter.updateSubmitState(cardNumber, expiryMonth, expiryYear, cvv, cardName);
            }
            // 获取正在编辑的输入框
            View focusView = getCurrentFocus();
            // getCurrentFocus returns null when no view has focus; then only the submit state is
            // updated. The name field has no branch, so typing in it never shows a hint.
            if (focusView != null) {
                int id = focusView.getId();
                if (id == ViewIdRes.cardNumberInput) {
                    // While the user types, the focused field shows its tip text through
                    // showFieldError. Full validity is checked only when focus leaves the field.
                    CardUtils.showFieldError(cardNumberView, cardNumberError, StringRes.cardNumberTip);
                } else if (id == ViewIdRes.cardExpiryInput) {
                    CardUtils.showFieldError(expiryView, expiryError, StringRes.requiredTip);
                } else if (id == ViewIdRes.cardCvvInput) {
                    CardUtils.showFieldError(cvvEdit, cvvError, StringRes.requiredTip);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 只有输入框失去焦点的时候才做报错处理。
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // 只有输入框失去焦点的时候才会去检查它内容的合法性
                int id = v.getId();
                if (id == ViewIdRes.cardNumberInput) {
                    String cardNumber = cardNumberView.getTextTrim();
                    boolean pass = CardUtils.isValidCardNumber(cardNumber);
                    // Validity is decided just above by isValidCardNumber and passed to
                    // validateField together with the tip string and the invalid-message string.
                    CardUtils.validateField(cardNumberView, cardNumber, cardNumberError,
                            StringRes.cardNumberTip, StringRes.cardNumberInvalid, pass);
                } else if (id == ViewIdRes.cardExpiryInput) {
                    String expiryMonth = expiryView.getMonth();
                    String expiryYear = expiryView.getYear();
                    boolean pass = CardUtils.isValidExpiry(expiryMonth, expiryYear);
                    // The pass result comes from month and year separately, but validateField
                    // receives the combined text from getTextInterval.
                    CardUtils.validateField(expiryView, expiryView.getTextInterval(),
                            expiryError, StringRes.requiredTip, StringRes.expiryInvalid, pass);
                } else if (id == ViewIdRes.cardCvvInput) {
                    String cvv = cvvEdit.getText().toString().trim();
                    boolean pass = CardUtils.isValidCvv(cvv);
                    CardUtils.validateField(cvvEdit, cvv, cvvError,
                            StringRes.cvvTip, StringRes.cvvInvalid, pass);
                }
            }
        }
    };
}
