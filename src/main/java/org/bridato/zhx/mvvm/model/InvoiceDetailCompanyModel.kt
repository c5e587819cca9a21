/*
 * Fetches one page of invoice company data through the API client from getApiClass and routes it
 * through transformThreadAndFlatMapLogin with the shared loginOverTime LiveData.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import org.bridato.zhx.data.InvoiceCompany
import app.http.PageData
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

class InvoiceDetailCompanyModel(private val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    /**
     * The safe calls make the result null whenever getApiClass returns null, so callers must
     * handle a missing Observable.
     */
    fun getInvoiceDetailCompany(networkErrorHandle: () -> Unit, pageIndex: Int): Observable<ResponseData<PageData<InvoiceCompany>>>? {
        return getApiClass(this, networkErrorHandle, true)?.getInvoiceDetailCompany(pageIndex)?.transformThreadAndFlatMapLogin(loginOverTime)
    }
}
