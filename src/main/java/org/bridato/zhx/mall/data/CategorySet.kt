/*
 * A category's code and name, listed as categorySet entries in GoodsFilterTabs.
 */
package org.bridato.zhx.mall.data

data class CategorySet(val categoryCode: String, val categoryName: String)
