/*
 * Numeric codes for the two ways of grouping goods.
 */
package org.bridato.zhx.mall.data

const val CLASSIFY_TYPE = "classify_type"

/**
 * 商品分类方式：按兑换天数或按品类
 */
enum class ClassifyType(val value: Int) {
    CLASSIFY_TYPE_DAY(1),
    CLASSIFY_TYPE_CATEGORY(2)
}
