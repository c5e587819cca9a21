/*
 * Mutable pair of a nullable user id and a flag, neither defaulted.
 */
package org.bridato.zhx.data

data class Face(var userId: String?,
                var faceTag: Boolean)
