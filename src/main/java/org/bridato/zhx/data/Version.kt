/*
 * Holds one version record as an immutable value; every property has a default, so Version()
 * yields zeros, empty strings and false flags.
 */
package org.bridato.zhx.data

data class Version(
    val id: Int = 0,
    val name: String = "",
    val category: String = "",
    val version: Int = 0,
    val packageUrl: String = "",
    val isPublish: Boolean = false,
    val isRenewal: Boolean = false,
    val isGray: Boolean = false,
    val isForce: Boolean = false,
    val forceVersion: Int = 0,
    val info: String = "",
    val createdAt: String = "",
    val updatedAt: String = ""
)
