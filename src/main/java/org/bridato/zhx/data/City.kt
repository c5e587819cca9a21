/*
 * Holds a city's code, name, base URL and whether it is current.
 */
package org.bridato.zhx.data

data class City(
        var code: Int = 0,
        var name: String = "",
        var baseUrl: String,
        var isCurCity: Boolean = false
)
