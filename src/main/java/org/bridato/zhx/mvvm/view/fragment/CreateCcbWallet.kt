/*
 * Builds a CCBWallet for the fragment's activity; its listener logs the SDK init result under the
 * "ccb" tag and then refreshes the page through updatePage.
 */
package org.bridato.zhx.mvvm.view.fragment

import org.bridato.zhx.ccb.CCBWallet
import org.bridato.zhx.extentions.logI

class CreateCcbWallet(private val fragment: WalletFragment) : () -> CCBWallet {
    override fun invoke(): CCBWallet {
        return CCBWallet(fragment.activity!!).apply {
            listener = {
                "CCBWallet.instance().initSDK result:$it".logI("ccb")
                fragment.updatePage()
            }
        }
    }
}
