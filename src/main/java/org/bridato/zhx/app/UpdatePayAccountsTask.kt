/*
 * Replaces the stored pay accounts on a worker. It first clears the pay account table. For a
 * non-null, non-empty list it then hands thenNoResult a PayAccountInsertTask. Finally it disposes
 * the worker. An empty or null list therefore leaves the table empty.
 */
package org.bridato.zhx.app

import io.reactivex.Scheduler
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.extentions.thenNoResult

internal class UpdatePayAccountsTask(
    private val worker: Scheduler.Worker?,
    private val manager: UserManager?,
    val payAccount: ArrayList<PayAccount>?
) : Runnable {
    override fun run() {
        val dao = manager!!.appDataBase().payAccountDao()
        dao.deleteAll()
        thenNoResult(payAccount != null && !payAccount.isEmpty(), PayAccountInsertTask(dao, this))
        worker!!.dispose()
    }
}
