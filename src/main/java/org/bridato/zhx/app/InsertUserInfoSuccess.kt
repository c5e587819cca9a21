package org.bridato.zhx.app

import i.a.x0.g_2
import org.bridato.zhx.extentions.logI

/**
 * Logs the row id the insert returned.
 */
internal object InsertUserInfoSuccess : g_2<Long?> {
    override fun accept(l: Long?) {
        logI("更新用户信息:$l", "db")
    }
}
