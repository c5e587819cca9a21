package org.bridato.zhx.app

import i.a.x0.g_2
import org.bridato.zhx.extentions.logI

internal object InsertUserInfoError : g_2<Throwable?> {
    override fun accept(e: Throwable?) {
        // Throws on a null error, since the message is read without a check.
        logI("更新用户信息失败:" + e!!.message, "db")
    }
}
