package com.sylevik.share.xasd.pxfq.yap.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Card number field: digits are shown in groups of four while typing.
 */
public class CardNumberEditView extends AppCompatEditText {
    private boolean formatting;

    public CardNumberEditView(Context context) {
        this(context, null);
    }

    public CardNumberEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CardNumberEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the keyboard: a digits key listener would also filter out the spaces, the slash and a
        // saved card's mask.
        setRawInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A locked saved card shows its masked number as given.
                if (formatting || !isEnabled()) {
                    return;
                }
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    public String getTextTrim() {
        return getText() == null ? "" : getText().toString().replace(" ", "").trim();
    }
}
