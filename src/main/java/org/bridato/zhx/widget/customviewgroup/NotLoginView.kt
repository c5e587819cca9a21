/*
 * Inflates the not-logged-in layout into this LinearLayout on a white background. Callers can then
 * attach a click action to the login text and change the tip text using a string resource.
 */
package org.bridato.zhx.widget.customviewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.extentions.getString

class NotLoginView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.layout_not_login, this)
        setBackgroundResource(R.color.white)
    }

    /**
     * Each call replaces the previous click listener on the login text, so only the latest
     * callback runs.
     */
    fun seToLogin(onReload: () -> Unit) {
        findViewById<TextView>(R.id.tv_to_login).setOnClickListener {
            onReload()
        }
    }

    fun setTipText(res: Int) {
        findViewById<TextView>(R.id.tv_tips).text = getString(res)
    }
}
