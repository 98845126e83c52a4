/*
 * Holds the colour resource ids of the three result states, success, pending and failed, as
 * constants that screens read through this class.
 */
package appres;

import com.sylevik.share.villa.R;

/**
 * Status colours of the result page.
 */
public final class ColorRes {
    public static final int colorSuccess = R.color.pay_colorSuccess;
    public static final int colorPending = R.color.pay_colorPending;
    public static final int colorFailed = R.color.pay_colorFailed;
}
