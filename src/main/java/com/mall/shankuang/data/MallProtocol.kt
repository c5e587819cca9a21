/*
 * Holds a named protocol's text, its version and whether it was read.
 */
package com.mall.shankuang.data

data class MallProtocol(
    val name: String = "",
    val context: String = "",
    val isRead: Boolean = false,
    val version: String = ""
)
