/*
 * Deferred action that inserts the owning UpdatePayAccountsTask's payAccount list through the
 * given dao. The dao, the task and its list must all be non-null.
 */
package org.bridato.zhx.app

import org.bridato.zhx.db.dao.PayAccountDao

internal class PayAccountInsertTask(
    private val dao: PayAccountDao?,
    private val outer: UpdatePayAccountsTask?
) : Function0<Unit> {
    override fun invoke() {
        dao!!.insert(outer!!.payAccount!!)
    }
}
