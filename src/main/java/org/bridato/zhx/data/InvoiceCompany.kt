/*
 * Holds one invoice record as a flat data class; every property has a default, so an instance can
 * be built with no arguments or only some.
 */
package org.bridato.zhx.data

data class InvoiceCompany(
    val blueInfoId: Int=0,
    val createdAt: String="",
    val historyId: Int=0,
    val id: Int=0,
    val imgUrl: String="",
    val invoiceCode: String="",
    val invoiceNo: String="",
    val invoiceShowUrl: String="",
    val invoiceStatus: Int=0,
    val invoiceSubject: Int=0,
    val invoiceType: Int=0,
    val subjectName: String="",
    val orderNo: String="",
    val pdfUrl: String="",
    val price: Int=0,
    val updatedAt: String="",
    val userId: String=""
)
