package org.bridato.zhx.data

/**
 *支付方式
 */
data class PayMethod(
        var faceTag: Boolean = false, //是否支持刷脸
        var overdueStatus: Boolean = false,
        var userPayAccounts: ArrayList<PayAccount>?)
