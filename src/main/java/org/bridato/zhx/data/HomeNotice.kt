package org.bridato.zhx.data

/* 首页公告 ==================== */
data class HomeNotice(
    var id: Int,
    var title: String,
    var content: String,
    var imagePath: String,
    var type: Int,
    var status: Int,
    var createdAt: String,
    var updatedAt: String,
    var description: String = "",
    var url: String = ""
)
