/*
 * Fetches the companies tied to one invoice id and posts them to mCompanyList. getInvoiceCompany
 * shows the loading dialog, calls the model, and gives result four callbacks: hide the dialog,
 * store the list, toast a server message, or toast the invalid invoice id string and hide the
 * dialog.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceCompany
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.InvoiceDetailCompanyModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class InvoiceDetailCompanyViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = InvoiceDetailCompanyModel(loginOverTime)

    val mCompanyList: MutableLiveData<ArrayList<InvoiceCompany>> = MutableLiveData()

    /**
     * A null id sends no request and leaves both the dialog and mCompanyList untouched.
     */
    fun getInvoiceCompany(id: Int?) {
        id?.let {
            setDialogShow(true)
            mModel.getInvoiceDetailCompany(
                {
                    setDialogShow(false)
                }, it
            ).result({
                setDialogShow(false)
            }, {
                mCompanyList.value = it.data?.list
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
