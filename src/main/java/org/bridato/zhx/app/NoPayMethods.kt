/*
 * Boolean supplier that returns false on each invocation.
 */
package org.bridato.zhx.app

import kotlin.jvm.functions.Function0

internal object NoPayMethods : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
