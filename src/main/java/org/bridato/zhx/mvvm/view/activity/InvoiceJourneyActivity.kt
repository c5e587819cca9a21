/*
 * Lets the user pick journeys to invoice from a paged list, keeping the number of picks and the
 * sum of their totalAmount in mCount and mAmount, then hands the picks to InvoiceInfoActivity.
 * Selection lives in the isSelected flag of each InvoiceJourney in mData. The row listener and the
 * select-all button both change that flag, adjust the two counters and then call updateAmount.
 * Select-all works locally only when every record is loaded; otherwise it asks the view model for
 * the full list, and the mAll observer marks all of it selected. A "refreshInvoice" event clears
 * the picks and reloads.
 */
package org.bridato.zhx.mvvm.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.airbnb.epoxy.TypedEpoxyController
import kotlinx.android.synthetic.main.activity_invoice_journey.*
import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceJourney
import org.bridato.zhx.epoxymodel.invoiceJourneyPick
import org.bridato.zhx.extentions.changeF2Y
import org.bridato.zhx.extentions.changeRMBTextSize
import org.bridato.zhx.extentions.getInvoiceTimesOutDialog
import org.bridato.zhx.extentions.getInvoiceTipDialog
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.mvvm.view.activity.base.BaseListActivity
import org.bridato.zhx.mvvm.view.activity.base.getMColor
import org.bridato.zhx.mvvm.viewmodel.InvoiceJourneyViewModel
import org.bridato.zhx.widget.customviewgroup.EmptyView
import org.bridato.zhx.widget.customviewgroup.NetErrorView

class InvoiceJourneyActivity : BaseListActivity<InvoiceJourneyViewModel, InvoiceJourney>() {

    /**
     * mCount and mAmount must match the selected items in mData, so every path that flips
     * isSelected has to adjust both, or the summary and the select-all state drift apart.
     */
    private var mCount = 0
    private var mAmount = 0
    // -1 while the server reports no records
    private var mTotalCount = -1
    /**
     * Taken from the latest response; once it reaches 10, confirm opens the limit dialog instead
     * of continuing.
     */
    private var mInvoiceCount = 0

    /**
     * Each retry hides its own overlay before reloading, so a failed reload can show the overlay
     * again.
     */
    private fun setExceptionLayout() {
        findViewById<EmptyView>(R.id.vs_invoice_journey_empty).setOnRefresh {
            vs_invoice_journey_empty.visibility = View.GONE
            loadData()
        }
        findViewById<NetErrorView>(R.id.vs_invoice_journey_network).setOnReload {
            vs_invoice_journey_network.visibility = View.GONE
            loadData()
        }
    }

    /**
     * Select-all shows as selected only when mCount equals mTotalCount, e.g. 3 of 3 picked; with
     * mTotalCount at -1 it never does.
     */
    fun updateAmount() {
        tv_invoice_journey_amount.text =
                changeRMBTextSize(this@InvoiceJourneyActivity.getString(R.string.rmb_double, mAmount.changeF2Y()),20)
        tv_invoice_journey_confirm.text =
                this@InvoiceJourneyActivity.getString(R.string.invoice_journey_confirm, mCount)
        tv_invoice_journey_all.isSelected = mCount == mTotalCount
    }

    override fun providerLayoutId() = R.layout.activity_invoice_journey

    override fun setCanRefresh() = false

    override fun setHomeAsUpEnabled() = true

    override fun providerTitle() = R.string.invoice_pick_journey

    override fun providerViewModel() = InvoiceJourneyViewModel::class.java

    override fun providerController() =
            object : TypedEpoxyController<List<InvoiceJourney>>() {
                override fun buildModels(data: List<InvoiceJourney>?) {
                    // The index is the model id, so ids stay stable only while the list order
                    // does.
                    data?.forEachIndexed { index, journey ->
                        invoiceJourneyPick {
                            id(index)
                            // A copy: the listener below flips isSelected on the journey in mData,
                            // which must not change a model that is already bound.
                            detail(journey.copy())
                            mIsChecked(journey.isSelected)
                            // Toggles the flag and moves the counters in the same direction, e.g.
                            // picking a journey with totalAmount 500 raises mAmount by 500 and
                            // un-picking lowers it by 500 again.
                            listener { _, _, _, _ ->
                                journey.isSelected = !journey.isSelected
                                if (journey.isSelected) {
                                    mCount += 1
                                    mAmount += journey.totalAmount
                                } else {
                                    mCount -= 1
                                    mAmount -= journey.totalAmount
                                }
                                // The list is rebuilt so the row picks up the new flag through
                                // mIsChecked; updateAmount then refreshes the totals and the
                                // select-all state.
                                setData(data)
                                updateAmount()
                            }
                        }
                    }
                }
            }

