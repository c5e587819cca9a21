/*
 * Runnable that writes its user info through UserManager.insertUserInfo and then disposes its
 * worker. The manager, the user info and the worker must all be non-null.
 */
package org.bridato.zhx.app

import io.reactivex.Scheduler
import org.bridato.zhx.data.UserInfo

internal class UpdateUserInfoTask(
    private val worker: Scheduler.Worker?,
    private val manager: UserManager?,
    private val userInfo: UserInfo?
) : Runnable {
    override fun run() {
        manager!!.insertUserInfo(userInfo!!)
        worker!!.dispose()
    }
}
