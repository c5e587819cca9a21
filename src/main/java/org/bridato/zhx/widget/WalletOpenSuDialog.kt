/*
 * Shows a non-cancelable two-button dialog: back press and outside touches do nothing, so only the
 * buttons close it. Each button dismisses first and then calls the matching listener method, which
 * is skipped when no listener is set.
 */
package org.bridato.zhx.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R

class WalletOpenSuDialog(context: Context) : Dialog(context, R.style.Theme_Black_NoTitle_Dialog) {
    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_open_su, null)
    var mWalletOpenSuDialogListener: WalletOpenSuDialogListener? = null

    /**
     * These lookups first run in init, after mContentView has been inflated.
     */
    private val mCancel by lazy { mContentView.findViewById<TextView>(R.id.iv_dialog_not) }
    private val mEnsure by lazy { mContentView.findViewById<TextView>(R.id.iv_dialog_go) }


    init {
        setContentView(mContentView)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        mCancel.setOnClickListener {
            dismiss()
            mWalletOpenSuDialogListener?.onCancel()
        }
        mEnsure.setOnClickListener {
            dismiss()
            mWalletOpenSuDialogListener?.onEnsure()
        }

    }

}
