/*
 * Wraps one API call that loads a single invoice by its invoiceNo.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable

import org.bridato.zhx.data.InvoiceDetail
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

/**
 * 发票详情模型
 */
class InvoiceDetailModel(private val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getInvoiceDetail(
        networkErrorHandle: () -> Unit,
        invoiceNo: Int
    ): Observable<ResponseData<InvoiceDetail>>? {
        // Null from getApiClass yields null without calling getInvoiceDetail; otherwise the same
        // loginOverTime LiveData given to BaseModel is handed to transformThreadAndFlatMapLogin.
        return getApiClass(networkErrorHandle, true)?.getInvoiceDetail(invoiceNo)
            ?.transformThreadAndFlatMapLogin(loginOverTime)
    }
}
