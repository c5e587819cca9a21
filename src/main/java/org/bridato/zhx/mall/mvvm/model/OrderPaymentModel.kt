/*
 * Sends a PaymentRequest through the API object from HttpRepository and returns the resulting
 * Observable after transformThread, or null when getApiClass gives none. Unlike the order models,
 * it does not pass loginOverTime into the chain; only BaseModel receives it.
 */
package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.transformThread
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel
import io.reactivex.Observable
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mall.data.OrderPaymentReqResult
import org.bridato.zhx.mall.data.PaymentRequest

class OrderPaymentModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun requestPay(paymentRequest: PaymentRequest): Observable<ResponseData<OrderPaymentReqResult>>? =
            HttpRepository.getInstance().getApiClass()
                    ?.requestPay(paymentRequest)
                    ?.transformThread()

}
