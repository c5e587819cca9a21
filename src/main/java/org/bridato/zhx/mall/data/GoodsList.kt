package org.bridato.zhx.mall.data

/**
 * 一页商品，currentPage 从 1 开始
 */
data class GoodsList(val results: MutableList<GoodsItem>, val total: Int, val currentPage: Int)
