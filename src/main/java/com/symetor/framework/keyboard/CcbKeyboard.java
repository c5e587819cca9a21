/*
 * Turns EditText fields into numeric or text password inputs and remembers, through a focus
 * listener, which registered field most recently gained focus. hideKeyboard asks the
 * InputMethodManager to close the soft keyboard for that field's window.
 */
package com.symetor.framework.keyboard;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Password keyboard of the framework: registered password fields take the keyboard layer's input
 * type, and hideKeyboard closes the keyboard of the field last focused.
 */
public class CcbKeyboard {

    /**
     * Held weakly so that a remembered field does not keep its screen in memory. It stays null
     * until a registered field first gains focus.
     */
    private static WeakReference<EditText> current;

    public static void registerEditText(EditText editText) {
        registerEditText(editText, CcbKeyboardLayer.DIG);
    }

    public static void registerEditText(final EditText editText, CcbKeyboardLayer layer) {
        editText.setInputType(layer == CcbKeyboardLayer.DIG
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Setting this listener replaces any focus listener the field already had.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    current = new WeakReference<EditText>(editText);
                }
            }
        });
    }

    public static void hideKeyboard() {
        EditText editText = current == null ? null : current.get();
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
