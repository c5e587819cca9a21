/*
 * Order list filters with their integer codes; All uses -1 and the others run from 1 to 4.
 */
package org.bridato.zhx.mall.data

/**
 * 订单列表的查询类型，All 表示不按状态筛选
 */
enum class OrderStatus(val value: Int) {
    All(-1),
    WaitingForPayment(1),
    WaitingForShip(2),
    WaitingForReceive(3),
    Finished(4)
}
