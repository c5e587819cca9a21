/*
 * Wraps an optional Content; the three constants are string keys visible only within the module.
 */
package org.bridato.zhx.data

data class JPushBean(val contents: Content?)

internal const val FROM_PUSH = "fromPush"
internal const val ORDER_NO = "orderNo"
internal const val PUSH_CITY= "city"
