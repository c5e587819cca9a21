/*
 * Small string helpers: a case-insensitive mall-client check and a timestamped prefix for photo
 * file names.
 */
package com.mall.shankuang.utils

import java.text.SimpleDateFormat
import java.util.Date

object CommonUtils {


    /**
     * 是否匹配到 mall-client 这个字符串（忽略大小写）
     */
    fun checkMatchMallUri(uri: String): Boolean {
        return uri.contains("mall-client", true)
    }

    /**
     * 获取照片名字
     */
    fun getPhotoFileName(): String {
        // The time is formatted in the default locale and time zone.
        return "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_"
    }



}
