package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.addTo
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import org.bridato.zhx.R
import org.bridato.zhx.extentions.result
import org.bridato.zhx.mall.data.AddressList
import org.bridato.zhx.mall.mvvm.model.AddressModel

/**
 * ProjectName:      Zhx
 * Package:          org.bridato.zhx.mall.mvvm.viewmodel
 */
class AddressManagerViewModel(application: Application) : BaseViewModel(application) {
    private val mModel : AddressModel by lazy { AddressModel(loginOverTime) }

    val addressList = MutableLiveData<AddressList>()

    var start = 0

    //获取地址列表数据
    fun getAddressList(userId: String) {
        mModel.getAddressList(userId, start).result({
            refreshIconVisibility = false
        }, { data ->
            data.data?.let {
                // Page 0 replaces the list; later pages extend it.
                if (start == 0){
                    addressList.postValue(it)
                }else{
                    // Earlier pages go in front: after pages 0 and 1 the list reads page 0, then
                    // page 1.
                    addressList.value?.let { preAddressList ->
                        it.results.addAll(0,preAddressList.results)
                        addressList.postValue(it)
                    }
                }
                // Advances only when data arrives, so otherwise the same page is requested again.
                start++
            }
        }, { _, errorMsg ->
            errorMsg?.let { toastMsg.value = it }
        }, {
            toastResId.value = R.string.error_server
        })?.addTo(autoDisposable)
    }

    fun refresh(userId: String){
        // The next reply then replaces the list instead of extending it.
        start = 0
        getAddressList(userId)
    }
}
