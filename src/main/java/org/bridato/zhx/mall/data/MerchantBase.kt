package org.bridato.zhx.mall.data

data class MerchantBase(val background: String?, val logoUrl: String?, val merchantName: String, val totalProduct: Int)
