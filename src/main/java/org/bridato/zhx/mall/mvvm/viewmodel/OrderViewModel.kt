package org.bridato.zhx.mall.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.addTo
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.R
import org.bridato.zhx.extentions.result
import org.bridato.zhx.mall.data.OrderCommentBody
import org.bridato.zhx.mall.data.OrderDetail
import org.bridato.zhx.mall.data.OrderList
import org.bridato.zhx.mall.mvvm.model.OrdersModel

class OrderViewModel(application: Application) : BaseViewModel(application) {
    private val mModel by lazy { OrdersModel(loginOverTime)}
    val orders = MutableLiveData<OrderList>()
    private var page = 1
    val orderDetail = MutableLiveData<OrderDetail>()

    fun refreshOrders(type: Int? = null) {
        // Resetting to 1 makes the next response replace the list instead of being appended to it.
        page = 1
        getOrders(type)
    }

    fun getOrders(type: Int? = null) {
        // Each request asks for 16 orders per page.
        mModel.getOrders(type, page, 16)
            .result({
                refreshIconVisibility = false
            }, {
                it.data?.let { orderList ->
                    // Later pages are appended after the results already loaded
                    if (orders.value != null && page != 1) {
                        orders.value?.apply {
                            // The earlier results go in front of the new page, so with 16 loaded
                            // and 16 more arriving the posted list holds 32 items, oldest first,
                            // as a new list object.
                            orderList.results.addAll(0, results)
                            orders.postValue(orderList)
                        }
                    } else {
                        orders.postValue(orderList)
                    }
                    // The page only advances when a response carries data, so a failed or empty
                    // call leaves it unchanged and the next call asks for the same page again.
                    page++
                }
            }, { _, errorMsg ->
                errorMsg?.let {
                    toastMsg.value = it
                }
                toastResId.value = R.string.error_server
            }) {
                toastResId.value = R.string.error_server
            }
            ?.addTo(autoDisposable)
    }

    fun submitGrade(orderCommentBody: OrderCommentBody, callback: (Float) -> Unit, grade: Float) {
        dialogShow = true
        mModel.submitGrade(orderCommentBody)
            .result({
                refreshIconVisibility = false
            }, {
                // The callback receives the grade that was passed in, not a value from the
                // response, and runs before the dialog is hidden.
                callback(grade)
                dialogShow = false
            }, { _, errorMsg ->
                errorMsg?.let {
                    toastMsg.value = it
                }
                dialogShow = false
            }) {
                dialogShow = false
                toastResId.value = R.string.error_server
            }
            ?.addTo(autoDisposable)
    }

    fun confirmReceive(orderCode: String, callback: () -> Unit) {
        dialogShow = true
        mModel.confirmOrderReceive(orderCode)
            .result({
                refreshIconVisibility = false
            }, {
                callback()
                dialogShow = false
            }, { _, errorMsg ->
                errorMsg?.let {
                    toastMsg.value = it
                }
                dialogShow = false
            }) {
                dialogShow = false
                toastResId.value = R.string.error_server
            }
            ?.addTo(autoDisposable)
    }

    fun deleteOrder(orderCode: String, callback: () -> Unit) {
        dialogShow = true
        mModel.deleteOrder(orderCode)
            .result({
                refreshIconVisibility = false
            }, {
                callback()
                dialogShow = false
            }, { _, errorMsg ->
                errorMsg?.let {
                    toastMsg.value = it
                }
                dialogShow = false
            }) {
                dialogShow = false
                toastResId.value = R.string.error_server
            }
            ?.addTo(autoDisposable)
    }

    fun getOrderDetail(id: String){
        dialogShow=true
        mModel.getOrderDetail(id)
            .result({
                refreshIconVisibility = false
            }, {
                // Null data leaves the previous detail in place, but the dialog is still
                // dismissed.
                it.data?.let {detail->
                    orderDetail.value = detail
                }
                dialogShow = false
            }, { _, errorMsg ->
                errorMsg?.let {
                    toastMsg.value = it
                }
                dialogShow = false
            }) {
                dialogShow = false
                toastResId.value = R.string.error_server
            }
            ?.addTo(autoDisposable)

    }

}
