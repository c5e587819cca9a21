/*
 * Shows one invoice's details by reading an id from the launching intent, asking the view model to
 * load it, and filling the screen when the view model's detail LiveData emits. initWidget starts
 * the load with mInvoiceId, so getBundleData must have run before it. The observer in subscribeUi
 * stores the detail and its price, and the click listener later passes these on to the trip list,
 * invoice list and reissue screens. Optional fields that arrive empty keep whatever the layout
 * shows by default.
 */
package org.bridato.zhx.mvvm.view.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_invoice_detail.*
import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceDetail
import org.bridato.zhx.extentions.YMDHMS_C
import org.bridato.zhx.extentions.changeF2Y
import org.bridato.zhx.extentions.formatDate
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.InvoiceDetailViewModel
import org.bridato.zhx.widget.customviewgroup.ItemInfoView

class InvoiceDetailActivity : BaseBusinessActivity<InvoiceDetailViewModel>() {
    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    /**
     * Stays null until getBundleData runs; afterwards -1 means the intent carried no "id" extra.
     */
    private var mInvoiceId: Int? = null
    /**
     * Filled in by the observer and null until the first detail arrives, so the reissue screen
     * receives null if it is opened before loading finishes.
     */
    var mInvoiceDetail: InvoiceDetail? = null

    override fun providerViewModel(): Class<InvoiceDetailViewModel>? {
        return InvoiceDetailViewModel::class.java
    }

    override fun providerTitle(): Int {
        return R.string.invoice_detail
    }

    override fun getBundleData() {
        // getIntExtra returns the default -1 when the extra is absent, which is why -1 is checked
        // as the missing-id case.
        mInvoiceId = intent.getIntExtra("id", -1)
        if (mInvoiceId == -1){
            showMToast(R.string.error_invoice_id)
            finish()
        }
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_invoice_detail
    }
    /**
     * Holds the raw info.price as received and is 0 until the detail loads; it is forwarded
     * unconverted, while only the on-screen text goes through changeF2Y.
     */
    var mAmount: Int = 0

    override fun initWidget() {
        // A single listener serves all three views registered below and tells them apart by
        // comparing the clicked view by identity.
        val onClickListener = View.OnClickListener {
            if (it == invoice_details_journey) {
                val bundle = Bundle()
                // A null id falls back to the same -1 value used for a missing extra.
                bundle.putInt("id", mInvoiceId ?: -1)
                this.startActivityWithBundle(InvoiceDetailListActivity::class.java, bundle)
            } else if (it == invoice_details_invoice_detail) {
                val bundle = Bundle()
                bundle.putInt("id", mInvoiceId ?: -1)
                bundle.putInt("amount", mAmount)
                this.startActivityWithBundle(InvoiceDetailCompanyActivity::class.java, bundle)
            } else if (it == tv_invoice_detail_replace) {
                val bundle = Bundle()
                bundle.putInt("amount", mAmount)
                // Passes the whole loaded detail object so the next screen starts from the current
                // buyer data.
                bundle.putSerializable("InvoiceDetail", mInvoiceDetail)

                this.startActivityWithBundle(InvoiceInfoActivity::class.java, bundle)
            }
        }
        this.setOnClickListener(
            arrayOf(
                invoice_details_journey,
                invoice_details_invoice_detail,
                tv_invoice_detail_replace
            ), onClickListener
        )
        // The safe call means no request is made if the view model was not created.
        mViewModel?.getInvoiceDetail(mInvoiceId)
    }

    override fun providerToolbar(): Toolbar? {
        return top_toolbar
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // The observer is tied to this activity's lifecycle and reruns on every emission,
        // overwriting the stored detail and amount each time.
        mViewModel?.mDetail?.observe(this, Observer { detail ->

            mInvoiceDetail = detail

            val info = detail.info
            invoice_details_header_type.text = info.buyerName

            val buyerTaxNum = info.buyerTaxNum
            // An empty value leaves the view's existing text unchanged rather than clearing it;
            // the same rule applies to the fields below.
            if (buyerTaxNum.isNotEmpty()) {
                invoice_details_number.rightText = (buyerTaxNum)
            }

            val buyerAddress = info.buyerAddress
            if (buyerAddress.isNotEmpty()) {
                tv_invoice_detail_address.text = buyerAddress
            }

            val buyerTel = info.buyerTel
            if (buyerTel.isNotEmpty()) {
                invoice_details_phone.rightText = (buyerTel)
            }

            val buyerAccountBank = info.buyerAccountBank
            if (buyerAccountBank.isNotEmpty()) {
                invoice_details_bank_name.rightText = (buyerAccountBank)
            }

            val buyerAccountNo = info.buyerAccountNo
            if (buyerAccountNo.isNotEmpty()) {
                invoice_details_bank_number.rightText = (buyerAccountNo)
            }

            // A buyerType of "0" hides the group, and any other string shows it.
            group_invoice_detail.visibility = if (info.buyerType == "0") View.GONE else View.VISIBLE
            // The scroll container is revealed only once data has arrived.
            nest_invoice_detail.visibility = View.VISIBLE

            invoice_details_time.rightText = (
                info.createdAt.formatDate(
                    YMDHMS_C
                )
            )

            invoice_details_amount.rightText = (getString(R.string.rmb_double, changeF2Y(info.price)))
            // For example, a price of 1234 is shown via changeF2Y but stored here as 1234.
            mAmount = info.price

            invoice_details_journey.rightText = (
                getString(
                    R.string.invoice_journey_number,
                    detail.tripCount
                )
            )

            invoice_details_invoice_detail.rightText = (
                getString(
                    R.string.invoice_invoice_number,
                    detail.invoiceCount
                )
            )

            // A pushMode of "0" means email only, "1" means SMS only and "2" means both; any other
            // value changes no receiver rows.
            if (info.pushMode == "0") {
                invoice_details_receiver_type.rightText = (getString(R.string.email))

                line_invoice_detail_receiver_type_email.visibility = View.VISIBLE
                invoice_details_email_number.visibility = View.VISIBLE
                invoice_details_email_number.rightText = (info.buyerEmail)
            } else if (info.pushMode == "1") {
                invoice_details_receiver_type.rightText = (getString(R.string.sms))

                line_invoice_detail_receiver_type.visibility = View.VISIBLE
                invoice_details_phone_number.visibility = View.VISIBLE
                invoice_details_phone_number.rightText = (info.buyerPhone)
            } else if (info.pushMode == "2") {
                invoice_details_receiver_type.rightText = (getString(R.string.sms_email))

                line_invoice_detail_receiver_type_email.visibility = View.VISIBLE
                invoice_details_email_number.visibility = View.VISIBLE
                invoice_details_email_number.rightText = (info.buyerEmail)

                line_invoice_detail_receiver_type.visibility = View.VISIBLE
                invoice_details_phone_number.visibility = View.VISIBLE
                invoice_details_phone_number.rightText = (info.buyerPhone)
            }


            // A status of 2 reveals the reissue button, while 3, 4 and 7 reveal the error label.
            // These views are only ever set visible here and are never hidden again.
            when (info.historyStatus) {
                2 -> {
                    tv_invoice_detail_replace.visibility = View.VISIBLE
                }
                3, 4, 7 -> {
                    tv_invoice_detail_error.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        })
    }

}
