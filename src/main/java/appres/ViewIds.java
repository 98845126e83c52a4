package appres;

import com.sylevik.share.villa.R;

/**
 * Empty-list texts of the option lists.
 */
public final class ViewIds {
    /**
     * These are string resource ids, not view ids, despite the class name.
     */
    public static final int NB_TITLE = R.string.pay_nb_title;
    public static final int UPI_TITLE = R.string.pay_upi_title;
    public static final int MELRIVO_TITLE = R.string.pay_melrivo_title;
}
