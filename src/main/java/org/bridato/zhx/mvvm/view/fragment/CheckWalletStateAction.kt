/*
 * Copies the account number and service ID into the fragment's shared mWalletH5ReturnData with
 * type 1, creating the object when it is null or updating it in place otherwise.
 */
package org.bridato.zhx.mvvm.view.fragment

import org.bridato.zhx.data.WalletH5ReturnData
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.thenNoResult

class CheckWalletStateAction(
    private val fragment: WalletFragment,
    private val accNo: String?, private val svcId: String?
) : () -> Unit {

    override fun invoke() {
        (fragment.mWalletH5ReturnData == null)
            .thenNoResult {
                // Both accNo and svcId must be non-null on either branch, since !! throws
                // otherwise.
                fragment.mWalletH5ReturnData =
                    WalletH5ReturnData(1, accNo!!, svcId!!, "")
            }.elseNoResult {
                fragment.mWalletH5ReturnData?.let {
                    it.type = 1
                    it.cptl_AccNo = accNo!!
                    it.svc_ID = svcId!!
                }
            }
    }
}
