/*
 * Routes an operation from the H5 return data to the fragment's CCBWallet. When both svc_ID and
 * cptl_AccNo are non-empty, type picks recharge, withdrawCash or goDetail. Otherwise the
 * refresh_again toast is shown.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.text.TextUtils
import org.bridato.zhx.R
import org.bridato.zhx.data.WalletH5ReturnData
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.thenNoResult

class Jump2HandAction(
    private val fragment: WalletFragment,
    private val para: WalletH5ReturnData
) : () -> Unit {

    override fun invoke() {
        (fragment.mCCBWallet).let {
            (!TextUtils.isEmpty(para.svc_ID) && !TextUtils.isEmpty(para.cptl_AccNo))
                .thenNoResult {
                    // Only types 2, 4 and 6 act. Any other type, for example the 1 that
                    // CheckWalletStateAction stores, does nothing and shows no toast.
                    when (para.type) {
                        2 -> {
                            it.recharge(para.svc_ID, para.cptl_AccNo)
                        }
                        4 -> {
                            it.withdrawCash(para.svc_ID, para.cptl_AccNo)
                        }
                        6 -> {
                            it.goDetail(para.svc_ID, para.cptl_AccNo)
                        }
                    }
                }.elseNoResult {
                    fragment.showMToast(fragment.getString(R.string.refresh_again))
                }
        }
    }
}
