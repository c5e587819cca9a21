package org.bridato.zhx.widget.stickyheader.stickyData

import androidx.annotation.LayoutRes

/**
 * 吸顶列表的分组头：类型及其布局
 */
interface HeaderData : StickyMainData {
    val headerType: Int

    /**
     * Must be a layout resource id.
     */
    @get:LayoutRes
    val headerLayout: Int
}
