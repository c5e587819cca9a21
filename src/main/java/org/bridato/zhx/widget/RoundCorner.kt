package org.bridato.zhx.widget

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * 四个角各自半径的圆角变换（单位：px）
 */
class RoundCorner(
    context: Context,
    private val leftTop: Float,
    private val rightTop: Float,
    private val leftBottom: Float,
    private val rightBottom: Float
) : BitmapTransformation() {

    /**
     * Glide takes the radii clockwise from top-left, so bottom-right is passed before bottom-left
     * here.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, leftTop, rightTop, rightBottom, leftBottom)

    /**
     * All four radii go into the cache key, so images cached with different radii get different
     * keys.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundCorner$leftTop,$rightTop,$leftBottom,$rightBottom".toByteArray())
    }
}
