/*
 * Shows a ride tip that the user cannot cancel with the back key or an outside touch, so the
 * button in its layout, which dismisses it, is the only way to close it. The view is inflated as a
 * field before init runs, so the lazy lookups in init can find views in it.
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
class RideTipWarnDialog(context: Context, hebResTip: Int = -1) :
    Dialog(context, R.style.Theme_Black_NoTitle_Dialog) {

    /**
     * Inflated with a null parent, so the root's layout parameters come from the dialog window
     * once setContentView attaches it.
     */
    val mContentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_ride_tip, null)

    private val mContentTop1: TextView by lazy { mContentView.findViewById<TextView>(R.id.content__0_dialog_ride_warn) }

    private val mEnsure: TextView by lazy { mContentView.findViewById<TextView>(R.id.i_known_dialog_ride) }

    init {
        setContentView(mContentView)

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // With the default of -1 no tip text is set; any other value must be a real string
        // resource id.
        if (hebResTip != -1) mContentTop1.setText(hebResTip)
        mEnsure.setOnClickListener { dismiss() }
    }
}
