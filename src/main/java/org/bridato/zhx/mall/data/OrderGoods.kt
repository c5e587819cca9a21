/*
 * One purchased sku with its seller, chosen properties, quantity, unit, original and total amounts
 * and a total score.
 */
package org.bridato.zhx.mall.data

/**
 * 订单里的一件商品
 */
data class OrderGoods(
    val spuCode: String,
    val skuCode: String,
    val skuName: String,
    val skuImageUrl: String?,
    val merchantCode: String,
    val merchantName: String,
    val propertyList: List<GoodsProperty>,
    val quantity: Int,
    val unitPrice: Double,
    val originalPrice: Double?,
    val totalAmount: Double,
    val totalScore: Double
) {
    /**
     * One chosen property of the sku as a name and value, one list entry per property.
     */
    data class GoodsProperty(val propertyName: String, val propertyValue: String)
}
