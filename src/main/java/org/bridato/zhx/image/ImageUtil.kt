/*
 * Decodes an image file scaled down by a power-of-two sample size so its longer side fits within
 * maxSide, first reading only the bounds to choose that size.
 */
package org.bridato.zhx.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * 图片缩放：按长边不超过 maxSide 的采样率解码文件，解码失败返回 null
 */
class ImageUtil(private val maxSide: Int = 1280) {

    fun compressImage(imagePath: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imagePath, bounds)
        // A bounds-only decode fills outWidth and outHeight without pixels; a missing or
        // undecodable file leaves them non-positive.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sampleSize = 1
        // Doubles until the long side divided by the size fits, e.g. 4000x3000 with 1280: 4000,
        // 2000, then 1000 at size 4.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > maxSide) {
            sampleSize *= 2
        }
        // Can still return null if the full decode fails.
        return BitmapFactory.decodeFile(imagePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }
}
