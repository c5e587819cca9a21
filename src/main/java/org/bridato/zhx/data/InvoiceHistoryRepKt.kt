/*
 * Names the invoice status codes 1 to 7 as constants, reachable from Java through class
 * InvoiceHistoryRepKt.
 */
@file:JvmName("InvoiceHistoryRepKt")

package org.bridato.zhx.data

const val STATUS_INVOICE_OPEN_ING=1
const val STATUS_INVOICE_OPEN_SUCCESS=2
const val STATUS_INVOICE_OPEN_FAILED=3
const val STATUS_INVOICE_OPEN_EXCEPTION=4
const val STATUS_INVOICE_REOPEN_ING=5
const val STATUS_INVOICE_REOPEN_SUCCESS=6
const val STATUS_INVOICE_REOPEN_EXCEPTION=7
