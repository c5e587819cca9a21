/*
 * Copies each WalletReturnData update into the fragment's mWalletH5ReturnData, so the fragment
 * keeps one object holding type, cptl_AccNo and svc_ID. If there is no object yet, it creates one;
 * otherwise it overwrites those three fields in place.
 */
package org.bridato.zhx.mvvm.view.fragment

import androidx.lifecycle.Observer
import org.bridato.zhx.data.WalletH5ReturnData
import org.bridato.zhx.data.WalletReturnData
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult

class WalletFragmentReturnDataObserver(private val fragment: WalletFragment) : Observer<WalletReturnData> {
    override fun onChanged(walletReturnData: WalletReturnData?) {
        logI("WalletActivity解析返回数据:$walletReturnData","ccb")
        (fragment.mWalletH5ReturnData == null).thenNoResult {
            // The fourth constructor argument is an empty string, and the `!!` throws a
            // NullPointerException if the observer gets a null update.
            fragment.mWalletH5ReturnData = WalletH5ReturnData(
                walletReturnData!!.type,
                walletReturnData.cptl_AccNo,
                walletReturnData.svc_ID,""
            )
        }.elseNoResult {
            // Updating in place keeps the same object the fragment already holds, so its fields
            // not copied here keep their earlier values.
            fragment.mWalletH5ReturnData?.type = walletReturnData!!.type
            fragment.mWalletH5ReturnData?.cptl_AccNo = walletReturnData!!.cptl_AccNo
            fragment.mWalletH5ReturnData?.svc_ID = walletReturnData!!.svc_ID
        }
    }

}
