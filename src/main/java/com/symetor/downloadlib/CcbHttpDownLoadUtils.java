/*
 * Starts file downloads through one lazily created shared instance. downLoad copies a map into
 * RequestParams, starts an HttpDownloader, and keeps the returned handle so that cancleDownload
 * can stop it. The store variant builds the parameter map itself before delegating.
 */
package com.symetor.downloadlib;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class CcbHttpDownLoadUtils {

	public static CcbHttpDownLoadUtils instance = null;

	/**
	 * Holds only the most recent download; starting another replaces it, so earlier downloads can
	 * no longer be cancelled from here.
	 */
	public DownloadHandle<?> currHandler = null;

	public static CcbHttpDownLoadUtils getInstance() {
		if (instance == null) {
			instance = new CcbHttpDownLoadUtils();
		}
		return instance;
	}

	/**
	 * 文件下载
	 * 
	 * @param url
	 *            ：URL地址
	 * @param params
	 *            ：请求参数
	 * @param target
	 *            ：文件保存路径
	 * @param autoResume
	 *            ：是否断点续传
	 * @param callBackListener
	 *            ：通知监听
	 */
	public void downLoad(String url, HashMap<String, String> params,
			String target, boolean autoResume,
			ICcbDownLoadListener<File> callBackListener) {

		HttpDownloader httpDownloader = new HttpDownloader();
		RequestParams requestParams = new RequestParams();
		// Iterating params requires a non-null map.
		for (String key : params.keySet()) {
			requestParams.addParameter(key, params.get(key));
		}
		currHandler = httpDownloader.download(url, requestParams, target, autoResume,
				callBackListener);
	}

	/**
	 * 从商店下载接口，对于formData进行特殊设置：osType和custId；
	 */
	public void downLoadFromCcbStore(String url, String storeId, String target,
			boolean autoResume, ICcbDownLoadListener<File> callBackListener) {

		HashMap<String, String> xParam = new HashMap<String, String>();
		// appId is sent only when storeId is non-empty, while osType and custId are always
		// included.
		if (!TextUtils.isEmpty(storeId)) {
			xParam.put("appId", storeId);
		}
		xParam.put("osType", "Android");// 手机类型
		xParam.put("custId", "");// 客户号

		downLoad(url, xParam, target, autoResume, callBackListener);
	}

	public void cancleDownload() {
		// Calling this before any download has started does nothing.
		if (currHandler == null) {
			return;
		}
		currHandler.cancel(true);
	}

}
