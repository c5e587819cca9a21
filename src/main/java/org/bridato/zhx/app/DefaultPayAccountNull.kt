/*
 * Pay account supplier that returns null on every call.
 */
package org.bridato.zhx.app

import kotlin.jvm.functions.Function0
import org.bridato.zhx.data.PayAccount

internal object DefaultPayAccountNull : Function0<PayAccount?> {
    override fun invoke(): PayAccount? = null
}
