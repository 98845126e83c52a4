package com.sylevik.share.xasd.pxfq.yap.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A numeric card field that rewrites its text into its display form while typing.
 */
abstract class FormattedEditText extends AppCompatEditText {
    private boolean formatting;

    FormattedEditText(Context context, AttributeSet attrs, int defStyle) {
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
                String text = format(s.toString());
                if (text != null && !text.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), text);
                    formatting = false;
                }
            }
        });
    }

    /** The display form of the typed text, or null to leave it as it is. */
    abstract String format(String text);
}
