/*
 * String supplier that returns an empty string on every call.
 */
package org.bridato.zhx.app

import kotlin.jvm.functions.Function0

internal object DefaultPaymentMethodEmpty : Function0<String> {
    override fun invoke(): String = ""
}
