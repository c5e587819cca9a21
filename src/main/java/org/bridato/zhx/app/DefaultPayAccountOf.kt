/*
 * Supplier that returns the pay account it was built with on every call.
 */
package org.bridato.zhx.app

import kotlin.jvm.functions.Function0
import org.bridato.zhx.data.PayAccount

internal class DefaultPayAccountOf(private val account: PayAccount) : Function0<PayAccount?> {
    override fun invoke(): PayAccount? = account
}
