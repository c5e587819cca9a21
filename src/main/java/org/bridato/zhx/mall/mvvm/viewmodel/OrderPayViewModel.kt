/*
 * Sends a payment request through OrderPaymentModel and publishes the returned payment data in
 * result. Unlike the confirmation flow, the first callback is empty, so dialogShow is cleared in
 * each of the other three callbacks instead.
 */
package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.sydalin.android.base.extentions.addTo
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import org.bridato.zhx.R
import org.bridato.zhx.http.result
import org.bridato.zhx.mall.data.OrderPaymentReqResult
import org.bridato.zhx.mall.data.PaymentRequest
import org.bridato.zhx.mall.mvvm.model.OrderPaymentModel

class OrderPayViewModel(application: Application) : BaseViewModel(application) {

    private val mModel: OrderPaymentModel by lazy {
        OrderPaymentModel(loginOverTime)
    }

    val result = MutableLiveData<OrderPaymentReqResult>()

    fun requestPay(
        paymentRequest: PaymentRequest
    ) {
        dialogShow = true
        mModel.requestPay(paymentRequest)
            .result({
            }, {
                dialogShow = false
                // A null payload only hides the dialog; result keeps its previous value and
                // observers are not notified.
                it.data?.let { data ->
                    result.value = data
                }
            }, { _: Int, msg: String? ->
                msg?.let { toastMsg.value = it }
                setRefreshIconVisibility(false)
                dialogShow = false
            }, {
                // Both failure callbacks also hide the refresh icon, which the success callback
                // leaves unchanged.
                setRefreshIconVisibility(false)
                dialogShow = false
                toastResId.value = R.string.error_server
            })?.addTo(autoDisposable)
    }
}
