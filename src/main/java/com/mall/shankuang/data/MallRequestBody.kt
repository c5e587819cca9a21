/*
 * Mutable request envelope of timestamp, version, content, location, key, signature and base URI.
 */
package com.mall.shankuang.data

data class MallRequestBody(
    var timestamp: Long = 0,
    var version: String = "",
    var bizContent: String = "",
    var location: String = "",
    var appKey: String = "",
    var sign: String = "",
    var baserUri: String = "",
)
