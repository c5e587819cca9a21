package org.bridato.zhx.data

/**
 * The token is mutable, so it can be replaced in place.
 */
internal data class QiniuToken(var token: String)
