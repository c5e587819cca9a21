/*
 * Carries the request fields for a mall call: signing values, user details, an encrypted payload
 * and paging.
 */
package org.bridato.zhx.data.mall

/**
 * Only timestamp and version are fixed at construction; all other properties can be reassigned,
 * and paging starts at current 1 with size 10.
 */
data class MallLoginRequestBody(
    val timestamp: Long = 0L,
    val version: String = "",
    var bizContent: String = "",
    var location: String = "",
    var appKey: String = "",
    var sign: String = "",
    var nickName: String = "",
    var mobile: String = "",
    var thirdUserCode: String = "",
    var context: String = "",
    var current: Int = 1,
    var size: Int = 10,
    var type: String = "",
    var spuCode: String = "",
    var encryptedData: String = ""

)
