package appres;

import com.sylevik.share.villa.R;

/**
 * Toolbar titles and the card screen's confirm text.
 */
public final class StringIds {
    /**
     * String resource ids. A string in the app with the same name, translations included, replaces
     * these when resources merge.
     */
    public static final int listTitle = R.string.pay_listTitle;
    public static final int addCardTitle = R.string.pay_addCardTitle;
    public static final int saveCardTitle = R.string.pay_saveCardTitle;
    public static final int saveCardConfirm = R.string.pay_saveCardConfirm;
}
