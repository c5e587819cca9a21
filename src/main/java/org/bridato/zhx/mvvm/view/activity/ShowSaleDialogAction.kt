/*
 * Creates the recharge offer dialog from the activity's title and content and stores it on the
 * activity; confirming recharges with the saved service ID and account number.
 */
package org.bridato.zhx.mvvm.view.activity

import android.text.TextUtils
import org.bridato.zhx.widget.dialog.WalletOpenSuDialog
import org.bridato.zhx.widget.dialog.WalletOpenSuDialogListener

class ShowSaleDialogAction(
    private val activity: WalletActivity
) : () -> Unit {
    override fun invoke() {
        // A null title or content becomes an empty string.
        val title = activity.mRechargeTitle ?: ""
        val content = activity.mRechargeContent ?: ""

        activity.mWalletOpenSuDialog = WalletOpenSuDialog(activity, title, content).apply {
            mWalletOpenSuDialogListener = object : WalletOpenSuDialogListener {
                override fun onEnsure() {
                    // With no return data nothing happens; if either ID is empty, a
                    // pull-to-refresh toast appears in place of the recharge.
                    this@ShowSaleDialogAction.activity.mWalletH5ReturnData?.apply {
                        if (!TextUtils.isEmpty(Svc_ID) && !TextUtils.isEmpty(Cptl_AccNo)) {
                            this@ShowSaleDialogAction.activity.mCCBWallet.recharge(Svc_ID, Cptl_AccNo)
                        } else {
                            this@ShowSaleDialogAction.activity.showMToast("请下拉刷新页面重试")
                        }
                    }
                }

                override fun onCancel() {}
            }
        }
    }
}
