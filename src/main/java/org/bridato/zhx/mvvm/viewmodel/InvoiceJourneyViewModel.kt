/*
 * Loads invoiceable trips either page by page or all at once. getInvoiceJourneyListFirst and
 * getInvoiceJourneyListMore set mCurPage before calling the private loader, which publishes each
 * page to mList. getInvoiceJourneyAll publishes its result to mAll.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.data.InvoiceJourneyRep
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.InvoiceJourneyModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class InvoiceJourneyViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = InvoiceJourneyModel(loginOverTime)

    val mList = MutableLiveData<InvoiceJourneyRep>()

    val mAll = MutableLiveData<InvoiceJourneyRep>()

    /**
     * One-based page index that is moved before each request and moved back when that request
     * fails.
     */
    private var mCurPage = 1

    private val mPageSize = 20


    /**
     * 获取可开票行程
     */

    private fun getInvoiceJourneyList() {

        // Only the first page shows the blocking dialog.
        if (mCurPage == 1) {
            dialogShow = true
        }

        val disposable = mModel.getInvoiceJourneyList({
            //网络错误
            dialogShow = false
            netWorkError.value = true

        }, num = mCurPage, count = mPageSize)
            .result({

                dialogShow = false
                netWorkError.value = false


            }, {

                //成功

                mList.value = it.data

            }, { code, s ->
                //失败
                if (s != null) toastMsg.value = s
                // Undoing the increment makes the next load-more request the same page again. For
                // example, if page 3 fails, mCurPage returns to 2 and the next call asks for page
                // 3.
                mCurPage--

            }, {
                //异常
                dialogShow = false
                setRefreshIconVisibility(false)

                // An exception on the first page shows the network error state.
                if (mCurPage == 1)
                    netWorkError.value = true

                mCurPage--

            })


        if (disposable != null) {
            disposable.addTo(autoDisposable)
        }
    }

    /**
     * 获取所有可开票行程
     */
    fun getInvoiceJourneyAll() {


        dialogShow = true

        mModel.getInvoiceJourneyAll({

            //网络错误
            dialogShow = false
            netWorkError.value = true

        }).result({

            dialogShow = false

        }, {

            //成功
            mAll.value = it.data

        }, { code, s ->
            //失败
            if (s != null) toastMsg.value = s

        }, {
            //异常
            dialogShow = false
            setToastResId(org.bridato.zhx.R.string.error_server)

        })?.addTo(autoDisposable)

    }


    fun getInvoiceJourneyListFirst() {
        // Resets paging so that a refresh starts again from page 1.
        mCurPage = 1
        getInvoiceJourneyList()
    }

    fun getInvoiceJourneyListMore() {
        mCurPage++
        getInvoiceJourneyList()
    }
}
