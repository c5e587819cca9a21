/*
 * Reports the size of Glide's default disk cache folder and clears both its memory cache, at once,
 * and its disk cache, on a new thread.
 */
package org.bridato.zhx.image

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File

/**
 * Glide 图片缓存：大小与清理
 */
class GlideCacheUtil {

    /** 磁盘缓存大小，如 "1.25M" */
    fun getCacheSize(context: Context): String {
        val size = folderSize(File(context.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR))
        // Bytes become megabytes with two decimals, e.g. 1310720 bytes gives "1.25M".
        return if (size == 0L) "0M" else String.format("%.2fM", size / 1024.0 / 1024.0)
    }

    /** 清内存缓存（主线程）与磁盘缓存（后台线程） */
    fun clearImageAllCache(context: Context) {
        val glide = Glide.get(context)
        glide.clearMemory()
        // Glide requires disk clearing off the main thread, so this returns before the disk cache
        // is empty.
        Thread { glide.clearDiskCache() }.start()
    }

    /**
     * Recurses into subfolders; an unlistable folder counts as 0, and a missing file has length 0.
     */
    private fun folderSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()
}
