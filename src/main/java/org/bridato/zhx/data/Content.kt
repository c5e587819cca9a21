/*
 * Push payload fields, all nullable without defaults, so callers must pass each explicitly.
 */
package org.bridato.zhx.data

data class Content(val type: String?,
                   val orderNo:String?,
                   val city: Int?)
