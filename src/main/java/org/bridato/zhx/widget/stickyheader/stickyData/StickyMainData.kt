package org.bridato.zhx.widget.stickyheader.stickyData

/**
 * 吸顶列表中的一项（普通项或分组头）
 */
interface StickyMainData
