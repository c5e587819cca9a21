/*
 * Pairs invoice and trip counts with an Info value, serializable whole.
 */
package org.bridato.zhx.data

import java.io.Serializable

data class InvoiceDetail(
    val invoiceCount: Int = 0,
    val tripCount: Int = 0,
    val info: Info
) : Serializable
