/*
 * Holds the filter for category or merchant goods lists, which is also sent as the request body.
 * reset clears filter fields and copyFilter copies them from another instance. isEmpty tests
 * whether any user filter is set, and checkPrice validates and orders the price range.
 */
package org.bridato.zhx.mall.data

/**
 * Leaves merchantCode, orderKey and orderValue untouched, so the merchant scope and sort order
 * survive a reset.
 */
fun CategoriesGoodsFilterParams.reset() {
    this.minPrice = null
    this.maxPrice = null
    this.dayName = null
    this.brandCode = null
    this.minScore = null
    this.maxScore = null
    this.categoryLevel = null
    this.categoryCode = null
}


/**
 * copy条件
 */
fun CategoriesGoodsFilterParams.copyFilter(params: CategoriesGoodsFilterParams) {
    minPrice = params.minPrice
    maxPrice = params.maxPrice
    dayName = params.dayName
    brandCode = params.brandCode
    categoryCode = params.categoryCode
    categoryLevel = params.categoryLevel
    maxScore = params.maxScore
    minScore = params.minScore
}

/**
 * Category fields are not checked, so a filter with only categoryCode set still counts as empty.
 */
fun CategoriesGoodsFilterParams.isEmpty(): Boolean {
    return minPrice.isNullOrEmpty() &&
            maxPrice.isNullOrEmpty() &&
            dayName.isNullOrEmpty() &&
            minScore == null&&
            maxScore==null&&
            brandCode.isNullOrEmpty()
}

fun CategoriesGoodsFilterParams.checkPrice(): Boolean {
//    1、若minPrice 存在，则maxPrice 不能为空
//    2、若maxPrice 存在，则minPrice 不能为空
//    3、若minPrice 大于 maxPrice，则互换价格
    if (!minPrice.isNullOrEmpty() && maxPrice.isNullOrEmpty()) {
        return false
    }
    if (minPrice.isNullOrEmpty() && !maxPrice.isNullOrEmpty()) {
        return false
    }

    if (minPrice.isNullOrEmpty() && maxPrice.isNullOrEmpty()) {
        return true
    }

    if (!minPrice.isNullOrEmpty() && !maxPrice.isNullOrEmpty()) {
        if (minPrice!!.toDouble() > maxPrice!!.toDouble()) {
            val mTemp = minPrice
            minPrice = maxPrice
            maxPrice = mTemp
        }
    }
    return true
}

/**
 * 分类/商户商品列表的筛选条件，也是请求体
 */
class CategoriesGoodsFilterParams(
    var minPrice: String? = null,
    var maxPrice: String? = null,
    var dayName: String? = null,
    var brandCode: String? = null,
    var minScore: Double? = null,
    var maxScore: Double? = null,
    var categoryLevel: Int? = null,
    var categoryCode: String? = null,
    var merchantCode: String? = null,
    var orderKey: Int? = null,
    var orderValue: Int? = null
)
