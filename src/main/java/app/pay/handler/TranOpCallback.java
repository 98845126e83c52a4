package app.pay.handler;

import android.app.Activity;

import app.pay.report.PayReport;
import app.pay.service.ReportEvent;
import app.transaction.TranListener;

import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

/**
 * The pay option the user chose (option, its code, the list level it was chosen from) and the
 * steps of paying with it: execute starts the payment on the order's session, the handler calls
 * onOrderCreated once the order exists, then onSuccess when the payment page or app is open, or
 * onFailure.
 */
public abstract class TranOpCallback {

    public TranOption option;
    /** The option detail: UPI app package, wallet or bank code. */
    public String code;
    public PayReport.PayOption.PayLevel level;
    /** The handler paying this option, set by BaseTranOdrImpl.start. */
    public BaseTranOdrImpl impl;
    public TranListener listener;

    /** Calls the handler's pay method for this kind of option. */
    protected abstract void dispatch(BaseTranOdrImpl impl);

    public void onOrderCreated() {
        // Until start binds a handler, impl is null and order creation dispatches nothing.
        if (impl != null) {
            dispatch(impl);
        }
    }

    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void onFailure(String msg) {
        // msg is not passed on; the listener only learns that the payment failed.
        if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * Saves this option as the order's choice and starts paying it on the order's session; without a
     * session (the pay screen is gone) the listener fails at once.
     */
    public void execute(String odrId, TranListener listener, Activity activity) {
        // Kept even when the session is missing, so later onSuccess and onFailure calls still
        // reach it.
        this.listener = listener;
        ReportEvent event = TranService.getEvent(odrId);
        // With no session, onStart is never called, only onFailed.
        if (event == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        // The choice is saved before onStart and startPay run.
        TranService.getInstance().setOption(odrId, option);
        if (listener != null) {
            listener.onStart();
        }
        event.startPay(this);
    }

    /**
     * code is the package of the UPI app to pay with.
     */
    public static class UpiCallback extends TranOpCallback {
        public UpiCallback(String code, PayReport.PayOption.PayLevel level) {
            this.option = TranOption.UPI;
            this.code = code;
            this.level = level;
        }

        @Override
        protected void dispatch(BaseTranOdrImpl impl) {
            impl.payByUpi(this);
        }
    }

    public static class TaskCallback extends TranOpCallback {
        /**
         * Shown in the list. code identifies the wallet or bank.
         */
        public final String name;
        public final String icon;

        public TaskCallback(String name, String code, TranOption option, PayReport.PayOption.PayLevel level, String icon) {
            this.name = name;
            this.code = code;
            this.option = option;
            this.level = level;
            this.icon = icon;
        }

        @Override
        protected void dispatch(BaseTranOdrImpl impl) {
            impl.payWithTaskInfo(this);
        }
    }

    public static class WebCallback extends TranOpCallback {
        public WebCallback() {
            // code and level stay null.
            this.option = TranOption.SimpleTran;
        }

        @Override
        protected void dispatch(BaseTranOdrImpl impl) {
            impl.openWebPay(this);
        }
    }

    public static class CardCallback extends TranOpCallback {
        public final String expiryMonth;
        public final String cvv;
        public final String expiryYear;
        public final String cardNumber;
        public final String holderName;
        /** A saved card's id; null for a new card. */
        public String cardId;

        /**
         * The argument order is month, cvv, year, number, name. This is not the order of
         * CardUtils.isValidCardInfo, so mind it when passing fields.
         */
        public CardCallback(String expiryMonth, String cvv, String expiryYear, String cardNumber, String holderName) {
            this.option = TranOption.CARD;
            this.expiryMonth = expiryMonth;
            this.cvv = cvv;
            this.expiryYear = expiryYear;
            this.cardNumber = cardNumber;
            this.holderName = holderName;
        }

        @Override
        protected void dispatch(BaseTranOdrImpl impl) {
            impl.payWithCard(this);
        }
    }
}
