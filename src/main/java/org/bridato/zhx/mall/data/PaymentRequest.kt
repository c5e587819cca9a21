package org.bridato.zhx.mall.data

/**
 * 支付请求；channel 为 "Weixin" 或 "Alipay"，amount 为两位小数的金额（元）
 */
data class PaymentRequest(val orderCode: String, val amount: String, val channel: String)
