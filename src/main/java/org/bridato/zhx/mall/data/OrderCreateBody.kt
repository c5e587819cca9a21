/*
 * Request body for placing an order, with each ordered item nested as OrderCreateGoods.
 */
package org.bridato.zhx.mall.data

/**
 * 下单请求：收货地址和所购商品
 */
data class OrderCreateBody(val userId: String, val addressId: String, val goods: List<OrderCreateGoods>) {
    data class OrderCreateGoods(val spuCode: String, val skuCode: String, val quantity: Int)
}
