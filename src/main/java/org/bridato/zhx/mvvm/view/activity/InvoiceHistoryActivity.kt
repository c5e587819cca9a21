/*
 * Shows a paged list of invoice history entries, fed by the view model's mHistoryList LiveData.
 * loadData empties mData and asks the view model for the first page, loadMore asks for the next,
 * and each emitted list is passed to setDatas. Tapping a row opens the detail screen for that
 * entry. Tapping its status view shows a failure tip dialog. A new intent carrying a true
 * is_open_success extra reloads the list.
 */
package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.airbnb.epoxy.TypedEpoxyController
import com.airbnb.epoxy.OnModelClickListener
import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceHistory
import org.bridato.zhx.epoxymodel.InvoiceHistoryModel
import org.bridato.zhx.epoxymodel.InvoiceHistoryModel_
import org.bridato.zhx.extentions.getInvoiceFailedTipDialog
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.mvvm.view.activity.base.BaseListActivity
import org.bridato.zhx.mvvm.viewmodel.InvoiceHistoryViewModel

class InvoiceHistoryActivity : BaseListActivity<InvoiceHistoryViewModel, InvoiceHistory>() {

    /**
     * Set from each incoming intent and read only in onNewIntent.
     */
    var mIsOpenSuccess = false

    override fun providerTitle(): Int = R.string.invoice_history

    override fun providerSRLBackgroundResource(): Int = R.color.white

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // A missing extra counts as false, so only an explicit true triggers a reload;
            // otherwise the current list stays as it is.
            mIsOpenSuccess = intent.getBooleanExtra("is_open_success", false)
            if (mIsOpenSuccess) loadData()
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()

        mViewModel?.let {
            it.mHistoryList.observe(this, Observer { history ->
                setDatas(history)
            })
        }
    }


    override fun refresh() {
        loadData()
    }

    override fun loadData() {
        // mData is emptied before the first page is requested, so refresh and reload start from an
        // empty list.
        mData.clear()

        mViewModel?.let {
            it.getInvoiceHistoryListFirst()
        }

    }

    override fun loadMore() {

        mViewModel?.let {
            it.getInvoiceHistoryListMore()
        }

    }

    override fun providerController(): TypedEpoxyController<List<InvoiceHistory>> {
        return object : TypedEpoxyController<List<InvoiceHistory>>() {
            override fun buildModels(data: List<InvoiceHistory>?) {
                // Row ids are list positions, so an id follows where an entry sits in the list
                // rather than the entry itself.
                data?.forEachIndexed { index, history ->
                    InvoiceHistoryModel_()
                        .id(index)
                        .history(history)
                        .listener(object : OnModelClickListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> {
                            override fun onClick(model: InvoiceHistoryModel_, holder: InvoiceHistoryModel.InvoiceHistoryHolder, view: View, position: Int) {
                                // Entries with status 1 or 5 do not open the detail page
                                if (history.historyStatus == 1 || history.historyStatus == 5) return

                                startActivityWithBundle(InvoiceDetailActivity::class.java, Bundle().apply {
                                    // The detail screen receives only the entry id, under the key
                                    // "id".
                                    putInt("id", history.id)
                                })
                            }

                        }).mStatusListener(object : OnModelClickListener<InvoiceHistoryModel_, InvoiceHistoryModel.InvoiceHistoryHolder> {
                            override fun onClick(model: InvoiceHistoryModel_, holder: InvoiceHistoryModel.InvoiceHistoryHolder, view: View, position: Int) {
                                // Shown on every tap of the status view, whatever the entry's
                                // status.
                                getInvoiceFailedTipDialog().show()
                            }

                        })
                        .addTo(this)
                }

            }
        }
    }

    override fun providerViewModel(): Class<InvoiceHistoryViewModel>? = InvoiceHistoryViewModel::class.java

}
