/*
 * Inflates the network-error layout into this LinearLayout on a white background and exposes two
 * hooks. setOnReload replaces the click handler on the reload text each time it is called, and
 * setTipText swaps the tip message for the given string resource.
 */
package org.bridato.zhx.widget.customviewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import org.bridato.zhx.R
import org.bridato.zhx.extentions.getString

class NetErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.layout_net_error, this)
        setBackgroundResource(R.color.white)
    }

    fun setOnReload(onReload: () -> Unit) {
        findViewById<TextView>(R.id.tv_reload).setOnClickListener {
            onReload.invoke()
        }
    }

    fun setTipText(@StringRes res:Int){
        val tv = findViewById<TextView>(R.id.tv_tips)
        tv.setText(getString(res))
    }
}
