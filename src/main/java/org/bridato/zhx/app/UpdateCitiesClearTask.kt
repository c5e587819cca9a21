/*
 * Runnable that deletes all QR code seed and pay account rows while leaving user rows in place,
 * then disposes its worker. The manager and the worker must be non-null.
 */
package org.bridato.zhx.app

import io.reactivex.Scheduler

internal class UpdateCitiesClearTask(
    private val worker: Scheduler.Worker?,
    private val manager: UserManager?,
    private val cityId: Int
) : Runnable {
    override fun run() {
        val database = manager!!.appDataBase()
        database.qrCodeSeedDao().deleteAll()
        database.payAccountDao().deleteAll()
        worker!!.dispose()
    }
}
