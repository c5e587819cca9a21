/*
 * Pay account supplier that also returns null on every call.
 */
package org.bridato.zhx.app

import kotlin.jvm.functions.Function0
import org.bridato.zhx.data.PayAccount

internal object DefaultPayAccountNullFallback : Function0<PayAccount?> {
    override fun invoke(): PayAccount? = null
}
