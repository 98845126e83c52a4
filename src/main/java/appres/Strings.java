package appres;

import com.sylevik.share.villa.R;

/**
 * Header texts of the option lists.
 */
public final class Strings {
    /**
     * A string resource id, like those in ViewIds.
     */
    public static final int melrivo_header = R.string.pay_melrivo_header;
}
