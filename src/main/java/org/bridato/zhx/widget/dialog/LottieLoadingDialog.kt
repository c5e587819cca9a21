package org.bridato.zhx.widget.dialog

import android.app.Dialog
import android.content.Context
import org.bridato.zhx.R

/**
 * 请求时的加载动画框；cancelable 为 false 时返回键和点击外部都不能关闭
 */
class LottieLoadingDialog(context: Context, cancelable: Boolean = false) : Dialog(context, R.style.CenterDialog) {

    init {
        setContentView(R.layout.dialog_lottie_loading)
        setCancelable(cancelable)
        // Touching outside never closes the dialog; cancelable true lets only the back key close
        // it.
        setCanceledOnTouchOutside(false)
    }
}
