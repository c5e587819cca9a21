package org.bridato.zhx.data

import java.util.ArrayList

/* 首页公告列表 ==================== */
data class HomeNotices(
    var list: ArrayList<HomeNotice>
)
