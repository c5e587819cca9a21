/*
 * Keeps one process-wide LRU memory cache of bitmaps keyed by URI, created on the first
 * getInstance call. Its size comes from the current activity's memory class, or is a fixed 4 MB
 * when no activity is available.
 */
package com.symetor.framework.download;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.util.CcbContextUtils;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * 缓存Bitmap
 */
public class CcbBitmapCache {
	public LruMemoryCache memoryCache;
	public static CcbBitmapCache instance = null;
	public int defaultMaxMem = 4 * 1024 * 1024;

	public CcbBitmapCache() {
		if (memoryCache != null) {
			return;
		}
		if (CcbContextUtils.getCcbContext().getCurrentActivity() == null) {
			memoryCache = new LruMemoryCache(defaultMaxMem);
		} else {
			ActivityManager activityManager = (ActivityManager) CcbContextUtils.getCcbContext().getCurrentActivity()
					.getSystemService(Context.ACTIVITY_SERVICE);
			//获取可用内存大小，单位MB  
			int maxMem = activityManager.getMemoryClass();
			// Takes one eighth of the memory class in MB, then converts it to bytes. Integer
			// division rounds down, so 64 gives 8 MB and 60 gives 7 MB.
			int size = maxMem / 8 * 1024 * 1024;
			memoryCache = new LruMemoryCache(size);
		}
	}

	public Bitmap get(String uri) {
		return memoryCache.get(uri);
	}

	public void addToCache(String uri, Bitmap bitmap) {
		memoryCache.put(uri, bitmap);
		MbsLogManager.logI("" + memoryCache.keys().size());
	}

	/**
	 * Synchronized so that only one cache is created.
	 */
	public synchronized static CcbBitmapCache getInstance() {

		if (instance == null) {
			instance = new CcbBitmapCache();
		}
		return instance;
	}
}
