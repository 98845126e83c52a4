/*
 * Collects the layout ids of the payment screens as plain int constants, each copied from its
 * R.layout field. These cover the list, card, native, transaction, KYC and web activities, the
 * native and status fragments, list rows and headers, and the message and loading dialogs. Callers
 * inflate or set these ids through this class rather than naming R directly.
 */
package appres;

import com.sylevik.share.villa.R;

/**
 * Layouts of the payment screens, their rows and dialogs.
 */
public final class LayoutRes {
    public static final int listLayout = R.layout.pay_list;
    public static final int activityCard = R.layout.pay_activity_card;
    public static final int activityNative = R.layout.pay_activity_native;
    public static final int TRAN_LAYOUT = R.layout.pay_activity_tran;
    public static final int fragmentNative = R.layout.pay_fragment_native;
    public static final int fragmentTranStatus = R.layout.pay_fragment_tran_status;
    public static final int ITEM = R.layout.pay_item;
    public static final int HEADER = R.layout.pay_header;
    public static final int dialog_message = R.layout.pay_dialog_message;
    public static final int dialog_loading = R.layout.pay_dialog_loading;
    public static final int activity_kyc = R.layout.pay_activity_kyc;
    public static final int activityWeb = R.layout.pay_activity_web;
}
