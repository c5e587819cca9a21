/*
 * Wraps one page of journeys with paging counts; the list may be null.
 */
package org.bridato.zhx.data

import java.util.ArrayList

data class InvoiceJourneyRep(
    val more: Boolean = false,
    val page: Int = 0,
    val pageSize: Int = 0,
    val invoiceCount: Int = 0,
    val totalRecords: Int = 0,
    val list: ArrayList<InvoiceJourney>?
)
