/*
 * Observes a Boolean and passes it to the thenNoResult extension together with a
 * FindPwdSubscribeAction bound to this observer's FindPwdActivity.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.lifecycle.Observer
import org.bridato.zhx.extentions.thenNoResult

internal class FindPwdSubscribeObserver<T : Boolean>(val activity: FindPwdActivity) : Observer<T>{
    override fun onChanged(t: T) {
        t.thenNoResult(FindPwdSubscribeAction(this))
    }
}
