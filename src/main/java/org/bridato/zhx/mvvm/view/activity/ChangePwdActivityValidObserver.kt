/*
 * Handles a verification result for ChangePwdActivity: success stores the token and moves the
 * screen to state 2, and failure shows the verify error.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.lifecycle.Observer
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.thenNoResult

class ChangePwdActivityValidObserver constructor(val changePwdActivity: ChangePwdActivity): Observer<Pair<Boolean,String>> {
    override fun onChanged(it: Pair<Boolean,String>) {
        it.first thenNoResult {
            changePwdActivity.mValidToken = it.second
            // The token and state are set before setViewVisibility, so that call runs with the new
            // values.
            changePwdActivity.mState = 2
            changePwdActivity.setViewVisibility()

        } elseNoResult {
            changePwdActivity.setErrorVerifyVisible(true)
        }

    }
}
