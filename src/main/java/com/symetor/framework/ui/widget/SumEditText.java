/*
 * After every edit, rewrites the text so that it starts with currencySign and has at most
 * validDigit characters after the first dot. The TextWatcher strips a leading sign, truncates the
 * decimals and puts the sign back. It replaces the whole Editable only when the result differs,
 * and the editing flag stops that replacement from re-entering the watcher.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Amount input: the text starts with the currency sign and keeps at most validDigit decimals.
 */
public class SumEditText extends EditText {

    public String currencySign = "";
    /**
     * Changes to validDigit or currencySign take effect at the next edit; existing text is not
     * reformatted.
     */
    public int validDigit = 2;

    public SumEditText(Context context) {
        super(context);
        init();
    }

    public SumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            private boolean editing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing) {
                    return;
                }
                String amount = s.toString();
                if (amount.startsWith(currencySign)) {
                    amount = amount.substring(currencySign.length());
                }
                // Only the first dot counts, and this step does not reject characters that are not
                // digits.
                int dot = amount.indexOf('.');
                // Example: with sign "$" and validDigit 2, the text "$12.345" gives amount
                // "12.345" with dot at 2 and 3 decimals, which is cut to "12.34".
                if (dot >= 0 && amount.length() - dot - 1 > validDigit) {
                    amount = amount.substring(0, dot + 1 + validDigit);
                }
                // An emptied field stays empty instead of showing a lone sign; typing "5" with
                // sign "$" becomes "$5".
                String text = amount.length() == 0 ? "" : currencySign + amount;
                if (!text.equals(s.toString())) {
                    // replace fires this watcher again, and the flag makes that nested call return
                    // at once.
                    editing = true;
                    s.replace(0, s.length(), text);
                    editing = false;
                }
            }
        });
    }

    public void setValidDigit(int validDigit) {
        this.validDigit = validDigit;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        // Null becomes an empty string, so the watcher's startsWith and concatenation never see
        // null.
        this.currencySign = currencySign == null ? "" : currencySign;
    }
}
