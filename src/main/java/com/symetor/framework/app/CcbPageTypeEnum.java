package com.symetor.framework.app;

/**
 * 首页标识
 */
public enum CcbPageTypeEnum {
    /**
     * Ordinals follow declaration order, so reordering changes ordinal() and values() positions.
     */
    HOME, // 首页
    POLY_PAGE; // 聚合页

    CcbPageTypeEnum() {
    }
}
