/*
 * Declares a single callback, onUpdate, that takes no arguments and returns nothing.
 */
package com.sydalin.android.base.widget

interface EditTextListener {
    fun onUpdate()
}
