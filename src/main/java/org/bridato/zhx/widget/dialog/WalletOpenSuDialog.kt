/*
 * Shows a non-cancelable dialog with a caller-given title and content and two buttons, each of
 * which dismisses it and then reports the choice to an optional listener.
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
class WalletOpenSuDialog(context: Context, title: String, content: String) : Dialog(context,R.style.Theme_Black_NoTitle_Dialog) {

    private val mContentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_wallet_open_su, null)
    private val mTitle: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_title_wallet_open_su) }
    private val mContent: TextView by lazy { mContentView.findViewById<TextView>(R.id.tv_content_wallet_open_su) }
    private val mCancel: TextView by lazy { mContentView.findViewById<TextView>(R.id.iv_dialog_not) }
    private val mEnsure: TextView by lazy { mContentView.findViewById<TextView>(R.id.iv_dialog_go) }

    /**
     * Read at click time, so it can be set any time before a click; while null, the buttons only
     * dismiss.
     */
    var mWalletOpenSuDialogListener:WalletOpenSuDialogListener? = null

    init {
        setContentView(mContentView)

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        mTitle.setText(title)
        mContent.setText(content)

        // Dismisses first, so the callback runs with the dialog already closing.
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
