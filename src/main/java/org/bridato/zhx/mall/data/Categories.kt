package org.bridato.zhx.mall.data

/**
 * 商品分类，categoryList 为下一级分类
 */
data class Categories(
    val categoryCode: String,
    val categoryName: String,
    val categoryImage: String?,
    val categoryLevel: Int,
    val categoryList: List<Categories>?
)
