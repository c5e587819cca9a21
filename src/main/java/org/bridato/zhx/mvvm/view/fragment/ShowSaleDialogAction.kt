/*
 * Creates a WalletOpenSuDialog from the fragment's recharge title and content, with null values
 * replaced by "". It stores the dialog in mWalletOpenSuDialog and wires onEnsure to a CCBWallet
 * recharge.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.text.TextUtils
import org.bridato.zhx.widget.dialog.WalletOpenSuDialog
import org.bridato.zhx.widget.dialog.WalletOpenSuDialogListener

class ShowSaleDialogAction(private val fragment: WalletFragment) : () -> Unit {

    override fun invoke() {
        fragment.mWalletOpenSuDialog = WalletOpenSuDialog(
            fragment.activity!!,
            fragment.mRechargeTitle ?: "", fragment.mRechargeContent ?: ""
        ).apply {
            mWalletOpenSuDialogListener = object : WalletOpenSuDialogListener {
                override fun onEnsure() {
                    // onEnsure does nothing when mWalletH5ReturnData is null. A recharge needs
                    // both svc_ID and cptl_AccNo to be non-empty, or else a fixed toast is shown.
                    fragment.mWalletH5ReturnData
                        ?.let {
                            if (!TextUtils.isEmpty(it.svc_ID) && !TextUtils.isEmpty(it.cptl_AccNo)) {
                                fragment.mCCBWallet.recharge(it.svc_ID, it.cptl_AccNo)
                            } else {
                                fragment.showMToast("请下拉刷新页面重试")
                            }
                        }

                }

                override fun onCancel() {
                    // DO NOTHING
                }

            }
        }
    }
}
