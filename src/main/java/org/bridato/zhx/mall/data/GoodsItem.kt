package org.bridato.zhx.mall.data

/**
 * 商品列表中的一个商品，价格单位为元
 */
data class GoodsItem(
    val spuCode: String,
    val spuName: String,
    val imageUrl: String?,
    val currentPrice: String,
    val originalPrice: String?,
    val sellingPoint: String?
)
