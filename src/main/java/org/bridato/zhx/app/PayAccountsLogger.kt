/*
 * Consumer for pay accounts read from the database. It logs the list under the db tag, then hands
 * thenNoResult both a non-null check on the list and a CachePayAccounts action built from it.
 */
package org.bridato.zhx.app

import io.reactivex.functions.Consumer
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult

internal object PayAccountsLogger : Consumer<List<PayAccount?>?> {
    override fun accept(list: List<PayAccount?>?) {
        logI("UserManager 获取数据库支付方式:$list", "db")
        thenNoResult(list != null, CachePayAccounts(list))
    }
}
