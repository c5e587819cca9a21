package org.bridato.zhx.mall.data

/**
 * 商城轮播图；carouselTime 为轮播间隔（秒）
 */
data class Banner(val carouselTime: Int, val imageUrl: String, val gotoUrl: String?, val imageName: String?)
