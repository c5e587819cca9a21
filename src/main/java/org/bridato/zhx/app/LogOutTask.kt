/*
 * Runnable that empties the user, QR code seed and pay account tables through the manager's
 * database and then disposes the worker it was given. Both constructor values must be non-null.
 */
package org.bridato.zhx.app

import io.reactivex.Scheduler

internal class LogOutTask(private val worker: Scheduler.Worker?, private val manager: UserManager?) : Runnable {
    override fun run() {
        val database = manager!!.appDataBase()
        database.userDao().deleteAll()
        database.qrCodeSeedDao().deleteAll()
        database.payAccountDao().deleteAll()
        worker!!.dispose()
    }
}
