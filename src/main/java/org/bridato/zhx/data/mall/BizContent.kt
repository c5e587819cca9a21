/*
 * Carries one userCode string, empty by default, so BizContent() needs no arguments.
 */
package org.bridato.zhx.data.mall

data class BizContent(
    val userCode: String = ""
)
