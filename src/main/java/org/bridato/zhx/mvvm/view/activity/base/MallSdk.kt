/*
 * Opens the payment-method list, face setup and real-name entry screens by class. Each goes
 * through one start helper that builds a plain Intent from the stored context.
 */
package org.bridato.zhx.mvvm.view.activity.base

import android.content.Context
import android.content.Intent
import org.bridato.zhx.mvvm.view.activity.FaceManagerHebActivity
import org.bridato.zhx.mvvm.view.activity.PayMethodActivity
import org.bridato.zhx.mvvm.view.activity.RealNameTypeInActivity

/**
 * 支付方式列表、开通刷脸、实名认证三个页面的入口
 */
class MallSdk(private val context: Context) {

    @Deprecated("use the pay method screen's own entry")
    fun startPayMethodList(userId: String?, callback: Any?) = start(PayMethodActivity::class.java)

    @Deprecated("use the face manager screen's own entry")
    fun startFaceAuth(userId: String?, callback: Any?) = start(FaceManagerHebActivity::class.java)

    fun realNameAuth(userId: String?, realName: String?, idNo: String?, faceTag: Boolean = false) =
        start(RealNameTypeInActivity::class.java)

    private fun start(screen: Class<*>) {
        // The context must be able to start an activity without a new-task flag, as an Activity
        // can.
        context.startActivity(Intent(context, screen))
    }
}
