/*
 * Passes WebView page events to a SyxWebViewClientCallBack and routes link clicks by their scheme.
 * Page start, page finish and load errors are forwarded to the callback, while HTTP errors are
 * only logged. Every link is taken over. tel: links go to callPhone, and http and https links are
 * reloaded in the same WebView with a Referer header. Anything else goes to startOtherApp.
 */
package com.mall.shankuang.model

import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.mall.shankuang.constants.Constants
import com.mall.shankuang.extentions.logE

import java.util.HashMap

/**
 *
 * Describe : webview 回调
 */
class SyxWebViewClient(private val mSyxWebViewClientCallBack: SyxWebViewClientCallBack) :
    WebViewClient() {

    /**
     * 开始加载
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // 加载前的回调
        mSyxWebViewClientCallBack?.onPageStart(view, url, favicon)
    }

    /**
     * 完成加载
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        //加载完成的回调
        mSyxWebViewClientCallBack?.onPageFinsh(view, url)
    }


    /**
     * 加载页面出错时调用
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Logs the URL, error code and description before forwarding; this override is marked for
        // API 23 (M) and up.
        logE("onReceivedError错误request = " + request?.url + "   error = " + error?.errorCode + "   " + error?.description)
        // 加载错误的回调
        mSyxWebViewClientCallBack?.onPageError(view, request, error)
    }

    /**
     * 服务器返回 HTTP 错误时调用
     */
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        // statusCode and responseHeaders exist only from API 21, so the logging is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            logE("onReceivedHttpError错误request = " + request?.url + "    errorResponse = " + errorResponse?.statusCode + "  " + errorResponse?.responseHeaders)
        }
    }

    /**
     * 拦截所有跳转，自行处理后返回true
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        logE("加载的网址  $url")
        if (!url.isNullOrEmpty() && url.startsWith("tel:")) {
            // 拨打电话
            mSyxWebViewClientCallBack?.callPhone(url)
            return true
        } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            logE("加载的网址  $url")
            // Loading the URL here, instead of returning false, lets the Referer header be
            // attached. true is still returned below because the view has already been told to
            // load.
            val extraHeaders: MutableMap<String, String> = HashMap()
            extraHeaders["Referer"] = Constants.DOMAIN
            view?.loadUrl(url, extraHeaders)
        } else {
            // This branch covers a null URL and every non-http scheme. A failure in startOtherApp
            // is logged, not rethrown, and the click is still consumed.
            try {
                // 开启应用AppLink功能
                mSyxWebViewClientCallBack?.startOtherApp(url)
            } catch (e: Exception) {
                logE("未安装相应app，$url${e.message}")
            }
        }
        return true
    }


}
