/*
 * Supplier that holds one pay account and returns that same account each time it is invoked.
 */
package org.bridato.zhx.app

import kotlin.jvm.functions.Function0
import org.bridato.zhx.data.PayAccount

internal class DefaultPayAccountOfFallback(private val account: PayAccount) :
    Function0<PayAccount?> {
    override fun invoke(): PayAccount? = account
}
