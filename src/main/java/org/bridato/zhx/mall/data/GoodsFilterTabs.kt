package org.bridato.zhx.mall.data

/**
 * 筛选抽屉里可选的品牌和分类
 */
data class GoodsFilterTabs(var brandSet: MutableList<BrandSet>?, var categorySet: MutableList<CategorySet>?)
