/*
 * Collects the view ids of the payment screens, list rows and dialogs as int constants copied from
 * R.id. Screens and adapters look up views through these names. The ids fall into groups: the
 * shared toolbar and list views, the card form, the result page, list rows, the message and
 * loading dialogs, and the KYC form.
 */
package appres;

import com.sylevik.share.villa.R;

/**
 * View ids of the payment screens, their rows and dialogs.
 */
public final class ViewIdRes {
    /**
     * These are the toolbar, loading, list, web and empty-state views that several screens share.
     */
    public static final int titleText = R.id.pay_title_text;
    public static final int backButton = R.id.pay_back_button;
    public static final int loadingView = R.id.pay_loading_view;
    public static final int recyclerView = R.id.pay_recycler_view;
    public static final int webView = R.id.pay_web_view;
    public static final int emptyView = R.id.pay_empty_view;
    public static final int emptyText = R.id.pay_empty_text;
    public static final int subtitleText = R.id.pay_subtitle_text;
    /**
     * These are the card entry form's views. Each of the number, expiry and CVV inputs has a
     * matching error view below, while the name input has none.
     */
    public static final int newCardOnlyView = R.id.pay_new_card_only_view;
    public static final int cardNumberInput = R.id.pay_card_number_input;
    public static final int cardNameInput = R.id.pay_card_name_input;
    public static final int cardExpiryInput = R.id.pay_card_expiry_input;
    public static final int cardCvvInput = R.id.pay_card_cvv_input;
    public static final int cardNumberError = R.id.pay_card_number_error;
    public static final int cardExpiryError = R.id.pay_card_expiry_error;
    public static final int cardCvvError = R.id.pay_card_cvv_error;
    /**
     * These are the form's confirm and cancel buttons and the container a fragment is placed into.
     */
    public static final int confirmButton = R.id.pay_confirm_button;
    public static final int cancelButton = R.id.pay_cancel_button;
    public static final int fragmentContainer = R.id.pay_fragment_container;
    /**
     * These are the result page's views: its status text and icon, one id for each result variant,
     * and the amount and order id texts.
     */
    public static final int statusText = R.id.pay_status_text;
    public static final int statusIcon = R.id.pay_status_icon;
    public static final int stubSuccess = R.id.pay_stub_success;
    public static final int stubPending = R.id.pay_stub_pending;
    public static final int stubFailedPlain = R.id.pay_stub_failed_plain;
    public static final int stubFailedOrder = R.id.pay_stub_failed_order;
    public static final int amountText = R.id.pay_amount_text;
    public static final int orderIdText = R.id.pay_order_id_text;
    /**
     * These are the views of one list row: its title and icon. TAG_CODE is an id value, not a view
     * in a layout here.
     */
    public static final int TITLE = R.id.pay_item_title;
    public static final int ICON = R.id.pay_item_icon;
    public static final int TAG_CODE = R.id.pay_tag_code;
    /**
     * These are the message dialog's text and close button, and the loading dialog's loading and
     * failed views.
     */
    public static final int message_text = R.id.pay_message_text;
    public static final int close_button = R.id.pay_close_button;
    public static final int loading_view = R.id.pay_dialog_loading_view;
    public static final int failed_view = R.id.pay_failed_view;
    /**
     * These are the KYC screen's back icon, title, name and email inputs, and submit button.
     */
    public static final int back_ic = R.id.pay_back_ic;
    public static final int top_title = R.id.pay_top_title;
    public static final int name_input = R.id.pay_name_input;
    public static final int email_input = R.id.pay_email_input;
    public static final int submit_btn = R.id.pay_submit_btn;
}
