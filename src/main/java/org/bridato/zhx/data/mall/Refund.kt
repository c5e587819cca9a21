/*
 * Holds a mall record; every property has a default, so Refund() builds an all-default instance.
 */
package org.bridato.zhx.data.mall

data class Refund(
    val configurationItem: Int = 0,
    val deleted: Boolean = false,
    val gotoUrl: String = "",
    val id: Int = 0,
    val imageUrl: String = "",
    val remark: String = "",
    val switchFlag: Int = 0,
    val type: String = ""
)
