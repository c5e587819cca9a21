/*
 * Calls the fragment's showOpenErrorToast each time it is invoked.
 */
package org.bridato.zhx.mvvm.view.fragment

class SubscribeUiErrorToastAction(private val fragment: WalletFragment) : () -> Unit {

    override fun invoke() {
        fragment.showOpenErrorToast()
    }
}
