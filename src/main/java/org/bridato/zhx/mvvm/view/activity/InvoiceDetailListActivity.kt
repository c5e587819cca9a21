/*
 * Shows a paged list of journey entries for one invoice on top of BaseListActivity. getBundleData
 * stores the invoice id, loadData and refresh fetch the first page for it, and loadMore fetches
 * the next page for the same id. Each list the view model emits goes to setDatas, and the
 * controller builds one Epoxy model per entry.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceJourney
import org.bridato.zhx.data.InvoiceJourneyRep
import org.bridato.zhx.epoxymodel.InvoiceDetailJourneyModel_
import org.bridato.zhx.mvvm.view.activity.base.BaseListActivity
import org.bridato.zhx.mvvm.viewmodel.InvoiceDetailListViewModel

/**
 *
 * 发票行程明细
 *
 */
class InvoiceDetailListActivity: BaseListActivity<InvoiceDetailListViewModel, InvoiceJourney>() {


    /**
     * Stays null until getBundleData runs, and becomes -1 when the intent carries no "id" extra.
     */
    private var mInvoiceId: Int? = null

    override fun getBundleData() {
        mInvoiceId = intent.getIntExtra("id", -1)
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<RecyclerView>(R.id.rlv_content).setBackgroundResource(R.color.default_bg)
    }

    /**
     * Refresh reloads the first page, even though setCanRefresh returns false.
     */
    override fun refresh() = loadData()

    override fun loadData() {
        mViewModel?.getInvoiceDetailListFirst(mInvoiceId)
    }

    override fun loadMore() {
        mViewModel?.getInvoiceDetailListMore(mInvoiceId)
    }

    override fun providerItemDecoration(): RecyclerView.ItemDecoration? = null

    override fun providerTitle(): Int = R.string.invoice_detail_invoice_journey

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerController(): TypedEpoxyController<List<InvoiceJourney>> {
        return object : TypedEpoxyController<List<InvoiceJourney>>(){
            override fun buildModels(data: List<InvoiceJourney>?) {
                // Model ids are list positions, so index 0 always has id 0 whatever journey it
                // holds; a null list builds no models.
                data?.forEachIndexed { index, invoiceJourney ->
                    InvoiceDetailJourneyModel_()
                        .id(index)
                        .detail(invoiceJourney)
                        .addTo(this)
                }
            }

        }
    }

    override fun providerViewModel(): Class<InvoiceDetailListViewModel>? = InvoiceDetailListViewModel::class.java

    override fun setCanRefresh(): Boolean = false

    override fun subscribeUi() {
        super.subscribeUi()

        mViewModel?.mList?.observe(this, object : Observer<InvoiceJourneyRep> {
            override fun onChanged(rep: InvoiceJourneyRep?) {
                // A null emission makes the !! throw NullPointerException instead of clearing the
                // list.
                setDatas(rep!!.list)
            }
        })
    }

}
