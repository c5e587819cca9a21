/*
 * RxJava success consumer that logs the Long result of a user-info write under the db tag.
 */
package org.bridato.zhx.app

import io.reactivex.functions.Consumer
import org.bridato.zhx.extentions.logI

internal object InsertUserInfoSuccess : Consumer<Long?> {
    override fun accept(rowId: Long?) {
        logI("更新用户信息:$rowId", "db")
    }
}
