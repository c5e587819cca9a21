/*
 * Builds a CCBWallet for the wallet activity whose listener logs each reported result under the
 * ccb tag, then calls the activity's updatePage.
 */
package org.bridato.zhx.mvvm.view.activity

import org.bridato.zhx.ccb.CCBWallet
import org.bridato.zhx.extentions.logI

class CCBWalletFactory(
    private val activity: WalletActivity
) : () -> CCBWallet {
    override fun invoke(): CCBWallet = CCBWallet(activity).apply {
        listener = {
            logI("CCBWallet.instance().initSDK result:$it", "ccb")
            this@CCBWalletFactory.activity.updatePage()
        }
    }
}
