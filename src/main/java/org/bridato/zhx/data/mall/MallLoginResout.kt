/*
 * Carries a mall login result, with both score fields held as strings that default to "0".
 */
package org.bridato.zhx.data.mall

data class MallLoginResout(
    val token: String ="",
    val score: String = "0",
    val overtime: String = "",
    val overScore: String = "0"
)
