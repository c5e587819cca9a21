/*
 * Wraps one API call that fetches an order's invoice detail list, passing orderNo, num and count
 * unchanged.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable

import org.bridato.zhx.data.InvoiceJourneyRep
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

/**
 * 行程发票详情模型
 */
class InvoiceDetailListModel(private val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getInvoiceDetailList(
        networkErrorHandle: () -> Unit,
        orderNo: Int,
        num: Int,
        count: Int
    ): Observable<ResponseData<InvoiceJourneyRep>>? {
        // A null client from getApiClass makes the safe calls return null without calling
        // getInvoiceDetailList; otherwise the stream goes through transformThreadAndFlatMapLogin
        // with loginOverTime.
        return getApiClass(networkErrorHandle, true)?.getInvoiceDetailList(
            orderNo,
            num,
            count
        )?.transformThreadAndFlatMapLogin(loginOverTime)
    }
}
