package org.bridato.zhx.mall.data

/**
 * type 为 [OrderStatus] 的值，为空时查询全部订单
 */
data class OrdersQueryBody(val type: Int?)
