/*
 * Pairs protocol content with a version number that defaults to -1 when none is supplied.
 */
package org.bridato.zhx.data.mall

data class Protocol(
    val version: Int = -1,
    val content: String = ""
)
