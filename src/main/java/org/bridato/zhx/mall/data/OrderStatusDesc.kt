/*
 * Each constant's value equals its name, so matching a server status string by value or by name
 * gives the same constant.
 */
package org.bridato.zhx.mall.data

/**
 * 服务端返回的订单状态
 */
enum class OrderStatusDesc(val value: String) {
    WaitingForPayment("WaitingForPayment"),
    WaitingForShip("WaitingForShip"),
    WaitingForReceive("WaitingForReceive"),
    Finished("Finished"),
    Canceled("Canceled")
}
