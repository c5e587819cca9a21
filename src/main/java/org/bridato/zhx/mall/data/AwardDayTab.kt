package org.bridato.zhx.mall.data

/**
 * 兑换天数分页签
 */
data class AwardDayTab(val id: String, val dayName: String)
