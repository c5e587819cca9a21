/*
 * Holds share details; with no defaults, every property must be supplied.
 */
package org.bridato.zhx.data.mall

data class ShareData(
    val deleted: Boolean,
    val id: String,
    val imageUrl: String,
    val shareId: String,
    val shareUrl: String,
    val text: String,
    val title: String
)
