/*
 * Routes a web page's file input to the fragment's camera or album picker. The WebView's callback
 * is stored in the shared filePathCallback, which the fragment completes later.
 */
package com.mall.shankuang

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.mall.shankuang.base.MallWebBaseFragment
import com.mall.shankuang.base.filePathCallback

/**
 * 网页选择文件时交给 fragment 弹出拍照/相册
 */
class MyWebChromeClient(private val fragment: MallWebBaseFragment) : WebChromeClient() {

    override fun onShowFileChooser(
        webView: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // 上一次未完成的选择先结束，网页才能再次选择
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        fragment.showFileChooser()
        // Returning true tells the WebView the chooser is handled, so it waits for the stored
        // callback.
        return true
    }
}
