/*
 * Holds one mutable token string for Qiniu; it has no default, so it must be passed in.
 */
package org.bridato.zhx.data

data class QiniuToken(var token: String)
