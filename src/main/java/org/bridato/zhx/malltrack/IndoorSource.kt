/*
 * Indoor source with a category and an index, defaulting to empty and -1.
 */
package org.bridato.zhx.malltrack

data class IndoorSource(
    val category: String = "",
    val index: Int = -1
)
