package org.bridato.zhx.data

/* 首页轮播 ==================== */
data class HomeBanner(
    var id: Int,
    var title: String,
    var url: String,
    var image: String,
    var sort: Int,
    var type: Int,
    var isPublish: Int,
    var createdAt: String,
    var updatedAt: String
)
