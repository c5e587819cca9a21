package org.bridato.zhx.data

/**
 * Same codes as the PAY_TYPE_ values; keep the two sets in step.
 */
internal const val PAY_ACCOUNT_WALLET = "001"
internal const val PAY_ACCOUNT_WX = "002"
internal const val PAY_ACCOUNT_DRAGON = "003"
internal const val PAY_ACCOUNT_ALI = "5001"
