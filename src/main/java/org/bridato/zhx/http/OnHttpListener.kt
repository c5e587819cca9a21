/*
 * Callback contract for subscribeUsual. The default onError turns the tags "json" and "network"
 * into a code and user message, keeps 404, 500 and 502 as codes, and maps everything else to -1.
 */
package org.bridato.zhx.http

const val CODE_ERROR_NETWORK = 888// 网络异常

interface OnHttpListener<T: Any>{
    fun onSuccess(data: T?)
    fun onFailure(code: Int, msg: String)
    fun onError(msg: String?) {
        var strMsg = "服务器异常，请稍后重试"

        val errorCode = when (msg) {
            "json" -> {
                strMsg = "数据解析异常，请核查"
                -1
            }
            "404" -> 404
            "500" -> 500
            "502" -> 502
            "network" -> {
                strMsg = "请连接网络"
                CODE_ERROR_NETWORK
            }
            else -> {
                strMsg = "网络异常，请稍后重试"
                -1
            }
        }
        onFailure(errorCode, strMsg)
    }
    fun onComplete() {}
}
