package org.bridato.zhx.http

/**
 * 平台接口返回体：code 为 0（或 200）时成功，msg 为提示信息
 */
data class ResponseData<T>(
    var code: Int,
    var msg: String = "",
    var data: T?
)
