/*
 * Contract that SyxWebViewClient uses to report page start, finish and errors, and to hand off
 * tel: and non-http links.
 */
package com.mall.shankuang.model

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

interface SyxWebViewClientCallBack {
    fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?)
    fun onPageFinsh(view: WebView?, url: String?)
    fun onPageError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)
    fun startOtherApp(url: String?)
    /**
     * Receives the full tel: URL.
     */
    fun callPhone(url: String)
    fun getPlatHostUri(): String
}
