package com.symetor.framework.download;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsHttpUtils;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.util.CcbUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 新的 下载
 * 
 */
public class CcbDownloadManager {

	/**
	 * 默认图片缓存DIR+路径
	 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "Ccb" + File.separator + "Pic";

	public final MbsHttpUtils httpUtils = new MbsHttpUtils();

	/**
	 * Given in milliseconds and passed to getNewHttpClient as an int.
	 */
	public final long timeout = 45000;

	public final int httpThreadCount = 3;

	/**
	 * Names the threads "CcbDownloadManager #1", "#2" and so on, and runs them at one below normal
	 * priority.
	 */
	public final ThreadFactory sThreadFactory = new ThreadFactory() {
		public final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread tread = new Thread(r, "CcbDownloadManager #" + mCount.getAndIncrement());
			tread.setPriority(Thread.NORM_PRIORITY - 1);
			return tread;
		}
	};

	/**
	 * Runs at most three downloads at once; later ones wait in the pool's queue.
	 */
	public final Executor executor = Executors.newFixedThreadPool(httpThreadCount, sThreadFactory);

	public static CcbDownloadManager instance = null;

	/**
	 * 默认图片显示配置
	 */
	public DisplayImageOptions mOptions;

	/**
	 * Synchronized so that only one manager, and so one thread pool, is created.
	 */
	public synchronized static CcbDownloadManager getInstance() {
		if (instance == null) {
			instance = new CcbDownloadManager();
		}
		return instance;
	}

	/**
	 * Returns null for an empty url, otherwise the handler of the started task. Each call gets its
	 * own HttpClient, and target and rangHeader go straight to the handler's execution along with
	 * the GET request.
	 */
	public ICcbDownloadHandler download(String url, HashMap<String, String> requestParams, String target, boolean rangHeader,
			ICcbFileDownloadListener fileDownloadListener) {
		if (TextUtils.isEmpty(url)) {
			MbsLogManager.logD("url is null");
			return null;
		}
		HttpClient client = httpUtils.getNewHttpClient((int) timeout);
		url = assembleUrl(url, requestParams);
		HttpGet mHttpGet = new HttpGet(url);
		CcbFileDownloadHandler fileHandler = new CcbFileDownloadHandler(client, fileDownloadListener);
		fileHandler.executeOnExecutor(executor, mHttpGet, target, rangHeader);
		return fileHandler;
	}

	public ICcbDownloadHandler download(String url, String target, boolean rangHeader, ICcbFileDownloadListener fileDownloadListener) {
		return download(url, null, target, rangHeader, fileDownloadListener);
	}

	/**
	 * 私有的 判断如果全局imgLoader没有初始化，在此初始
	 * 
	 */
	private void checkInit() {

		if (!ImageLoader.getInstance().isInited()) {
			this.initImageLoader(CcbApplication.getInstance());
		}

		if (mOptions == null) {

			initDefaultOptions();
		}
	}

	/**
	 * A width or height of -1 leaves the target size null, so the loader chooses the size. The
	 * URL's memory and disk cache entries are removed first, so the image is not served from an
	 * earlier cached copy.
	 */
	public void loadImage(String url, HashMap<String, String> requestParams, final ICcbBitmapLoadListener bitmapLoadListener, int width, int height) {

		if (TextUtils.isEmpty(url)) {
			MbsLogManager.logD("url is null");
			return;
		}

		url = assembleUrl(url, requestParams);

		checkInit();
		clearCache(url);
		ImageSize targetSize = null;
		if (-1 != width && -1 != height) {
			targetSize = new ImageSize(width, height);
		}
		ImageLoader.getInstance().loadImage(url, targetSize, getDefaultOptions(), new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// bitmapLoadListener is dereferenced here, so it must not be null.
				bitmapLoadListener.onSuccess(loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {

				Throwable exceptionType = failReason.getCause();

				// If the cause is null or is not an Exception, it is wrapped in an Exception so
				// onFailure is still called on the listener.
				if (!(exceptionType instanceof Exception)) {
					exceptionType = new Exception(String.valueOf(failReason.getType()), exceptionType);
				}

				bitmapLoadListener.onFailure((Exception) exceptionType);

			}

		});
	}

	public void loadImage(String url, ICcbBitmapLoadListener bitmapLoadListener, int width, int height) {
		loadImage(url, null, bitmapLoadListener, width, height);
	}

	public void loadImage(String url, HashMap<String, String> requestParams, ICcbBitmapLoadListener bitmapLoadListener) {
		loadImage(url, requestParams, bitmapLoadListener, -1, -1);
	}

	public void loadImage(String url, ICcbBitmapLoadListener bitmapLoadListener) {
		loadImage(url, null, bitmapLoadListener);
	}

	/**
	 * Passing 0 means no placeholder is shown while loading.
	 */
	public void loadImageWithView(String drawableOrUrl, View view) {
		loadImageWithView(drawableOrUrl, view, 0);
	}

	/**
	 * Turns the placeholder name into a resource id; an unknown or empty name gives 0, which means
	 * no placeholder.
	 */
	public void loadImageWithView(String drawableOrUrl, View view, String loadingDefaut) {
		loadImageWithView(drawableOrUrl, view, getResIdByName(CcbApplication.getInstance(), loadingDefaut));
	}

	public void loadImageWithView(String drawableOrUrl, View view, int loadingDefaut) {
		if (TextUtils.isEmpty(drawableOrUrl)) {
			MbsLogManager.logD("url is null");
			return;
		}

		// The prefix check also accepts https URLs; any other string is treated as a resource
		// name.
		if (drawableOrUrl.startsWith("http")) {
			loadImageByUrl(drawableOrUrl, view, loadingDefaut);
			return;
		}

		// The lookup tries drawable first, then mipmap. A result of 0 means neither exists, so the
		// call only logs.
		int resId = getResIdByName(CcbApplication.getInstance(), drawableOrUrl);
		if (resId == 0) {

			MbsLogManager.logD(String.format("==============has no drawable name==%s ==============", drawableOrUrl));
			return;
		}
		this.loadImageWithView(resId, view, loadingDefaut);
	}

	public void loadImageWithView(int resId, View view) {
		loadImageByUrl("drawable://" + resId, view, 0);
	}

	public void loadImageWithView(int resId, View view, int loadingDefaut) {
		loadImageByUrl("drawable://" + resId, view, loadingDefaut);
	}

	public void loadImageWithImageView(String drawableOrUrl, final ImageView imgView) {
		this.loadImageWithImageView(drawableOrUrl, imgView, 0);
	}

	public void loadImageWithImageView(String drawableOrUrl, final ImageView imgView, String loadingDefaut) {
		loadImageWithImageView(drawableOrUrl, imgView, getResIdByName(CcbApplication.getInstance(), loadingDefaut));
	}

	/**
	 * Dispatches the same way as loadImageWithView, but because the target is an ImageView, the
	 * loader sets the image on it directly.
	 */
	public void loadImageWithImageView(String drawableOrUrl, final ImageView imgView, int loadingDefaut) {

		if (TextUtils.isEmpty(drawableOrUrl)) {
			MbsLogManager.logD("url is null");
			return;
		}

		// 如果是网络图片
		if (drawableOrUrl.startsWith("http")) {

			loadImageByUrl(drawableOrUrl, imgView, loadingDefaut);
			return;
		}

		/** get res id */
		int resId = getResIdByName(CcbApplication.getInstance(), drawableOrUrl);
		if (resId == 0) {

			MbsLogManager.logD(String.format("==============has no drawable name==%s ==============", drawableOrUrl));
			return;
		}

		this.loadImageWithImageView(resId, imgView, loadingDefaut);
	}

	public void loadImageWithImageView(int resId, ImageView imgView) {
		loadImageByUrl("drawable://" + resId, imgView, 0);
	}

	public void loadImageWithImageView(int resId, ImageView imgView, int loadingDefaut) {
		loadImageByUrl("drawable://" + resId, imgView, loadingDefaut);
	}

	/**
	 * 从url加载
	 * 
	 * @param url
	 * @param imgView
	 * @param loadingDefaut
	 */
	private void loadImageByUrl(String url, final View imgView, final int loadingDefaut) {
		if (TextUtils.isEmpty(url)) {
			MbsLogManager.logD("url is null");
			return;
		}

		checkInit();

		MbsLogManager.logD(String.format("start loading img %s", url));

		DisplayImageOptions mOptionsWithLoadingRes = null;

		// A non-zero placeholder needs its own options because mOptions has no loading image;
		// these copy the default caching and RGB_565 settings.
		if (loadingDefaut != 0) {
			mOptionsWithLoadingRes = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(loadingDefaut).build();
		} else {
			mOptionsWithLoadingRes = getDefaultOptions();
		}

		// An ImageView goes to displayImage. Any other view only gets the bitmap as its
		// background, through the listener.
		if (imgView instanceof ImageView) {
			ImageLoader.getInstance().displayImage(url, (ImageView) imgView, mOptionsWithLoadingRes);
		} else {
			ImageLoader.getInstance().loadImage(url, mOptionsWithLoadingRes, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					// With no placeholder, the background stays as it is until the image arrives.
					if (loadingDefaut == 0) {
						return;
					}
					imgView.setBackgroundDrawable(new BitmapDrawable(CcbApplication.getInstance().getResources(), CcbUtils.readBitMap(
							imgView.getContext(), loadingDefaut)));
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imgView.setBackgroundDrawable(new BitmapDrawable(CcbApplication.getInstance().getResources(), loadedImage));
				}
			});
		}

	}

	/**
	 * 判断图片在imageLoader内是否已经有缓存了
	 * 
	 * @param url
	 * @return
	 */
	public boolean hasCache(final String url) {

		// Checks disk before memory; a hit in either returns true.
		checkInit();

		ImageLoader mImageLoader = ImageLoader.getInstance();

		/** first get cache from disc */
		if (mImageLoader.getDiskCache().get(url) != null) {
			return true;
		}

		/** second get cache from memory */
		if (mImageLoader.getMemoryCache().get(url) != null) {
			return true;
		}
		return false;
	}

	/**
	 * 根据图片资源名称获取 drawable 的id
	 * 
	 * @param imageName
	 *            图片名称
	 * @return
	 */
	public int getResIdByName(Context context, String imageName) {

		// An empty name returns 0, the same value getIdentifier gives when nothing is found, so
		// callers test for 0 in both cases.
		if (TextUtils.isEmpty(imageName)) {
			return 0;
		}

		Resources resources = context.getResources();
		/**
		 * 第一个参数是名称，第二个参数是参数的类型，第三个参数是包名
		 */
		int resId = resources.getIdentifier(imageName, CcbUtils.defType, context.getPackageName());

		// drawable中没有时再从mipmap中查找
		if (resId == 0) {
			resId = resources.getIdentifier(imageName, CcbUtils.defTypeMipmap, context.getPackageName());
		}
		return resId;
	}

	public String assembleUrl(String url, HashMap<String, String> requestParams) {
		// Null or empty params return url unchanged, with no "?" added.
		if (null == requestParams || requestParams.isEmpty()) {
			return url;
		}
		StringBuffer tmpUrl = new StringBuffer();
		// A "?" is always added, even if url already has a query. Values are URL-encoded in UTF-8,
		// keys are not. For example, {a=1, b=x y} gives url?a=1&b=x%20y, in HashMap iteration order.
		tmpUrl.append("?");
		for (String key : requestParams.keySet()) {
			tmpUrl.append(String.format("%s=%s", key, Uri.encode(requestParams.get(key))));
			tmpUrl.append("&");
		}
		// Drops the trailing "&" left by the loop.
		tmpUrl = tmpUrl.replace(tmpUrl.length() - 1, tmpUrl.length(), "");
		String tmpAssembledUrl = url + tmpUrl.toString();
		MbsLogManager.logI("download url=======================>>>" + tmpAssembledUrl);
		return tmpAssembledUrl;
	}

	/**
	 * 初始化ImageLoaer
	 * 
	 * @param context
	 */
	private void initImageLoader(Context context) {
		// Called from checkInit the first time an image call finds the loader not yet initialized.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Loader threads run at priority 3, below the download pool's 4.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// Caps bitmaps held in the memory cache at 1080 x 1920 pixels.
		config.memoryCacheExtraOptions(1080, 1920);
		// Keeps one decoded size per URL in memory, so a new size replaces the old one.
		config.denyCacheImageMultipleSizesInMemory();
		// 定义缓存的命名规则，下面是MD5(URL)
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 定义缓存大小,50MB
		config.diskCacheSize(50 * 1024 * 1024);
		// 弱引用缓存
		config.memoryCache(new WeakMemoryCache());
		// Writes disk files under CACHE_DIR on external storage, named by the MD5 of the URL.
		config.diskCache(new UnlimitedDiskCache(new File(CACHE_DIR)));
		// Processes the most recently queued request first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 初始化DisplayImageOptions
	 */
	private void initDefaultOptions() {
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory, but
		// the images keep no alpha.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 获取默认的DisplayImageOptions
	 * 
	 * @return
	 */

	public DisplayImageOptions getDefaultOptions() {
		// Lets callers get the options without going through checkInit.
		if (mOptions == null) {
			initDefaultOptions();
		}
		return mOptions;
	}

	/**
	 * Clears the whole disk cache; checkInit runs first so that ImageLoader is set up before use.
	 */
	public void clearImgCache() {
		checkInit();
		ImageLoader.getInstance().clearDiscCache();
	}

	public void clearMemoryImgCache() {
		checkInit();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Removes one URL from both caches; loadImage calls this before each load.
	 */
	public void clearCache(String url) {
		checkInit();
		MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
		DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
	}
}
