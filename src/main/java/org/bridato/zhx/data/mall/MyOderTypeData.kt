/*
 * Pairs a route string with a notification count that defaults to zero.
 */
package org.bridato.zhx.data.mall

data class MyOderTypeData(
    val route: String = "",
    val notifyCount: Int = 0
)
