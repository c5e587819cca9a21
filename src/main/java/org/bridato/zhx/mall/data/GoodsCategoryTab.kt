/*
 * Pairs a goods category's id with the name shown on its tab.
 */
package org.bridato.zhx.mall.data

data class GoodsCategoryTab(val id: String, val categoryName: String)
