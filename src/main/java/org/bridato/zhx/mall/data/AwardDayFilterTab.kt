package org.bridato.zhx.mall.data

/**
 * 筛选抽屉里的兑换天数区间
 */
data class AwardDayFilterTab(val dayName: String, val minScore: Double, val maxScore: Double)
