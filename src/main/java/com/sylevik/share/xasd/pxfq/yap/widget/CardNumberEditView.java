package com.sylevik.share.xasd.pxfq.yap.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Card number field: digits are shown in groups of four while typing.
 */
public class CardNumberEditView extends FormattedEditText {

    public CardNumberEditView(Context context) {
        this(context, null);
    }

    public CardNumberEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CardNumberEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    String format(String text) {
        // A locked saved card shows its masked number as given.
        if (!isEnabled()) {
            return null;
        }
        String digits = text.replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        return grouped.toString();
    }

    public String getTextTrim() {
        return getText() == null ? "" : getText().toString().replace(" ", "").trim();
    }
}
