package org.bridato.zhx.mall.data

/**
 * 订单列表中的一个订单；orderScore 为评分，未评价时为空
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
