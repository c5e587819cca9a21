/*
 * Builds the requests behind order confirmation: loading a user's default address and creating an
 * order from an OrderCreateBody. Both take the API object from the HttpRepository instance and end
 * with transformThreadAndFlatMapLogin, which gets the same loginOverTime LiveData this model gave
 * BaseModel. A null API object yields a null result, and nothing is subscribed here.
 */
package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel
import io.reactivex.Observable
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mall.data.Address
import org.bridato.zhx.mall.data.OrderCreateBody
import org.bridato.zhx.mall.data.OrderCreateResult

class OrderConfirmationModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getDefaultAddress(userId: String): Observable<ResponseData<Address>>? =
            HttpRepository.getInstance().getApiClass()
                    ?.getDefaultAddress(userId)
                    ?.transformThreadAndFlatMapLogin(loginOverTime)

    fun createOrder(body: OrderCreateBody): Observable<ResponseData<OrderCreateResult>>? =
            HttpRepository.getInstance().getApiClass()
                    ?.createOrder(body)
                    ?.transformThreadAndFlatMapLogin(loginOverTime)

}
