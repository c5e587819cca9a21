/*
 * Record of two Long versions and a url; every field has a default, so it needs no arguments.
 */
package org.bridato.zhx.data

data class Ios(val minVersion: Long = 0L, val url: String = "", val version: Long= 0L)
