/*
 * Toasts the given message, with 1 as the extra argument, behind a check that it is neither null
 * nor empty.
 */
package org.bridato.zhx.mvvm.view.activity

import android.text.TextUtils
import org.bridato.zhx.extentions.thenNoResult

class OnActivityResultToast(
    private val activity: WalletActivity,
    private val msg: String?
) : () -> Unit {
    override fun invoke() {
        (!TextUtils.isEmpty(msg)).thenNoResult {
            activity.showMToast(msg!!, 1)
        }
    }
}
