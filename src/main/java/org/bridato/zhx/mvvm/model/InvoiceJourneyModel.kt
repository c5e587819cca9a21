/*
 * Fetches journeys for invoicing, either as a fixed first request or as a caller-paged list. Both
 * send three arguments to getInvoiceJourneyList and differ only in the values passed.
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
 * 开具发票模型
 */
class InvoiceJourneyModel(private val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getInvoiceJourneyAll(networkErrorHandle: () -> Unit): Observable<ResponseData<InvoiceJourneyRep>>? {
        // Always sends 1 and 20 in the num and count positions, with 1 as the third argument where
        // getInvoiceJourneyList below sends 0.
        return getApiClass(networkErrorHandle, true)?.getInvoiceJourneyList(
            1,
            20,
            1
        )?.transformThreadAndFlatMapLogin(loginOverTime)
    }

    fun getInvoiceJourneyList(
        networkErrorHandle: () -> Unit,
        num: Int,
        count: Int
    ): Observable<ResponseData<InvoiceJourneyRep>>? {
        return getApiClass(networkErrorHandle, true)?.getInvoiceJourneyList(
            num,
            count,
            0
        )?.transformThreadAndFlatMapLogin(loginOverTime)
    }
}
