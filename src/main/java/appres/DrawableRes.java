/*
 * Gathers drawable ids as constants: one icon per result state (success, pending, failed), two row
 * placeholders, and the card and add-card icons. The first three match the three ColorRes colours.
 */
package appres;

import com.sylevik.share.villa.R;

/**
 * Status icons and row placeholders.
 */
public final class DrawableRes {
    public static final int iconSuccess = R.drawable.pay_icon_success;
    public static final int iconPending = R.drawable.pay_icon_pending;
    public static final int iconFailed = R.drawable.pay_icon_failed;
    public static final int PLACEHOLDER = R.drawable.pay_placeholder;
    public static final int BANK_PLACEHOLDER = R.drawable.pay_bank_placeholder;
    public static final int ADD_CARD_ICON = R.drawable.pay_add_card;
    public static final int CARD_ICON = R.drawable.pay_card;
}
