/*
 * Holds one page of Record entries with paging counters; no property has a default, so all must be
 * supplied.
 */
package org.bridato.zhx.data.mall

data class DisCountBanner(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<Record>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
