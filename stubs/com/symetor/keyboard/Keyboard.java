// Stand-in for the vendor secure keyboard (no artifact served): the bound field keeps the system
// keyboard, as a password field of the given length and kind (0 letters, 1 digits).
package com.symetor.keyboard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Keyboard {

    private EditText editText;
    private int kbType;

    public void bind(EditText editText, SafeInterface.SafePlain safePlain) {
        this.editText = editText;
        setKbType(kbType);
    }

    public void setEncrypt(boolean encrypt) {
    }

    public void setShiftKey(boolean shiftKey) {
    }

    public void setNormalArrange(boolean normalArrange) {
    }

    public void setKbType(int kbType) {
        this.kbType = kbType;
        if (editText != null) {
            editText.setInputType(kbType == 1
                    ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void setInputLength(int length) {
        if (editText != null) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void close(boolean clear) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
