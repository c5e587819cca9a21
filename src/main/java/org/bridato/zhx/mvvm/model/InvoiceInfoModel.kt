/*
 * Loads saved invoice-title records and submits first-time or repeated invoice requests through
 * the client from getApiClass. Both methods return a nullable Observable routed through
 * transformThreadAndFlatMapLogin with the loginOverTime LiveData also passed to BaseModel, so a
 * null client gives a null result. A companion list of InvoiceHistoryTitle is kept alongside.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable

import java.util.ArrayList

import org.bridato.zhx.data.InvoiceHistoryTitle
import app.http.PageData
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

/**
 * 开发票模型
 */
class InvoiceInfoModel(private val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    companion object {
        /**
         * A single mutable list shared by every instance of the class; it starts empty.
         */
        var invoiceHistoryTitles: ArrayList<InvoiceHistoryTitle> = arrayListOf()
    }

    /**
     * 获取发票抬头记录
     */
    fun getInvoiceHistoryTitle(): Observable<ResponseData<PageData<InvoiceHistoryTitle>>>? {
        // Uses the getApiClass overload that takes only a Boolean, so no network-error callback is
        // supplied for this request.
        return getApiClass(false)?.getInvoiceHistoryTitle()
            ?.transformThreadAndFlatMapLogin(loginOverTime)
    }

    /**
     * 发票开票，传入 invoiceNo 时为重新开票
     */
    fun invoice(
        networkErrorHandle: () -> Unit,
        buyerType: String,
        buyerName: String = "",
        buyerTaxNum: String = "",
        buyerAddress: String = "",
        buyerTel: String = "",
        buyerAccountBank: String = "",
        buyerAccountNo: String = "",
        pushMode: String,
        buyerEmail: String = "",
        buyerPhone: String = "",
        orderNos: String = "",
        invoiceType: Int = 0,
        invoiceNo: Int?
    ): Observable<ResponseData<Any>>? {

        // A null invoiceNo picks invoice; any value, such as 42, picks reInvoice, which gets
        // invoiceNo instead of orderNos and invoiceType, so those two are ignored. The trailing
        // safe call covers whichever branch ran.
        return if (invoiceNo == null) {
            getApiClass(networkErrorHandle, true)?.invoice(
                buyerType,
                buyerName,
                buyerTaxNum,
                buyerAddress,
                buyerTel,
                buyerAccountBank,
                buyerAccountNo,
                pushMode,
                buyerEmail,
                buyerPhone,
                orderNos,
                invoiceType
            )
        } else {
            getApiClass(networkErrorHandle, true)?.reInvoice(
                buyerType,
                buyerName,
                buyerTaxNum,
                buyerAddress,
                buyerTel,
                buyerAccountBank,
                buyerAccountNo,
                pushMode,
                buyerEmail,
                buyerPhone,
                invoiceNo
            )
        }?.transformThreadAndFlatMapLogin(loginOverTime)
    }
}
