package com.sylevik.share.xasd.pxfq.yap.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Expiry field in MM/YY form: the slash goes in once a digit follows the month.
 */
public class CardExpiryEditView extends AppCompatEditText {
    private boolean formatting;

    public CardExpiryEditView(Context context) {
        this(context, null);
    }

    public CardExpiryEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CardExpiryEditView(Context context, AttributeSet attrs, int defStyle) {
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
                if (formatting) {
                    return;
                }
                String digits = s.toString().replace("/", "");
                if (digits.length() > 4) {
                    digits = digits.substring(0, 4);
                }
                String text = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
                if (!text.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), text);
                    formatting = false;
                }
            }
        });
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
