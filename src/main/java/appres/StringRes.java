/*
 * Collects the string ids shown on the payment screens as int constants copied from R.string. They
 * cover the amount line, the result and native titles, the history label, and a text for each
 * result state. They also cover the card form's hints and validation messages, the KYC title and
 * email error, and the bank list labels.
 */
package appres;

import com.sylevik.share.villa.R;

/**
 * Texts of the payment screens.
 */
public final class StringRes {
    public static final int amountFormat = R.string.pay_amountFormat;
    public static final int tranResultTitle = R.string.pay_tranResultTitle;
    public static final int nativeTitle = R.string.pay_nativeTitle;
    public static final int historyLabel = R.string.pay_historyLabel;
    /**
     * successText, pendingText and failedText pair with the same three states in ColorRes and
     * DrawableRes.
     */
    public static final int successText = R.string.pay_successText;
    public static final int pendingText = R.string.pay_pendingText;
    public static final int failedText = R.string.pay_failedText;
    /**
     * These are the card form's hint and error texts; the inputs and error views they fill have
     * matching ids in ViewIdRes.
     */
    public static final int cardNumberTip = R.string.pay_cardNumberTip;
    public static final int requiredTip = R.string.pay_requiredTip;
    public static final int cardNumberInvalid = R.string.pay_cardNumberInvalid;
    public static final int expiryInvalid = R.string.pay_expiryInvalid;
    public static final int cvvTip = R.string.pay_cvvTip;
    public static final int cvvInvalid = R.string.pay_cvvInvalid;
    public static final int cardOptionTitle = R.string.pay_cardOptionTitle;
    public static final int kyc_title = R.string.pay_kyc_title;
    public static final int kyc_email_error = R.string.pay_kyc_email_error;
    /**
     * addCardLabel is the name CardOptionPresenterImpl gives the add-card row it appends to the
     * saved-card list.
     */
    public static final int addCardLabel = R.string.pay_addCardLabel;
    public static final int popularBanks = R.string.pay_popularBanks;
    public static final int allBanks = R.string.pay_allBanks;
}
