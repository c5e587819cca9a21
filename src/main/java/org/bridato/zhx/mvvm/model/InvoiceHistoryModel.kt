/*
 * Wraps one API call that loads a page of invoice history, forwarding num and count unchanged.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable

import org.bridato.zhx.data.InvoiceHistoryRep
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

/**
 * 发票记录模型
 */
class InvoiceHistoryModel(private val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getInvoiceHistoryList(
        networkErrorHandle: () -> Unit,
        num: Int,
        count: Int
    ): Observable<ResponseData<InvoiceHistoryRep>>? {
        // When getApiClass gives null the request is skipped and null is returned; a real stream
        // passes through transformThreadAndFlatMapLogin with loginOverTime.
        return getApiClass(networkErrorHandle, true)?.getInvoiceHistoryList(
            num,
            count
        )?.transformThreadAndFlatMapLogin(loginOverTime)
    }
}
