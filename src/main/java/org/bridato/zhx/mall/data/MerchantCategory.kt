package org.bridato.zhx.mall.data

/**
 * 商户的商品分类，categoryList 为下一级分类
 */
data class MerchantCategory(
    val categoryCode: String,
    val categoryName: String,
    val categoryLevel: Int,
    val categoryList: List<MerchantCategory>?
)
