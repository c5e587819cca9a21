/*
 * Holds one configurable mall entry; every field has a default, so an instance can be built
 * without arguments.
 */
package org.bridato.zhx.data.mall

data class Xamall(
    val configurationItem: Int = 0,
    val deleted: Boolean = false,
    val gotoUrl: String = "",
    val id: String = "",
    val imageUrl: String = "",
    val remark: String = "",
    val switchFlag: Int = 0,
    val type: String = ""
)
