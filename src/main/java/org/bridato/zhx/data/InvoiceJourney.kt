/*
 * Holds one journey record with stations, order number, amounts and trade time.
 */
package org.bridato.zhx.data

/**
 * Only isSelected is mutable, so it can be toggled in place.
 */
data class InvoiceJourney(
    val id: Int = 0,
    val inStationName: String = "",
    val inStationNo: String = "",
    val orderNo: String = "",
    val outStationName: String = "",
    val outStationNo: String = "",
    val payAmount: Int = 0,
    val totalAmount: Int = 0,
    val tradeTime: Long = 0,
    val userId: String = "",
    var isSelected:Boolean = false
)