    override fun initWidget() {
        super.initWidget()
        right_btn_title.apply {
            text = getString(R.string.invoice_history)
            setTextColor(getMColor(this@InvoiceJourneyActivity, R.color.text1A1A1A))
        }
        srl_activity_list.setBackgroundResource(R.color.white)
        setOnClickListener(right_btn_title, tv_invoice_journey_all,
                tv_invoice_journey_confirm, tv_check_invoice_range) {
            when (it) {
                right_btn_title -> {
                    startActivity(InvoiceHistoryActivity::class.java)
                }

                tv_check_invoice_range -> {
                    getInvoiceTipDialog().show()
                }

                tv_invoice_journey_confirm -> {
                    // Checks run in order: nothing picked (amount 0 or less), amount above 100000,
                    // then the invoice limit, whose dialog finishes the activity from its
                    // callback.
                    if (mAmount <= 0) {
                        showMToast(R.string.error_invoice_journey)
                        return@setOnClickListener
                    }
                    if (mAmount > 100000) {
                        showMToast(R.string.error_invoice_journey_too_more)
                        return@setOnClickListener
                    }
                    if (mInvoiceCount >= 10) {
                        getInvoiceTimesOutDialog { finish() }.show()
                        return@setOnClickListener
                    }
                    // The button state set by updateAmount, select-all or the mAll observer
                    // decides which form orderNos takes.
                    val mIsAll = tv_invoice_journey_all.isSelected
                    val orderIds: String
                    if (mIsAll) {
                        // with everything selected only the total count is sent
                        orderIds = mTotalCount.toString()

                    } else {
                        // Joins the orderNo of picked journeys in list order, e.g. picks A and C
                        // give "A,C"; hasAppend keeps out a leading comma.
                        val builder = StringBuilder()
                        var hasAppend = false
                        mData.forEach { journey ->
                            if (journey.isSelected) {
                                if (hasAppend) {
                                    builder.append(",")
                                }
                                builder.append(journey.orderNo)
                                hasAppend = true
                            }
                        }
                        orderIds = builder.toString()
                    }
                    // InvoiceInfoActivity gets the id string, the summed amount and a 1/0 flag for
                    // the all-selected case.
                    startActivityWithBundle(InvoiceInfoActivity::class.java, Bundle().apply {
                        putString("orderNos", orderIds)
                        putInt("amount", mAmount)
                        putInt("all", if (mIsAll) 1 else 0)
                    })
                }
                tv_invoice_journey_all -> {
                    // Disabled while the tap is handled and enabled again at the end of the
                    // branch, so a repeat tap during the branch is ignored.
                    tv_invoice_journey_all.isEnabled = false
                    if (tv_invoice_journey_all.isSelected) {
                        // Clearing a full selection resets the counters outright instead of
                        // subtracting item by item.
                        mData.forEach { detail ->
                            detail.isSelected = false
                        }
                        mController?.setData(mData)
                        mCount = 0
                        mAmount = 0
                        updateAmount()
                        tv_invoice_journey_all.isSelected = false
                    } else if (mTotalCount == mData.size) {
                        mData.forEach { detail ->
                            if (!detail.isSelected) {
                                detail.isSelected = true
                                mCount += 1
                                mAmount += detail.totalAmount
                            }
                        }
                        mController?.setData(mData)
                        updateAmount()
                        tv_invoice_journey_all.isSelected = true
                    } else {
                        // not every journey is loaded yet, fetch them all
                        mViewModel?.getInvoiceJourneyAll()
                    }
                    tv_invoice_journey_all.isEnabled = true
                }
            }
        }
        setExceptionLayout()
        updateAmount()
    }


    /**
     * The list and counters are cleared before the first page is requested, so stale picks never
     * add to the new totals.
     */
    override fun loadData() {
        mData.clear()
        mCount = 0
        mAmount = 0
        updateAmount()
        mViewModel?.getInvoiceJourneyListFirst()
    }

    override fun loadMore() {
        mViewModel?.getInvoiceJourneyListMore()
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with this activity as lifecycle owner; InvoiceSuccessActivity posts true after
        // a new invoice is issued.
        LiveEventBus.get()
                .with("refreshInvoice", Boolean::class.java)
                .observe(this, Observer<Boolean> { aBoolean ->
                    if (aBoolean) {
                        mCount = 0
                        mAmount = 0
                        updateAmount()
                        loadData()
                    }
                })
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            // Page results: the empty overlay follows whether mData is empty, while the list group
            // is only ever made visible here, never hidden.
            mList.observe(this@InvoiceJourneyActivity, Observer { rep ->
                mTotalCount = if (rep.totalRecords == 0) -1 else rep.totalRecords
                mInvoiceCount = rep.invoiceCount

                setDatas(rep.list)

                vs_invoice_journey_empty.visibility = if (mData.isNullOrEmpty()) View.VISIBLE else View.GONE
                if (mData.isNotEmpty()) {
                    group_invoice_journey.visibility = View.VISIBLE
                }
            })

            // Full-list result: mData and the counters start from zero, so totals are rebuilt only
            // from rep.list, every item is picked, and load-more is closed because nothing remains
            // to fetch.
            mAll.observe(this@InvoiceJourneyActivity, Observer { rep ->
                mTotalCount = if (rep.totalRecords == 0) -1 else rep.totalRecords
                mInvoiceCount = rep.invoiceCount

                mData.clear()
                mCount = 0
                mAmount = 0

                rep.list?.forEach { detail ->
                    detail.isSelected = true
                    mCount += 1
                    mAmount += detail.totalAmount
                }

                srl_activity_list.finishLoadMoreWithNoMoreData()
                setDatas(rep.list)
                updateAmount()
                tv_invoice_journey_all.isSelected = true
            })

            // Only a true value shows the network overlay; its retry hides it again.
            netWorkError.observe(this@InvoiceJourneyActivity, Observer {
                if (it) {
                    vs_invoice_journey_network.visibility = View.VISIBLE
                }
            })
        }

    }

}
