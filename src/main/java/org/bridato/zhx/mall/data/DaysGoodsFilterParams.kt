/*
 * Holds the filter for goods browsed by exchange day, which is also sent as the request body. Its
 * helpers match the category filter: clearing fields, testing for emptiness and validating the
 * price range.
 */
package org.bridato.zhx.mall.data

/**
 * 每日好货
 */
fun DaysGoodsFilterParams.resetFilter() {
    this.minPrice = null
    this.maxPrice = null
    this.brandCode = null
    this.categoryCode = null
}

/**
 * Does the same as resetFilter. Both keep dayId and the sort fields, so only the user-chosen
 * filters are cleared.
 */
fun DaysGoodsFilterParams.reset() {
    this.minPrice = null
    this.maxPrice = null
    this.brandCode = null
    this.categoryCode = null
}


fun DaysGoodsFilterParams.isEmpty(): Boolean {
    return minPrice.isNullOrEmpty() &&
            maxPrice.isNullOrEmpty() &&
            brandCode.isNullOrEmpty() &&
            categoryCode.isNullOrEmpty()
}

/**
 * Returns false when exactly one price bound is set. With both set, min "100" and max "20" are
 * swapped to 20 and 100.
 */
fun DaysGoodsFilterParams.checkPrice(): Boolean {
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
 * 按兑换天数浏览商品的筛选条件，也是请求体
 */
class DaysGoodsFilterParams(
    var dayId: String,
    var minPrice: String? = null,
    var maxPrice: String? = null,
    var brandCode: String? = null,
    var categoryCode: String? = null,
    var orderKey: Int? = null,
    var orderValue: Int? = null
)
