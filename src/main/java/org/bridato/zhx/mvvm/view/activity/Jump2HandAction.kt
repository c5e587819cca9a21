/*
 * Has the activity's wallet run, through handleCCBAction, a block that opens card management for
 * the stored service ID.
 */
package org.bridato.zhx.mvvm.view.activity

import org.bridato.zhx.data.WalletH5ReturnData

class Jump2HandAction(
    private val activity: WalletActivity,
    private val para: WalletH5ReturnData
) : () -> Unit {
    override fun invoke(): Unit = activity.mCCBWallet.handleCCBAction {
        activity.mCCBWallet.cardManage(para.Svc_ID)
    }
}
