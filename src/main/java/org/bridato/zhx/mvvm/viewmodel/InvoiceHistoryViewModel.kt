/*
 * Loads invoice history page by page into mHistoryList. getInvoiceHistoryListFirst resets mCurPage
 * to 1 and getInvoiceHistoryListMore advances it before calling getInvoiceHistoryList, whose
 * failure callbacks step the page back. Each result replaces mHistoryList with that page's list
 * rather than appending to it.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceHistory
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.InvoiceHistoryModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class InvoiceHistoryViewModel(application: Application) : BaseViewModel(application) {

    //仅首次加载时显示加载框
    private var hasLoadData = false

    private val mModel = InvoiceHistoryModel(loginOverTime)

    val mHistoryList: MutableLiveData<ArrayList<InvoiceHistory>> = MutableLiveData()

    private var mCurPage = 1

    private val mPageSize: Int = 20

    private fun getInvoiceHistoryList() {
        // Because hasLoadData is never reset, only the very first request shows the dialog.
        if (!hasLoadData) {
            hasLoadData = true
            setDialogShow(true)
        }
        mModel.getInvoiceHistoryList({
            setDialogShow(false)
            netWorkError.value = true
        }, mCurPage, mPageSize).result({
            setDialogShow(false)
        }, {
            mHistoryList.value = it.data?.list
        }, { _, msg ->
            if (mCurPage > 1) mCurPage--
            msg?.let {
                toastMsg.value = it
            }
        }, {
            setDialogShow(false)
            if (mCurPage > 1) mCurPage--
            setToastResId(R.string.error_server)
        })?.addTo(autoDisposable)
    }

    fun getInvoiceHistoryListFirst() {
        mCurPage = 1
        getInvoiceHistoryList()
    }

    fun getInvoiceHistoryListMore() {
        mCurPage++
        getInvoiceHistoryList()
    }

}
