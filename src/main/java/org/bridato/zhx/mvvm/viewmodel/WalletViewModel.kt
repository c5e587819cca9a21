/*
 * Turns a JSON result string into WalletReturnData published on mWalletReturnData, and checks a
 * stored pay method before calling the inherited getUserInfo.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.WalletReturnData
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.utils.JsonUtil

class WalletViewModel(application: Application) : PaymentMethodViewModel(application) {

    val url = MutableLiveData<String>()

    val mWalletReturnData = MutableLiveData<WalletReturnData>()

    fun checkResult(result:String?){
        logI("WalletViewModel checkResult:"+result,"ccb")
        (!TextUtils.isEmpty(result) && result!!.contains("Cptl_AccNo") && result.contains("Svc_ID")).thenNoResult {
            try{
                val data = JsonUtil.getInstance().gson().fromJson(result,WalletReturnData::class.java)
                (data != null).thenNoResult {
                    mWalletReturnData.value = data
                }
            } catch (e: Exception) {
                // A malformed payload is only logged, and mWalletReturnData keeps its previous
                // value.
                logI("WalletViewModel checkResult json转行错误:" + e.message)
            }
        }
    }

    fun checkWalletState(){
        val creditCardPay = UserManager.getInstance().getPayMethod("001")
        (creditCardPay == null).thenNoResult {
            getUserInfo(false)
        }
    }
}
