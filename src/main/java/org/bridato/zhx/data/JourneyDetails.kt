package org.bridato.zhx.data

/**
 * Same codes as the PAY_ACCOUNT_ values, kept as strings.
 */
internal const val PAY_TYPE_WALLET = "001"
internal const val PAY_TYPE_WECHAT = "002"
internal const val PAY_TYPE_DRAG = "003"
internal const val PAY_TYPE_ALI = "5001"
