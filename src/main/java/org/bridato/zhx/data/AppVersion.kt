/*
 * Pairs Android and Ios version records, each defaulting to a default-constructed instance.
 */
package org.bridato.zhx.data

data class AppVersion(val android: Android = Android(),//安卓最新版版本信息
                      val ios: Ios = Ios())//苹果最新版版本信息
