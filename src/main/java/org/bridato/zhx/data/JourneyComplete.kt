/*
 * Carries a single message string, empty unless one is supplied.
 */
package org.bridato.zhx.data

data class JourneyComplete(val msg:String = "")
