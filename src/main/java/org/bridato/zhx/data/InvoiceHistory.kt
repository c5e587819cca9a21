package org.bridato.zhx.data

import java.io.Serializable

/**
 * When createdAt is 0, no creation time was given.
 */
data class InvoiceHistory(
    val id: Int = 0,
    val price: Int = 0,
    val historyStatus: Int = 0,
    val createdAt: Long = 0L
) : Serializable

//开票状态 1 开票中; 2 开票成功; 3 开票失败 4 开票异常 5 重新开票 6 重新开票成功 7 重新开票异常
