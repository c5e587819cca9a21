package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.addTo
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import org.bridato.zhx.R
import org.bridato.zhx.extentions.result
import org.bridato.zhx.mall.data.Address
import org.bridato.zhx.mall.data.OrderCreateBody
import org.bridato.zhx.mall.data.OrderCreateResult
import org.bridato.zhx.mall.mvvm.model.OrderConfirmationModel

class OrderConfirmationViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The model is built on first use and is given the base class's loginOverTime.
     */
    private val mModel: OrderConfirmationModel by lazy {
        OrderConfirmationModel(loginOverTime)
    }

    val address = MutableLiveData<Address>()
    val createdOrder = MutableLiveData<OrderCreateResult>()

    fun getDefaultAddress(userId: String) {
        // Shows the loading dialog before the request starts. The first callback and the last one
        // both hide it again.
        dialogShow = true
        mModel.getDefaultAddress(userId)
            .result({
                dialogShow = false
            }, {
                address.value = it.data
            }, { _: Int, msg: String? ->
                msg?.let { toastMsg.value = it }
            }, {
                dialogShow = false
                toastResId.value = R.string.error_server
            })?.addTo(autoDisposable)
    }

    fun createOrder(body: OrderCreateBody) {
        dialogShow = true
        mModel.createOrder(body)
            .result({
                dialogShow = false
            }, {
                createdOrder.value = it.data
            }, { _: Int, msg: String? ->
                msg?.let { toastMsg.value = it }
            }, {
                dialogShow = false
                toastResId.value = R.string.error_server
            })?.addTo(autoDisposable)
    }
}
