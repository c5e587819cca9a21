/*
 * Rotates ViewPager pages along an arc as they scroll, tilting each page by up to ten degrees
 * around one of its bottom corners. Pages fully off screen get their rotation reset to zero.
 */
package org.bridato.zhx.utils.animation

import android.view.View

import androidx.viewpager.widget.ViewPager

class  ZoomArcPageTransformer : ViewPager.PageTransformer {

    private var mAngle = 0f

    companion object {
        private const val ANGLE_MAX = 10.0f
    }

    override fun transformPage(view: View, position: Float) {
        when {
            position < -1 -> { // [-Infinity,-1)
                // 视图不在屏幕中
                view.rotation = 0f
            }
            position <= 1 -> { // [-1,1]
                // The angle scales linearly with position: at position -0.5 the page turns -5
                // degrees around its bottom-right corner, and at 0.5 it turns +5 degrees around
                // its bottom-left corner.
                if (position < 0) {
                    mAngle = ANGLE_MAX * position
                    //中心点为：右下角
                    view.pivotX = 1.0f * view.measuredWidth
                    view.pivotY = view.measuredHeight.toFloat()
                    view.rotation = mAngle
                } else { // [0,1]
                    //中心点为：左下角
                    mAngle = ANGLE_MAX * position
                    view.pivotX = (0 * view.measuredWidth).toFloat()
                    view.pivotY = view.measuredHeight.toFloat()
                    view.rotation = mAngle
                }
            }
            else -> { // (1,+Infinity]
                // 视图不在屏幕中
                view.rotation = 0f
            }
        }
    }
}
