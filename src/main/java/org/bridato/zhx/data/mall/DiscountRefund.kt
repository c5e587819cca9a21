/*
 * Immutable record of one discount-refund configuration entry; every property has a default, so it
 * can be built with no arguments.
 */
package org.bridato.zhx.data.mall

data class DiscountRefund(
    val configurationItem: Int = 0,
    val deleted: Boolean = false,
    val gotoUrl: String = "",
    val id: Int = 0,
    val imageUrl: String = "",
    val remark: String = "",
    val switchFlag: Int = 0,
    val type: String = ""
)
