/*
 * Holds nullable app and gray Version entries, plus an isGray flag that defaults to false.
 */
package org.bridato.zhx.data

data class NewVersion(val appVersion: Version?,
                              val grayVersion: Version?,
                              val isGray: Boolean = false)
