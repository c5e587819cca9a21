/*
 * Picks a wallet operation by the return data's type and passes it the service ID and account
 * number, or toasts a refresh prompt when either one is missing.
 */
package org.bridato.zhx.mvvm.view.activity

import android.text.TextUtils
import org.bridato.zhx.R
import org.bridato.zhx.data.WalletH5ReturnData
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.thenNoResult

class Jump2HandValidate(
    private val activity: WalletActivity,
    private val para: WalletH5ReturnData
) : () -> Unit {
    override fun invoke() {
        activity.mCCBWallet.apply {
            (!TextUtils.isEmpty(para.Svc_ID) && !TextUtils.isEmpty(para.Cptl_AccNo))
                .thenNoResult {
                    // Type 2 recharges, 4 withdraws cash and 6 opens details, each with the same
                    // ID pair; any other type, for example 3, does nothing.
                    when (para.type) {
                        2 -> {
                            recharge(para.Svc_ID, para.Cptl_AccNo)
                        }
                        4 -> {
                            withdrawCash(para.Svc_ID, para.Cptl_AccNo)
                        }
                        6 -> {
                            goDetail(para.Svc_ID, para.Cptl_AccNo)
                        }
                        else -> {
                        }
                    }
                }
                .elseNoResult {
                    this@Jump2HandValidate.activity.showMToast(
                        this@Jump2HandValidate.activity.getString(R.string.refresh_again)
                    )
                }
        }
    }
}
