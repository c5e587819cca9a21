/*
 * Bundles request fields around a nested BizContent; every property has a default value.
 */
package org.bridato.zhx.data.mall

data class RequestBody(
    val appKey: String = "",
    val bizContent: BizContent = BizContent(),
    val location: String = "",
    val sign: String = "",
    val timestamp: Long = 0,
    val version: String = ""
)
