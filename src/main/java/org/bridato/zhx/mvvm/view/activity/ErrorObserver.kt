/*
 * Observes a Boolean error flag and passes it, with the network-error toast action, to
 * thenNoResult.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.lifecycle.Observer
import org.bridato.zhx.extentions.thenNoResult

class ErrorObserver(val activity: JourneyDetailActivity) : Observer<Boolean> {
    override fun onChanged(error: Boolean) {
        error.thenNoResult(ErrorNetworkAction(this@ErrorObserver))
    }
}
