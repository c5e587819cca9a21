/*
 * String supplier that returns an empty user id on every call.
 */
package org.bridato.zhx.app

import kotlin.jvm.functions.Function0

internal object UserIdEmpty : Function0<String> {
    override fun invoke(): String = ""
}
