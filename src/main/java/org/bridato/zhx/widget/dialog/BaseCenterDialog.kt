package org.bridato.zhx.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import org.bridato.zhx.R

/**
 * 居中弹窗：子类给出布局并在 initView 中绑定
 */
abstract class BaseCenterDialog(context: Context) : Dialog(context, R.style.CenterDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated without a parent and set as content before initView runs, so
        // subclasses bind the dialog's actual content.
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null)
        setContentView(view)
        initView(view)
    }

    abstract fun initView(view: View)

    @LayoutRes
    abstract fun getLayoutId(): Int
}
