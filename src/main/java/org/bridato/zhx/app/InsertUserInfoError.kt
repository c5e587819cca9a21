/*
 * RxJava error consumer that logs the message of a failed user-info write under the db tag; the
 * throwable must be non-null.
 */
package org.bridato.zhx.app

import io.reactivex.functions.Consumer
import org.bridato.zhx.extentions.logI

internal object InsertUserInfoError : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {
        logI("更新用户信息失败:" + e!!.message, "db")
    }
}
