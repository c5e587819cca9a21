/*
 * Shows the face-scan authorization agreement in a WebView and returns the user's answer to the
 * calling screen. initWidget first configures the WebView through initWeb, then wires the two
 * answer buttons and finally loads the agreement page from the current city's base URL. While a
 * page loads, the WebViewClient and WebChromeClient share two views: fl_loading covers the content
 * until the page finishes, and web_pb tracks progress until it reaches 100. Agreeing sets
 * RESULT_OK with the "is_authorization" extra, while disagreeing only finishes, leaving the caller
 * with the default canceled result.
 */
package org.bridato.zhx.mvvm.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import kotlinx.android.synthetic.main.activity_authorization_face_protocol.*

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.OpenFaceViewModel

/**
 *@描述 刷脸授权协议页面
 */
class AuthorizationFaceProtocolActivity : BaseBusinessActivity<OpenFaceViewModel>() {
    override fun providerToolbar(): Toolbar? { return findViewById(R.id.top_toolbar) }

    override fun providerViewModel(): Class<OpenFaceViewModel> { return OpenFaceViewModel::class.java }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        // JavaScript and DOM storage are on so the page's scripts can run, wide viewport with
        // overview mode fits the page to the screen width, and pinch zoom works with the on-screen
        // zoom buttons hidden.
        web_authorization_face_protocol.run {
            settings.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                builtInZoomControls = true
                setSupportZoom(true) //支持缩放
                setDisplayZoomControls(false) //不显示webView缩放按钮
                cacheMode = WebSettings.LOAD_DEFAULT;
                setAppCacheEnabled(true)
                allowFileAccess = false;
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                mediaPlaybackRequiresUserGesture = false //能够自动播放视频
            }
        }
        // Each new page shows both the overlay and the progress bar; they are hidden by separate
        // callbacks, the overlay on finish and the bar at full progress.
        web_authorization_face_protocol.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                fl_loading.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                web_pb.visibility = View.VISIBLE
                fl_loading.visibility = View.VISIBLE
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling on any SSL error means a page with a certificate problem is not shown
                // at all.
                handler?.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request formats to the text "null", which fails both prefix checks, so
                // nothing is loaded for it.
                val url = String.format("%s", request?.url)
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view?.run { view.loadUrl(url) }
                }
                // Whatever happened above, the base implementation's answer is returned for every
                // URL.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        web_authorization_face_protocol.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar is hidden, but the progress is still written so the bar holds the
                // final value.
                if (newProgress == 100) {
                    web_pb.visibility = View.GONE
                }
                web_pb.progress = newProgress
            }
        }
    }

    override fun providerLayoutId(): Int { return R.layout.activity_authorization_face_protocol }
    override fun setHomeAsUpEnabled(): Boolean { return true }

    override fun initWidget() {
        super.initWidget()
        initWeb()
        tv_disagree.setOnClickListener { finish() }
        tv_agreee.setOnClickListener {
            // The caller reads the answer from the "is_authorization" extra; no other data is
            // returned.
            setResult(Activity.RESULT_OK, Intent().also { it.putExtra("is_authorization", true) })
            finish()
        }
        // Loaded after initWeb so the settings and both clients are already in place for the first
        // page.
        web_authorization_face_protocol.loadUrl("${UserManager.getInstance().getCurCityUrl()}/platform/op/page/index.html#/brush-service-agreement")
    }

    override fun providerTitle(): Int { return R.string.protocol_open }
}
