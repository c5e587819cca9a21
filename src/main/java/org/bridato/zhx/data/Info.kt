package org.bridato.zhx.data

import java.io.Serializable

/**
 * 发票抬头及接收信息（发票详情中的 info）
 */
data class Info(
    val id: Int = 0,
    val buyerType: String = "",
    val buyerName: String = "",
    val buyerTaxNum: String = "",
    val buyerAddress: String = "",
    val buyerTel: String = "",
    val buyerAccountBank: String = "",
    val buyerAccountNo: String = "",
    val pushMode: String = "",
    val buyerPhone: String = "",
    val buyerEmail: String = "",
    val price: Int = 0,
    val createdAt: Long = 0,
    val historyStatus: Int = 0
) : Serializable
