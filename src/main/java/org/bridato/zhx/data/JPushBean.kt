package org.bridato.zhx.data

/**
 * contents is nullable, so a push without it yields null rather than an empty Content.
 */
data class JPushBean(val contents: Content?)
