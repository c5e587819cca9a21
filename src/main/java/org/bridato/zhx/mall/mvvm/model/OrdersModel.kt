/*
 * Covers the order list, detail, deletion, receipt confirmation and grading calls. Every method
 * gets the API object from the HttpRepository instance and returns null when that is null. Every
 * method ends with transformThreadAndFlatMapLogin using the loginOverTime LiveData shared with
 * BaseModel, so all five requests pass through the same step. Nothing here subscribes to the
 * returned Observable.
 */
package org.bridato.zhx.mall.mvvm.model

import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.http.HttpRepository
import com.sydalin.android.base.mvvm.model.BaseModel
import io.reactivex.Observable
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mall.data.OrderCommentBody
import org.bridato.zhx.mall.data.OrderDetail
import org.bridato.zhx.mall.data.OrderList
import org.bridato.zhx.mall.data.OrdersQueryBody

class OrdersModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    /**
     * type defaults to null and is wrapped in OrdersQueryBody as the request body, while start and
     * limit are passed as separate arguments. For example, getOrders(start = 0, limit = 10) sends
     * a body built from a null type.
     */
    fun getOrders(type: Int? = null, start: Int, limit: Int): Observable<ResponseData<OrderList>>? =
            HttpRepository.getInstance().getApiClass()
                    ?.getOrders(OrdersQueryBody(type), start, limit)
                    ?.transformThreadAndFlatMapLogin(loginOverTime)


    fun getOrderDetail(id: String): Observable<ResponseData<OrderDetail>>? =
            HttpRepository.getInstance().getApiClass()
                    ?.getOrderDetail(id)
                    ?.transformThreadAndFlatMapLogin(loginOverTime)

    fun deleteOrder(id: String): Observable<ResponseData<String>>? =
            HttpRepository.getInstance().getApiClass()
                    ?.deleteOrder(id)
                    ?.transformThreadAndFlatMapLogin(loginOverTime)

    fun confirmOrderReceive(id: String):Observable<ResponseData<Any>>? =
            HttpRepository.getInstance().getApiClass()
                    ?.confirmOrderReceive(id)
                    ?.transformThreadAndFlatMapLogin(loginOverTime)

    fun submitGrade(orderComment: OrderCommentBody): Observable<ResponseData<Any>>? =
            HttpRepository.getInstance().getApiClass()
                    ?.submitGrade(orderComment)
                    ?.transformThreadAndFlatMapLogin(loginOverTime)
}
