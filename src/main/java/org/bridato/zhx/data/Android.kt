/*
 * Android version data whose fields all default to zero or empty.
 */
package org.bridato.zhx.data

data class Android(val minVersion:Long = 0,//安卓最低版本
                   val url:String = "",//安卓最新版下载地址
                   val version:Long = 0)//安卓最新版版本
