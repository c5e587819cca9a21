/*
 * Immutable record of id, sequence, state, titles and type; every constructor argument is
 * required.
 */
package org.bridato.zhx.data.mall

data class Data(
    val id: String,
    val sequence: Int,
    val state: Int,
    val subtitle: String,
    val title: String,
    val type: String
)
