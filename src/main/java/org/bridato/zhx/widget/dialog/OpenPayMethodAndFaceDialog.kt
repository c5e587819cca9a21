/*
 * Shows a non-cancelable dialog with a tip message and two buttons, ensure and cancel, which both
 * dismiss it unless the caller replaces their listeners through setOnClickListener. The content
 * view is assigned in the first init block, so the lazy views resolved in the second init block
 * already have a view to search.
 */
package org.bridato.zhx.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R

/**
 * 开通支付和人脸
 */
class OpenPayMethodAndFaceDialog(context: Context, tip: String) : Dialog(context, R.style.Theme_Black_NoTitle_Dialog) {

    val mContentView: View

    init {
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_method_and_face_open, null)
    }

    private val mTipTextView by lazy {
        mContentView.findViewById<TextView>(R.id.tv_tip_paymethod_face_dialog)
    }

    private val mCancel by lazy {
        mContentView.findViewById<TextView>(R.id.cancel_paymethod_face_dialog)
    }

    private val mEnsure by lazy {
        mContentView.findViewById<TextView>(R.id.ensure_paymethod_face_dialog)
    }

    init {
        mTipTextView.text = tip
        setContentView(mContentView)
        // Neither the back key nor a touch outside closes the dialog; it closes through its
        // buttons or a dismiss() call.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val dismissListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        }

        mEnsure.setOnClickListener(dismissListener)
        mCancel.setOnClickListener(dismissListener)
    }

    fun setOnClickListener(ensureListener: View.OnClickListener?, cancelListener: View.OnClickListener?): OpenPayMethodAndFaceDialog {
        // A null listener keeps that button's default dismissing listener. A non-null one replaces
        // it, so that button no longer dismisses the dialog unless the new listener does.
        ensureListener?.let { mEnsure.setOnClickListener(it) }
        cancelListener?.let { mCancel.setOnClickListener(it) }
        return this
    }
}
