package org.bridato.zhx.data

/**
 * Key names shared between the push payload and the screen that opens from it.
 */
internal const val FROM_PUSH = "fromPush"
internal const val ORDER_NO = "orderNo"
internal const val PUSH_CITY= "city"
