/*
 * Shows one web page in a WebView inside a fragment, with a progress bar and a network error view
 * laid over it. initWidget wires the error view's reload action and, until a load has reached full
 * progress, calls initWebView, which sets the WebView's settings and clients and then starts the
 * load. loadUrl is also called from loadData and from "changeEnv" events on LiveEventBus, so the
 * same page can be requested more than once. hasLoadSuccess is the state shared between the chrome
 * client, which sets it, and initWidget, which reads it.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import org.bridato.zhx.R
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.http.isNetWorkIsConnected
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.widget.customviewgroup.NetErrorView

class TravelFragment : BaseBusinessFragment<BaseViewModel>(), Fragment2ActivityLifecycle {

    companion object {
        fun newInstance(): TravelFragment {
            return TravelFragment()
        }
    }

    override fun providerLayoutId(): Int = R.layout.fragment_travel

    override fun providerViewModel(): Class<BaseViewModel> = BaseViewModel::class.java

    /**
     * Set to true only by the chrome client once progress reaches 100; after that, later
     * initWidget calls skip initWebView.
     */
    private var hasLoadSuccess = false

    /**
     * If the WebView with id map_fragment_metro is not in the layout, nothing is configured,
     * loaded or checked here.
     */
    private fun initWebView() {
        // 设置 WebView 属性
        requireView().findViewById<WebView>(R.id.map_fragment_metro)?.let { webView ->
            with(webView.settings) {
                javaScriptEnabled = true
                // 设置使支持 javascript
                useWideViewPort = true
                // 设置此属性，可任意比例缩放
                loadWithOverviewMode = true
                // 是否缩放到浏览器宽度大小
                builtInZoomControls = true
                setSupportZoom(true)
                // 设置支持缩放
                displayZoomControls = false
                // 默认是不能缩放的，隐藏原生的缩放工具
                cacheMode = WebSettings.LOAD_DEFAULT
                setAppCacheEnabled(true)
                allowFileAccess = false// 默认不启用本地文件系统
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW // 混合模式
            }
            webView.webViewClient = object : WebViewClient() {

                // Cancelling the handler stops the load on any certificate error instead of going
                // on.
                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    handler?.cancel()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                }

                // For http or https URLs the WebView loads the URL itself; the value returned is
                // whatever the base WebViewClient returns.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://")) && view != null) {
                        view.loadUrl(url)
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                // Progress runs from 0 to 100; at 100 the bar is hidden and the flag is set, and
                // the bar still gets the value, so it ends at 100.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    if (newProgress >= 100) {
                        hasLoadSuccess = true
                        requireView().findViewById<ProgressBar>(R.id.map_fragment_web_pb)
                            ?.visibility = View.GONE
                    }

                    requireView().findViewById<ProgressBar>(R.id.map_fragment_web_pb)
                        ?.progress = (newProgress)
                }
            }
            // The load starts before the connectivity check, so when isNetWorkIsConnected()
            // returns false the error view is shown over the WebView that is already loading.
            loadUrl() // 加载url
            (!isNetWorkIsConnected()).thenNoResult {
                setErrorViewVisibility(View.VISIBLE)
            }
        }
    }

    private fun loadUrl() {
        requireView().findViewById<WebView>(R.id.map_fragment_metro)?.apply {
            loadUrl("https://transit-portal.example/platform/op/xianH5/subway-line/index.html")
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observer is tied to this fragment's lifecycle; the pair's first element is cast to
        // Boolean, so a non-Boolean first value throws ClassCastException.
        LiveEventBus
            .get()
            .with("changeEnv", Pair::class.java)
            .observe(this, Observer {
                (it.first as Boolean)
                    .thenNoResult {
                        loadUrl()
                    }
            })
    }

    override fun onMBackPress(): Boolean = false

    override fun onMPause() {
    }

    override fun onMResume() {
    }

    /**
     * The view may already be gone here, so the WebView is looked up through the nullable view
     * and destroyed only when it is still present.
     */
    override fun onDestroy() {
        view?.findViewById<WebView>(R.id.map_fragment_metro)?.destroy()
        super.onDestroy()
    }


    /**
     * requireView throws if the fragment has no view; a layout without view_net_error makes this a
     * no-op.
     */
    private fun setErrorViewVisibility(visibility: Int) {
        requireView().findViewById<NetErrorView>(R.id.view_net_error)?.run {
            this.visibility = visibility
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWidget() {
        super.initWidget()

        // The reload action hides the error view and reloads only through thenNoResult on the
        // result of isNetWorkIsConnected().
        requireView().findViewById<NetErrorView>(R.id.view_net_error)?.run {
            this.setOnReload {
                isNetWorkIsConnected().thenNoResult {
                    setErrorViewVisibility(View.GONE)
                    loadUrl()
                }
            }
        }

        if (!hasLoadSuccess) {
            initWebView()
        }
    }

    override fun loadData() {
        super.loadData()

        // Any exception from loadUrl, such as IllegalStateException from requireView when there is
        // no view, is printed and not rethrown.
        try {
            loadUrl()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
