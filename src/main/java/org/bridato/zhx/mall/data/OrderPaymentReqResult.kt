/*
 * Nests the payment launch parameters under the order they pay for.
 */
package org.bridato.zhx.mall.data

/**
 * 支付下单结果，wxPaymentRequestResult 为调起微信支付的参数
 */
data class OrderPaymentReqResult(val orderCode: String, val wxPaymentRequestResult: WxPaymentRequestResult) {
    /**
     * All seven fields, timeStamp included, are strings.
     */
    data class WxPaymentRequestResult(
        val appId: String,
        val partnerId: String,
        val prepayId: String,
        val packageValue: String,
        val nonceStr: String,
        val timeStamp: String,
        val sign: String
    )
}
