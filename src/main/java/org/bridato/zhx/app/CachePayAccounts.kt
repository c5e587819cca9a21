/*
 * Deferred action that stores the list it was given into UserManager.mPayAccounts when invoked.
 */
package org.bridato.zhx.app

import org.bridato.zhx.data.PayAccount

internal class CachePayAccounts(private val payAccounts: List<PayAccount?>?) : Function0<Unit> {
    override fun invoke() {
        UserManager.mPayAccounts = payAccounts as ArrayList<PayAccount>
    }
}
