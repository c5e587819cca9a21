/*
 * Describes an error by route, message and code, with optional frozen-card details.
 */
package com.mall.shankuang.data

data class ErrorInfo(
    val route: String = "",
    var frozenCard: FrozenCard? = null,
    val message: String = "",
    val errorCode: Int = 0,
)
