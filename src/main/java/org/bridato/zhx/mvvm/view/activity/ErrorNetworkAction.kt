/*
 * Action that, when invoked, shows the network-error string through the owner's activity.
 */
package org.bridato.zhx.mvvm.view.activity

import org.bridato.zhx.R

class ErrorNetworkAction(private val owner: ErrorObserver) : Function0<Unit> {
    override fun invoke() = with(owner) {
        activity.showMToast(R.string.error_network)
    }

}
