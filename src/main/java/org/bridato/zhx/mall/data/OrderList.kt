/*
 * A mutable page of OrderListItem results with the total count reported beside it.
 */
package org.bridato.zhx.mall.data

data class OrderList(val results: MutableList<OrderListItem>, val total: Int)
