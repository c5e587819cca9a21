package org.bridato.zhx.mall.args

private const val LEVEL = "level"
private const val CODE = "code"
private const val TITLE = "title"
/**
 * Same string as the key in MerchantArgs; both are private to their files.
 */
private const val MERCHANT_CODE = "merchant_code"
