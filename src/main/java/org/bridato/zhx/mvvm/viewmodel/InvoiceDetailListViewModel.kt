/*
 * Loads paged detail data for one invoice id into mList. getInvoiceDetailListFirst resets mCurPage
 * to 1 and getInvoiceDetailListMore advances it. Both then call getInvoiceDetailList, which moves
 * mCurPage back when a request fails, so the next call asks for the same page again.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.data.InvoiceJourneyRep
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.InvoiceDetailListModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class InvoiceDetailListViewModel(application: Application) : BaseViewModel(application) {

    //仅首次加载时显示加载框
    private var hasLoadData = false

    private val mModel = InvoiceDetailListModel(loginOverTime)

    val mList: MutableLiveData<InvoiceJourneyRep> = MutableLiveData()

    private var mCurPage: Int = 1

    private val mPageSize: Int = 20

    private fun getInvoiceDetailList(id: Int?) {
        id?.let {
            // hasLoadData is never cleared, so every later call loads without the dialog,
            // refreshes through getInvoiceDetailListFirst included.
            if (!hasLoadData) {
                hasLoadData = true
                setDialogShow(true)
            }
            mModel.getInvoiceDetailList({
                setDialogShow(false)
                netWorkError.value = true
            }, it, mCurPage, mPageSize).result({
                setDialogShow(false)
                netWorkError.value = false
            }, {
                mList.value = it.data
            }, { _, msg ->
                msg?.let {
                    toastMsg.value = it
                }
                // Undoes the page advance: after a failed request for page 3, mCurPage returns to
                // 2.
                mCurPage--
            }, {
                setDialogShow(false)
                setRefreshIconVisibility(false)
                // Only a failed first page sets the network error state; a failure on a later page
                // leaves netWorkError as it was.
                if (mCurPage == 1) {
                    netWorkError.value = true
                }
                mCurPage--
            })?.addTo(autoDisposable)
        }
    }

    fun getInvoiceDetailListFirst(id: Int?) {
        mCurPage = 1
        getInvoiceDetailList(id)
    }

    fun getInvoiceDetailListMore(id: Int?) {
        mCurPage++
        getInvoiceDetailList(id)
    }

}
