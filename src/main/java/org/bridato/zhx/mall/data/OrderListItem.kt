package org.bridato.zhx.mall.data

/**
 * 订单列表中的一个订单；orderScore 为订单可获得的乘车天数
 */
data class OrderListItem(
    val orderCode: String,
    var orderStatus: String,
    val payableAmount: Double,
    val paymentExpireTime: Long,
    val postTime: Long,
    var orderScore: Float?,
    val detailList: List<OrderGoods>
)
