/*
 * Holds one page of TabListData records with paging counters that default to zero; records has no
 * default.
 */
package org.bridato.zhx.data.mall

data class ProductTabListData(
    val current: Int = 0,
    val pageSize: Int = 0,
    val pages: Int = 0,
    val records: List<TabListData>,
    val size: Int = 0,
    val total: Int = 0
)
