/*
 * Status record keyed by userId with three Boolean flags and certDetail text, all defaulting to
 * empty or false.
 */
package org.bridato.zhx.data

data class RealNameInfo(val userId: String = "",
                                val isCertRiding: Boolean = false,
                                val isCertified: Boolean = false,
                                val isOpenFace: Boolean = false,
                                val certDetail: String = "")
