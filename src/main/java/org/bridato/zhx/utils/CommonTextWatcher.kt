/*
 * A TextWatcher with empty bodies for all three callbacks, so a subclass overrides only the ones
 * it needs.
 */
package org.bridato.zhx.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * 只需重写关心的回调
 */
open class CommonTextWatcher : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
