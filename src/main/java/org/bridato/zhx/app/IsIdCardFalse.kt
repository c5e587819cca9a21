/*
 * Boolean supplier that returns false on every call.
 */
package org.bridato.zhx.app

import kotlin.jvm.functions.Function0

internal object IsIdCardFalse : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
