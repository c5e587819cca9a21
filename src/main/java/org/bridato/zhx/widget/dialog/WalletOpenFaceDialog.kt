/*
 * Asks the user about opening a face feature through two buttons that both just dismiss by
 * default. Callers can replace either handler through the chained setter, which hands that
 * button's click entirely to the caller.
 */
package org.bridato.zhx.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R

@SuppressLint("InflateParams")
class WalletOpenFaceDialog(context: Context) : Dialog(context,R.style.Theme_Black_NoTitle_Dialog) {

    private val mContentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_face_open, null)
    private val mCancel: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_dialog_later) }
    private val mEnsure: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_dialog_open) }

    init {
        setContentView(mContentView)

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // One shared listener means both buttons only dismiss until setOnClickListener replaces
        // them.
        var dismissListener = View.OnClickListener { dismiss() }
        mEnsure.setOnClickListener(dismissListener)
        mCancel.setOnClickListener(dismissListener)
    }

    /**
     * A non-null listener replaces the default, so that button no longer dismisses the dialog
     * unless the caller does it. A null argument keeps the current handler. Returns this for
     * chaining.
     */
    fun setOnClickListener(ensureListener: View.OnClickListener?, cancelListener: View.OnClickListener?): WalletOpenFaceDialog {
        ensureListener?.let { mEnsure.setOnClickListener(it) }
        cancelListener?.let {  mCancel.setOnClickListener(it) }
        return this
    }
}
