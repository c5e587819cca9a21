/*
 * Shows a cancelable loading dialog whose message comes from a string resource, set either on its
 * own through setText or just before showing through showWithText.
 */
package org.bridato.zhx.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.StringRes
import org.bridato.zhx.R

class LoadingDialog(context: Context) : Dialog(context, R.style.Theme_Black_NoTitle_Dialog) {

    var mContentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)

    private val mMsg by lazy {
        mContentView.findViewById<TextView>(R.id.loading_msg)
    }

    init {
        setContentView(mContentView)

        // The back key cancels the dialog, but a touch outside it does not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    private fun setAttributes() {
        val window: Window? = window
        window?.let {
            val wlp: WindowManager.LayoutParams = it.attributes
            window.decorView.setPadding(0, 0, 0, 10)
            wlp.width = context.resources.displayMetrics.widthPixels / 2
            window.attributes = wlp
        }

    }

    fun setText(@StringRes msg: Int) {
        mMsg.setText(msg)
    }

    fun showWithText(@StringRes msg: Int) {
        // The message is set before show(), so the dialog first appears with the new text.
        setText(msg)
        show()
    }
}
