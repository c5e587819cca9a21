/*
 * A brand's code and name, listed as brandSet entries in GoodsFilterTabs.
 */
package org.bridato.zhx.mall.data

data class BrandSet(val brandCode: String, val brandName: String)
