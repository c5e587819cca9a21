@file:JvmName("InvoiceDetailKt")

package org.bridato.zhx.data

//开票推送方式 0 邮箱;1 短信;2 短信邮箱;
const val INVOICE_PUSH_MODE_EMAIL="0"
/**
 * Push modes are strings, not ints, and 2 means both message and email.
 */
const val INVOICE_PUSH_MODE_MSG="1"
const val INVOICE_PUSH_MODE_MSG_EMAIL="2"

//0 非企业抬头;1 企业
const val INVOICE_BUYER_TYPE_PERSON="0"

/**
 * Buyer type is also a string flag: 0 person, 1 company.
 */
const val INVOICE_BUYER_TYPE_COMPANY="1"
