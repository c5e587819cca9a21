/*
 * Holds buyer details for an invoice title plus a push mode.
 */
package org.bridato.zhx.data

/**
 * All fields are mutable strings that default to empty.
 */
data class InvoiceHistoryTitle(
    var buyerAccountBank: String = "",
    var buyerAccountNo: String = "",
    var buyerAddress: String = "",
    var buyerEmail: String = "",
    var buyerName: String = "",
    var buyerPhone: String = "",
    var buyerTaxNum: String = "",
    var buyerTel: String = "",
    var pushMode: String = ""
)
