/*
 * Passes a cardManage call for para.svc_ID as a block to the CCBWallet's handleCCBAction, which
 * decides when that block runs.
 */
package org.bridato.zhx.mvvm.view.fragment

import org.bridato.zhx.data.WalletH5ReturnData

class Jump2HandCcbAction(
    private val fragment: WalletFragment,
    private val para: WalletH5ReturnData
) : () -> Unit {
    override fun invoke() {
        fragment.mCCBWallet.handleCCBAction {
            fragment.mCCBWallet.cardManage(para.svc_ID)
        }
    }
}
