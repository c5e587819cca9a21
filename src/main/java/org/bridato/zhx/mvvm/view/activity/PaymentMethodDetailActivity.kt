package org.bridato.zhx.mvvm.view.activity

/**
 * Intent extra keys shared by the activities in this package; changing a value breaks senders and
 * receivers that use the old key.
 */
const val PAYMENT_ID = "payment_id"
const val PAYMENT_METHOD = "payment_method"
const val IS_LOCKED = "is_locked"
