/*
 * Holds one discount banner ad, with a default on every property so an instance can be built
 * without arguments.
 */
package org.bridato.zhx.data

/**
 * Non-zero defaults: displayCounts is 1, and gotoType and linkType are -1.
 */
data class DiscountBannerAds(
    var id: Int = 0,
    var cover: String = "",
    val createdAt: String = "",
    val viewCount: Int = 0,
    var name: String? = "",
    val type: String? = "",
    val sequence: String? = "",
    var duration: Int = 0,
    val displayCounts: Int = 1,
    var showPosition: Int = 0,
    var localPath:String?="",
    val detailType: Int = 0,
    var url: String="",
    val desc: String?="",
    var gotoType:Int=-1,
    var linkType:Int=-1
)
