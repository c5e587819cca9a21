/*
 * Wraps a RequestBody as mall parameters, defaulting to one built with its no-argument
 * constructor.
 */
package org.bridato.zhx.data.mall

data class MallParamsData(
    val requestBody: RequestBody = RequestBody()
)
