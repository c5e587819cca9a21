/*
 * Fetches the detail of one invoice by id into mDetail. getInvoiceDetail shows the loading dialog
 * and does nothing when id is null. It gives result four callbacks: hide the dialog, store
 * it.data, toast a server message, or toast the invalid invoice id string and hide the dialog.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceDetail
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.InvoiceDetailModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class InvoiceDetailViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = InvoiceDetailModel(loginOverTime)

    val mDetail: MutableLiveData<InvoiceDetail> = MutableLiveData()

    fun getInvoiceDetail(id: Int?) {
        id?.let {
            setDialogShow(true)
            mModel.getInvoiceDetail(
                {
                    setDialogShow(false)
                }, id
            ).result({
                setDialogShow(false)
            }, {
                // it.data is posted as is, so observers can receive null.
                mDetail.value = it.data
            }, { _, msg ->
                msg?.let {
                    toastMsg.value = it
                }
            }, {
                toastResId.value = R.string.error_invoice_id
                setDialogShow(false)
            })
                ?.addTo(autoDisposable)
        }
    }

}
