package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.addTo
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import org.bridato.zhx.R
import org.bridato.zhx.extentions.result
import org.bridato.zhx.mall.data.MerchantBase
import org.bridato.zhx.mall.mvvm.model.MerchantModel

class MerChantViewModel(application: Application) : BaseViewModel(application) {

    private val mModel: MerchantModel by lazy {
        MerchantModel(
            loginOverTime
        )
    }
    val merchantBaseInfo = MutableLiveData<MerchantBase>()
    fun getMerchantBaseInfo(code: String) {
        // Nothing here turns the loading dialog on, so the first callback has nothing to clear.
        mModel.getMerchantBaseInfo(code).result({
        }, {
            // A null payload leaves the previous merchant info unchanged.
            it.data?.let {
                merchantBaseInfo.value = it
            }
        }, { _, errMsg ->
            //后台返回数据错误的回调
            errMsg?.let { toastMsg.value = it }
            refreshIconVisibility = false
        }, {
            // Every exception, a network failure included, ends in the generic server-error toast.
            dialogShow = false
            refreshIconVisibility = false
            toastResId.value = R.string.error_server
        })?.addTo(autoDisposable)
    }
}
