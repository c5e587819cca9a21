package org.bridato.zhx.mvvm.view.activity.base

import android.content.Context
import android.content.Intent

/**
 * 支付方式列表、开通刷脸、实名认证三个页面的入口（页面按类名启动）
 */
class MallSdk(private val context: Context) {

    @Deprecated("use the pay method screen's own entry")
    fun startPayMethodList(userId: String?, callback: Any?) = start("PayMethodActivity")

    @Deprecated("use the face manager screen's own entry")
    fun startFaceAuth(userId: String?, callback: Any?) = start("FaceManagerHebActivity")

    fun realNameAuth(userId: String?, realName: String?, idNo: String?, faceTag: Boolean = false) =
        start("RealNameTypeInActivity")

    private fun start(screen: String) {
        context.startActivity(Intent().setClassName(context, "org.bridato.zhx.mvvm.view.activity.$screen"))
    }
}
