package org.bridato.zhx.data

import java.util.ArrayList

/* 首页轮播 ==================== */
data class HomeBanners(
    var list: ArrayList<HomeBanner>
)
