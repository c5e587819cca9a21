package org.bridato.zhx.widget.recyclerview.itemdecoration

/**
 * 分割线方向
 */
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
annotation class Orientation
