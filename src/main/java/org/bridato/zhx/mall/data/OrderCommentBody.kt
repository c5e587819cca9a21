package org.bridato.zhx.mall.data

/**
 * 评价订单中的商品，score 为 1~5 分
 */
data class OrderCommentBody(val orderCode: String, val skuCode: String, val score: Float)
