/*
 * Describes one record by its id, image and goto URLs, location, sequence, status, type and
 * deleted flag; none of its fields has a default.
 */
package org.bridato.zhx.data.mall

data class Record(
    val deleted: Boolean,
    val description: String,
    val gotoUrl: String,
    val id: String,
    val imageUrl: String,
    val locationId: String,
    val sequence: Int,
    val status: Int,
    val type: Int
)
