/*
 * Bottom sheet that lets the user choose where an invoice is sent: phone only, or phone and email.
 * The option that matches the flag given to newInstance is drawn in the highlight color. A tap on
 * either option reports the choice to the listener before the sheet closes, while cancel only
 * closes it. The flag and the listener are set only through newInstance.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.extentions.getColor

/**
 * 底部弹窗
 */
class SelectInvoiceReceiverDialog : BaseBottomSheetDialogFragment() {

    private lateinit var mPhone: TextView
    private lateinit var mPhoneAndEmail: TextView
    private lateinit var mCancel: TextView


    /**
     * Defaults to false, which highlights the phone-and-email option.
     */
    private var mIsOnlyPhone: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 系统重建的弹窗已没有监听和选项，选择无法交给页面，直接关闭
        if (savedInstanceState != null) dismiss()
    }

    override fun providerLayout(): Int {
        return R.layout.fragment_dialog_invoice_receiver
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        mPhone = mDialogView!!.findViewById(R.id.tv_sms_invoice_dialog)
        mPhoneAndEmail = mDialogView!!.findViewById(R.id.tv_sms_email_invoice_dialog)
        mCancel = mDialogView!!.findViewById(R.id.tv_cancel_invoice_dialog)

        // Each option gets textFF283B when it matches mIsOnlyPhone and text1A1A1A otherwise, so
        // exactly one of the two stands out.
        mPhone.setTextColor(if (mIsOnlyPhone) getColor(R.color.textFF283B) else getColor(R.color.text1A1A1A))
        mPhoneAndEmail.setTextColor(if (mIsOnlyPhone) getColor(R.color.text1A1A1A) else getColor(R.color.textFF283B))


        // Shared by all three views; the cancel view matches neither branch, so it closes the
        // sheet without calling the listener.
        val clickListener = View.OnClickListener {
            when (it) {
                mPhone -> {
                    mListener?.onSelectInvoiceReceiver(true)
                }
                mPhoneAndEmail -> {
                    mListener?.onSelectInvoiceReceiver(false)
                }
            }
            dismiss()
        }
        setListener(arrayOf<View>(mPhone, mPhoneAndEmail, mCancel), clickListener)
    }

    private var mListener: SelectInvoiceReceiverListener? = null

    companion object {
        fun newInstance(listener: SelectInvoiceReceiverListener?, isOnlyPhone: Boolean): SelectInvoiceReceiverDialog {
            val dialog = SelectInvoiceReceiverDialog()
            // The flag and listener are held in fields, not in arguments, so they are lost if the
            // system recreates the dialog; onCreate then closes the recreated dialog.
            dialog.mIsOnlyPhone = isOnlyPhone
            dialog.mListener = listener
            return dialog
        }
    }

    interface SelectInvoiceReceiverListener {
        /**
         * true means the phone-only option was tapped, false the phone-and-email option.
         */
        fun onSelectInvoiceReceiver(isOnlyPhone: Boolean)
    }


}
