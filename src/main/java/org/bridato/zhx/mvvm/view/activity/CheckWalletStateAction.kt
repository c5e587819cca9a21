/*
 * Stores the account number and service ID in the activity's wallet return data with type 1,
 * building a new object in the thenNoResult branch when none exists and updating the existing one
 * in the elseNoResult branch.
 */
package org.bridato.zhx.mvvm.view.activity

import org.bridato.zhx.data.WalletH5ReturnData
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.thenNoResult

class CheckWalletStateAction(
    private val activity: WalletActivity,
    private val accNo: String?,
    private val svcId: String?
) : () -> Unit {
    override fun invoke() {
        (activity.mWalletH5ReturnData == null)
            .thenNoResult {
                // Both accNo and svcId must be non-null, since !! throws NullPointerException
                // otherwise.
                activity.mWalletH5ReturnData = WalletH5ReturnData(1, accNo!!, svcId!!, "")
            }
            .elseNoResult {
                activity.mWalletH5ReturnData?.apply {
                    type = 1
                    Cptl_AccNo = accNo!!
                    Svc_ID = svcId!!
                }
            }
    }
}
