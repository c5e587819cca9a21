/*
 * Supplier that reads userId from UserManager.mUserInfo, which must be set, or !! throws.
 */
package org.bridato.zhx.app

import kotlin.jvm.functions.Function0

internal object UserIdFromInfo : Function0<String> {
    override fun invoke(): String = UserManager.mUserInfo!!.userId
}
