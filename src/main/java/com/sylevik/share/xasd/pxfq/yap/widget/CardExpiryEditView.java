package com.sylevik.share.xasd.pxfq.yap.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Expiry field in MM/YY form: the slash goes in once a digit follows the month.
 */
public class CardExpiryEditView extends FormattedEditText {

    public CardExpiryEditView(Context context) {
        this(context, null);
    }

    public CardExpiryEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CardExpiryEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    String format(String text) {
        String digits = text.replace("/", "");
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        return digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
    }

    public String getTextInterval() {
        return getText() == null ? "" : getText().toString().trim();
    }

    public String getMonth() {
        String text = getTextInterval();
        return text.length() >= 2 ? text.substring(0, 2) : "";
    }

    public String getYear() {
        String text = getTextInterval();
        int slash = text.indexOf('/');
        return slash < 0 ? "" : text.substring(slash + 1);
    }
}
