/*
 * Tracking extra: an indoor source and an SPU code, with empty defaults.
 */
package org.bridato.zhx.malltrack

data class Extra(
    val indoorSource: IndoorSource = IndoorSource(),
    val spuCode: String = ""
)
