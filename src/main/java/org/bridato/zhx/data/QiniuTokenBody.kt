/*
 * Token request body; bucket defaults to a fixed name and key defaults to null.
 */
package org.bridato.zhx.data

data class QiniuTokenBody(val bucket: String = "zyhxametro",
                                  val key: String? = null)
