/*
 * Carries one page of InvoiceHistory entries with paging fields; list may be null.
 */
package org.bridato.zhx.data

import java.io.Serializable
import java.util.ArrayList

data class InvoiceHistoryRep(
    val more: Boolean=false,
    val page: Int=0,
    val pageSize: Int=0,
    val list: ArrayList<InvoiceHistory>?
):Serializable
