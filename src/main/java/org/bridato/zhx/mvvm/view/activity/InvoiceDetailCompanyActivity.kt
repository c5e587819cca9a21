/*
 * Shows how one invoice splits across branch companies. getBundleData reads the invoice id and
 * total from the intent and writes the total text. initWidget asks the view model for the company
 * entries of that id, so getBundleData must have run first. The observer in subscribeUi sorts each
 * entry into a success or a failure LinearLayout by invoiceStatus and fills each row with
 * createItem. Statuses 2 and 6 count as passed; every other status hides re-open and download and
 * may show a coloured status label.
 */
package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Observer
import org.bridato.zhx.R
import org.bridato.zhx.data.InvoiceCompany
import org.bridato.zhx.extentions.changeF2Y
import org.bridato.zhx.extentions.changeRMBTextSize
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.activity.base.getMColor
import org.bridato.zhx.mvvm.viewmodel.InvoiceDetailCompanyViewModel

/**
 *
 * 分公司开票进度
 *
 */
class InvoiceDetailCompanyActivity: BaseBusinessActivity<InvoiceDetailCompanyViewModel>() {

    /**
     * Stays null until getBundleData runs, and becomes -1 when the intent carries no "id" extra.
     */
    private var mInvoiceId: Int? = null

    private fun createItem(item: InvoiceCompany): View {
        // Passing a null root means the row's own layout_* attributes are not applied against a
        // parent when it is inflated.
        val itemView = layoutInflater.inflate(R.layout.item_invoice_detail_company, null)

        val ivPic = itemView.findViewById<ImageView>(R.id.iv_invoice_detail_company)

        MyAppGlideModule.loadUrlRoundImage(this, item.imgUrl, 4.dpToPx(), ivPic, R.drawable.invoice_placeholder_pic)

        // The image is requested even for an empty URL, but only a non-empty URL gets the tap that
        // opens the large image.
        if (item.imgUrl.isNotEmpty()) {
            ivPic.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // One string serves as both the extra key for the URL and the shared-element
                    // transition name for the animation to BigImageActivity.
                    val content = getString(R.string.avatar_transition_name)
                    startActivity(
                        Intent(this@InvoiceDetailCompanyActivity,
                            BigImageActivity::class.java)
                            .putExtra(content, item.imgUrl)
                        ,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                            this@InvoiceDetailCompanyActivity, ivPic, content
                        ).toBundle())
                }
            })
        }


        val tvInvoiceContent = itemView.findViewById<TextView>(R.id.tv_invoice_company_content_index)
        val contentString = getString(R.string.invoice_invoice_detail_content)
        val subjectName = item.subjectName

        tvInvoiceContent.text = getInvoiceItemSpannableString(contentString)

        val tvSubject = itemView.findViewById<TextView>(R.id.tv_invoice_company)
        val subjectString = getString(R.string.invoice_invoice_detail_subject, subjectName)
        tvSubject.text = getInvoiceItemSpannableString(subjectString)

        val tvAmount = itemView.findViewById<TextView>(R.id.tv_invoice_company_amount_index)
        val amountString = getString(R.string.invoice_invoice_detail_amount, item.price.changeF2Y())
        tvAmount.text = getInvoiceItemSpannableString(amountString)

        // For example, invoiceStatus 3 gives notAuditPass = true, so re-open and download are
        // GONE; 2 or 6 gives false and shows both.
        val notAuditPass = item.invoiceStatus != 2 && item.invoiceStatus != 6

        val reopen = itemView.findViewById<TextView>(R.id.tv_invoice_company_re_open)
        reopen.visibility = if (notAuditPass) View.GONE else View.VISIBLE
        reopen.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(InvoiceJourneyActivity::class.java)
                // Closes this screen after launching the journey screen, so back does not return
                // to this breakdown.
                finish()
            }
        })

        val download = itemView.findViewById<TextView>(R.id.tv_invoice_company_download)
        download.visibility = if (notAuditPass) View.GONE else View.VISIBLE
        download.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // An empty pdfUrl falls back to the journey screen instead of opening the PDF with
                // a viewer app.
                if (item.pdfUrl.isNotEmpty())
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.pdfUrl)))
                else
                    startActivity(InvoiceJourneyActivity::class.java)
            }
        })

        // This condition equals notAuditPass, so the next line always makes the label visible; a
        // status outside 3, 4 and 7 (for example 1) keeps the layout's default text and colour.
        if (item.invoiceStatus != 2 && item.invoiceStatus != 6) {
            val tvState = itemView.findViewById<TextView>(R.id.tv_invoice_status_detail_company)
            tvState.visibility = if (notAuditPass) View.VISIBLE else View.GONE
            when(item.invoiceStatus) {
                3 -> {
                    tvState.text = getString(R.string.invoice_status_fail)
                    tvState.setTextColor(getMColor(this, R.color.textFF283B))
                }
                4 -> {
                    tvState.text = getString(R.string.invoice_status_exception)
                    tvState.setTextColor(getMColor(this, R.color.textFF5800))
                }
                7 -> {
                    tvState.text = getString(R.string.invoice_status_reopen_reopen_exception)
                    tvState.setTextColor(getMColor(this, R.color.textFF5800))
                }
            }
        }

        return itemView

    }

    /**
     * Colours characters 0 to 4 of the text, so each formatted string needs at least five
     * characters; a shorter one makes setSpan throw IndexOutOfBoundsException.
     */
    private fun getInvoiceItemSpannableString(text: String): SpannableString {
        val spannableText = SpannableString(text)
        val color = ForegroundColorSpan(getMColor(this, R.color.text601A1A1A))
        spannableText.setSpan(color, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableText
    }

    override fun getBundleData() {

        mInvoiceId = intent.getIntExtra("id", -1)
        // A missing "amount" extra shows a total of 0 after changeF2Y and the rmb_double format.
        val total = intent.getIntExtra("amount", 0)

        val totalString = getString(R.string.rmb_double, total.changeF2Y())

        val tvAmount = findViewById<TextView>(R.id.tv_invoice_company_total)
        tvAmount.text = totalString.changeRMBTextSize(28)
    }

    override fun initWidget() {
        // Passes the id as it stands, which can be -1 when the intent had none.
        mViewModel?.getInvoiceCompany(mInvoiceId)
    }

    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerTitle(): Int = R.string.invoice_details

    override fun providerViewModel(): Class<InvoiceDetailCompanyViewModel> = InvoiceDetailCompanyViewModel::class.java

    override fun subscribeUi() {
        super.subscribeUi()

        // The containers are never cleared, so rows from every emission pile up.
        mViewModel?.mCompanyList?.observe(this, object : Observer<ArrayList<InvoiceCompany>>{
            override fun onChanged(rep: ArrayList<InvoiceCompany>?) {
                var successCount = 0
                var failureCount = 0
                // A null list leaves both counts at 0 and nothing is shown.
                rep?.forEach { item ->
                    if (item.invoiceStatus == 2 || item.invoiceStatus == 6) {
                        successCount ++
                        val container = findViewById<LinearLayout>(R.id.ll_invoice_company_container_success)
                        container.addView(createItem(item))
                    } else {
                        failureCount ++
                        val container = findViewById<LinearLayout>(R.id.ll_invoice_company_container_failure)
                        container.addView(createItem(item))
                    }
                }

                // Each section is revealed only when it got at least one row; statuses 2, 6 and 3
                // give a success header with 2 and a failure header with 1.
                if (successCount > 0) {
                    val llSuccess = findViewById<LinearLayout>(R.id.ll_invoice_company_container_success)
                    llSuccess.visibility = View.VISIBLE
                    val tvSuccessIndex = findViewById<TextView>(R.id.tv_invoice_company_success)
                    tvSuccessIndex.text = getString(R.string.invoice_detail_company_success, successCount)
                }

                if (failureCount > 0) {
                    val llFailure = findViewById<LinearLayout>(R.id.ll_invoice_company_container_failure)
                    llFailure.visibility = View.VISIBLE
                    val tvFailureIndex = findViewById<TextView>(R.id.tv_invoice_company_failure)
                    tvFailureIndex.text = getString(R.string.invoice_detail_company_failure, failureCount)
                }

            }
        })
    }

    override fun providerLayoutId(): Int = R.layout.activity_invoice_detail_company


}
