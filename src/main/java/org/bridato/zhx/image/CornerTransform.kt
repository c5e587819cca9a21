/*
 * Rounds chosen corners of a bitmap in Glide with one pixel radius. setNeedCorner sets the four
 * flags before the image loads, transform turns them into a radius per corner, and the disk cache
 * key folds in both radius and flags.
 */
package org.bridato.zhx.image

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * 圆角变换，可分别指定四个角是否圆角（半径单位：px）
 */
class CornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {
    /**
     * Flags are ordered left-top, right-top, left-bottom, right-bottom, and all four start on.
     */
    private var corners = booleanArrayOf(true, true, true, true)

    fun setNeedCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        corners = booleanArrayOf(leftTop, rightTop, leftBottom, rightBottom)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        fun r(i: Int) = if (corners[i]) radius else 0f
        // Glide takes the corners clockwise (top-left, top-right, bottom-right, bottom-left),
        // hence indices 0, 1, 3, 2; e.g. flags true, true, false, false with radius 20 give 20,
        // 20, 0, 0, so only the top is rounded.
        return TransformationUtils.roundedCorners(pool, toTransform, r(0), r(1), r(3), r(2))
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Distinct radius or flag settings yield distinct keys, so differently rounded results of
        // one source are cached apart.
        messageDigest.update("CornerTransform$radius${corners.joinToString()}".toByteArray())
    }
}
