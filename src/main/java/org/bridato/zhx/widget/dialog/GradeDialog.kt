/*
 * Asks for a star rating in a center dialog. Confirming passes the RatingBar's current value to
 * onEnsure and then closes, while cancelling only closes.
 */
package org.bridato.zhx.widget.dialog

import android.content.Context
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import org.bridato.zhx.R

class GradeDialog(context: Context, val onEnsure: (Float) -> Unit) :
    BaseCenterDialog(context) {

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_ensure).setOnClickListener {
            // The rating is read at click time, so onEnsure receives the value the user last
            // selected.
            findViewById<RatingBar>(R.id.rating_bar).also { ratingBar ->
                onEnsure.invoke(ratingBar.rating)
            }
            dismiss()
        }
    }

    override fun getLayoutId() = R.layout.dialog_grade
}
