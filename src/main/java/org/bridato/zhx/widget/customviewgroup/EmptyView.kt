/*
 * Shows an empty-state panel from R.layout.layout_empty on a white background. It has a refresh
 * button that runs the callback given to setOnRefresh, and a tip set from a string resource.
 */
package org.bridato.zhx.widget.customviewgroup

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import kotlin.jvm.JvmOverloads

import org.bridato.zhx.R
import org.bridato.zhx.extentions.getString

class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_empty, this)
        setBackgroundResource(R.color.white)
    }

    fun setOnRefresh(onReload: () -> Unit) {
        // Each call replaces the refresh button's earlier click listener.
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
            onReload.invoke()
        }
    }

    fun setTipText(res: Int) {
        findViewById<TextView>(R.id.tv_tips).text = getString(res)
    }

}
