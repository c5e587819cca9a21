/*
 * Groups service phone, version info and a mutable city list, all defaulted.
 */
package org.bridato.zhx.data

data class AppConfigData(val serviceMobile:String = "",//客服电话
                         val appVersion:AppVersion = AppVersion(),//APP版本信息
                         var cityList:ArrayList<City> = arrayListOf())//城市列表
