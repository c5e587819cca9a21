/*
 * Shows a fixed-width dialog that displays invoice buyer, company and receiver details and passes
 * its two buttons' clicks to listeners supplied by the caller. The constructor inflates the layout
 * and sizes the window. setInfo then fills the views, and setPositiveButton and setNegativeButton
 * attach the listeners. Each of these returns the dialog, so the calls can be chained before
 * show(). Every view field is looked up lazily inside the one inflated content view, so it
 * resolves on first use.
 */
package org.bridato.zhx.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.extentions.dpToPx

class InvoiceInfoEnsureDialog(context: Activity) : Dialog(context, R.style.Theme_Black_NoTitle_Dialog) {

    /**
     * This view is inflated with a null parent, and every lazy findViewById below searches inside
     * it.
     */
    var mContentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_invoice_ensure, null)

    private val mCompanyLayout by lazy {
        mContentView.findViewById<LinearLayout>(R.id.ll_company_layout)
    }

    private val mInvoiceTitle by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_ensure_title)
    }

    private val mInvoiceNum by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_ensure_number)
    }

    private val mCompanyAddress by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_company_address)
    }

    private val mCompanyPhone by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_company_phone)
    }

    private val mBankName by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_bank_name)
    }

    private val mBankNumber by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_bank_number)
    }

    private val mReceiverPhone by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_receiver_content_phone)
    }

    private val mEmailLabel by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_receiver_name_email)
    }

    private val mReceiverEmail by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_receiver_content_email)
    }

    private val mPositive by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_ensure_positive)
    }

    private val mNegative by lazy {
        mContentView.findViewById<TextView>(R.id.tv_invoice_ensure_negative)
    }

    init {
        setContentView(mContentView)

        val windowManager: WindowManager = context.windowManager
        val display: Display = windowManager.defaultDisplay

        // If window is null, params is null too, and the width is left unchanged.
        val params: WindowManager.LayoutParams? = window?.attributes
        // The width is the display width minus whatever 60.dpToPx() returns; for example, if that
        // is 180 on a 1080 px wide display, the dialog is 900 px wide.
        params?.width = (display.width - 60.dpToPx()).toInt()
        // The attributes are assigned back to the window so that it applies the new width.
        window?.attributes = params
    }

    fun setInfo(
            isPerson: Boolean,
            buyerName: String,
            number: String,
            address: String,
            phone: String,
            bankName: String,
            bankNumber: String,
            receiverPhone: String,
            receiverEmail: String
    ): InvoiceInfoEnsureDialog {
        // For a person, the whole company block is hidden and its fields are not written, so text
        // from an earlier company call stays in the hidden views.
        if (isPerson) {
            mCompanyLayout.visibility = View.GONE
        } else {
            mCompanyLayout.visibility = View.VISIBLE
            // An empty company field shows the R.string.empty text instead of a blank; for
            // example, an empty number shows that string, while "123" shows as given.
            mInvoiceNum.text = if (number.isEmpty()) context.getString(R.string.empty) else number
            mCompanyAddress.text = if (address.isEmpty()) context.getString(R.string.empty) else address
            mCompanyPhone.text = if (phone.isEmpty()) context.getString(R.string.empty) else phone
            mBankName.text = if (bankName.isEmpty()) context.getString(R.string.empty) else bankName
            mBankNumber.text = if (bankNumber.isEmpty()) context.getString(R.string.empty) else bankNumber
        }
        // The title and the receiver phone are set as given, even when they are empty.
        mInvoiceTitle.text = buyerName
        mReceiverPhone.text = receiverPhone
        // The email label and its value are hidden or shown together, so a label never appears
        // without an email.
        if (receiverEmail.isEmpty()) {
            mEmailLabel.visibility = View.GONE
            mReceiverEmail.visibility = View.GONE
        } else {
            mEmailLabel.visibility = View.VISIBLE
            mReceiverEmail.visibility = View.VISIBLE
            mReceiverEmail.text = receiverEmail
        }
        return this
    }

    fun setNegativeButton(listener: View.OnClickListener): InvoiceInfoEnsureDialog {
        // This replaces any earlier listener on the negative view. This class adds no dismissing
        // behavior to either button, so the listener has to dismiss the dialog if that is wanted.
        mNegative.setOnClickListener(listener)
        return this
    }

    fun setPositiveButton(listener: View.OnClickListener): InvoiceInfoEnsureDialog {
        mPositive.setOnClickListener(listener)
        return this
    }
}
