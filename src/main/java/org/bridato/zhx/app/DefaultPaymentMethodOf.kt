/*
 * Supplier that reads payMethod from its held account; the account must be non-null when invoked,
 * or !! throws NullPointerException.
 */
package org.bridato.zhx.app

import kotlin.jvm.functions.Function0
import org.bridato.zhx.data.PayAccount

internal class DefaultPaymentMethodOf(private val account: PayAccount?) : Function0<String> {
    override fun invoke(): String = account!!.payMethod
}
