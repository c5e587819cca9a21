/*
 * Shows a mall web page in a WebView and acts as the callback target for the WebView's client and
 * chrome client. newInstance puts the URL into the arguments and the H5 callback into a companion
 * field. onCreate reads the URL, and onViewCreated then sets up the status bar, the WebView
 * settings and the JS bridge, and the click listeners, in that order. Page start, finish and error
 * callbacks switch the loading animation, the no-network group and the title bar group. The
 * onPageFinish flag links those callbacks to callWebResume, and mCanBackType and isMallCustomBack
 * decide what a back press does.
 */
package com.mall.shankuang.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.mall.shankuang.BuildConfig
import com.mall.shankuang.MyWebChromeClient
import com.mall.shankuang.R
import com.mall.shankuang.base.MallWebBaseFragment
import com.mall.shankuang.extentions.gone
import com.mall.shankuang.extentions.isNetWorkIsConnected
import com.mall.shankuang.extentions.logE
import com.mall.shankuang.extentions.toastShort
import com.mall.shankuang.extentions.visible
import com.mall.shankuang.interfaze.onMallH5CallBack
import com.mall.shankuang.model.MallFragemntJsInteraction
import com.mall.shankuang.model.SyxWebViewClient
import com.mall.shankuang.model.SyxWebViewClientCallBack
import f.f.a.i_2
import kotlinx.android.synthetic.main.activity_mall_shan_guang.*

class MallShangGuangFragment : MallWebBaseFragment(), SyxWebViewClientCallBack {

    // Read from the arguments in onCreate; the later non-null assertions mean the fragment has to
    // be built by newInstance so WEB_URI is present.
    private var mallWebUrl: String? = null
    // Built in initWebView only when mallH5CallBack is non-null, then registered as the page's
    // "android" object; the assertion at registration throws when no callback was set.
    var syxJsInteraction: MallFragemntJsInteraction? = null
    // When true, the toolbar back icon calls the page's zzmH5ControlClickBackCallBack instead of
    // moving back in WebView history.
    var isMallCustomBack: Boolean = false;
    // Set false at each page start and true at each finish, so callWebResume sends the appear
    // callback only after some page has finished loading.
    private var onPageFinish: Boolean = false;

    // True when the URL contains "/mall-client/newhome/" in any letter case; initWebView then
    // shows the home loading image.
    var loadHomeMall = false;

    /**
     * 是否拦截backpress点击事件
     */
    var mCanBackType: Int = 2

    // The callback lives in the companion, so every instance shares it and the most recent
    // newInstance call replaces it.
    companion object {
        @JvmStatic fun newInstance(path: String, mallH5CallBack : onMallH5CallBack ) =
            MallShangGuangFragment().apply {
                MallShangGuangFragment.mallH5CallBack = mallH5CallBack
                arguments = Bundle().apply {
                    putString(WEB_URI, path)
                }
            }

        var mallH5CallBack: onMallH5CallBack? = null
        const val WEB_URI = "mallWebUri"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mallWebUrl = it.getString(WEB_URI)
        }
        // Throws if the arguments held no URL.
        loadHomeMall = mallWebUrl!!.contains("/mall-client/newhome/",true);
    }

    /**
     * android 系统左滑右滑 上滑见 点击事件
     */
    fun onMBackPress():Boolean{
        // A value of 1 consumes the press without navigating; with the default 2, or any other
        // value, WebView history decides.
        if (mCanBackType == 1) {
            logE("拦截点击事件 ====== ")
            return true;
        }else{
            // Returns true when a history step exists and queues goBack on the UI thread; false
            // leaves the press to the caller.
            if (webView.canGoBack()) {
                activity?.runOnUiThread(Runnable {
                    webView?.goBack()
                })
                return true;
            }else{
                return false;
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.activity_mall_shan_guang, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initWebView runs after inflation because it uses the synthetic webView and loading views
        // from the layout.
        setActionBartransparentBar()
        initWebView()
        initWidget()
    }

    override fun onPause() {
        super.onPause()
        callWebPause()
    }

    override fun onResume() {
        super.onResume()
        callWebResume()
    }

    /**
     * 设置状态栏
     */
    private fun setActionBartransparentBar(){
        i_2.k(this).run {
            s()
            l()
            u()
            i(false)
            p(true)
            j(true)
            l()
        }
    }
    private fun initWebView() {
        if(loadHomeMall){
            mall_iv_mall_home_loading?.visible()
        }else{
            mall_iv_mall_home_loading?.gone()
        }

        // Lets this WebView keep cookies set by third-party domains.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // Runs before loadUrl so the first page opens at the scale chosen for the display width.
        setWebViewInitialScale()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is on only in debug builds.
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
        }
        webView?.settings?.run {

            javaScriptEnabled = true
            //设置窗口大小跟随 webview大小 否则只包含viewport
            useWideViewPort = true
            loadWithOverviewMode = true
            //是否打开缩放工具
            builtInZoomControls = true
            // Appends ";sg_app" to the default agent, so pages see this marker in every request's
            // user agent.
            userAgentString = "${userAgentString};sg_app"
            setSupportZoom(false)
            //设置内置的缩放控件。若为false，则该WebView不可缩放
            setBuiltInZoomControls(false)
            //隐藏原生的缩放控件
            displayZoomControls = false
            setCacheMode(WebSettings.LOAD_DEFAULT)
            //设置是否允许WebView使用File协议
            allowFileAccess = false
            domStorageEnabled = true
            //JS在HTML里打开窗口
            javaScriptCanOpenWindowsAutomatically = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode =
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE //兼容混合模式：https 页面可加载 http 图片等，不加载 http 脚本。
            }
        }

        // The bridge gets the callback, this fragment and the WebView, so page calls can reach
        // both sides.
        syxJsInteraction = mallH5CallBack?.run {
            MallFragemntJsInteraction(this, this@MallShangGuangFragment, webView)
        }
        // Both clients get this fragment, so they can reach the overridden callbacks such as
        // onPageStart, onPageFinsh and startOtherApp.
        webView!!.webViewClient = SyxWebViewClient(this)
        webView!!.webChromeClient = MyWebChromeClient(this)
        webView?.loadUrl(mallWebUrl!!)
        webView?.addJavascriptInterface(syxJsInteraction!!, "android")
    }
    private fun initWidget() {
        setOnClickListener(
            arrayOf(
                mall_iv_back,
                mall_tv_reload,
                ),
            View.OnClickListener {
                when(it){
                    // 网络不好时点击重新加载
                    mall_tv_reload ->{
                        // Re-checks the network before reloading: when online, the loading
                        // animation shows; when offline, the no-network group stays up.
                        judgeWebViewShow()
                        webView?.reload()
                    }
                    mall_iv_back ->{
                        if(isMallCustomBack){
                            // The page's back handler runs and its return value is ignored.
                            webView?.evaluateJavascript("zzmH5ControlClickBackCallBack()", object :
                                ValueCallback<String> {
                                override fun onReceiveValue(value: String?) {
                                }
                            })
                        }else{
                            activity?.runOnUiThread(Runnable {
                                // If there is no history, the click does nothing.
                                if (webView.canGoBack()) {
                                    webView.goBack()
                                }
                            })
                        }
                    }
                }
            },
        )
    }
    /**
     * judge Whether there's a network
     */
    fun judgeWebViewShow() {
        // Online hides the no-network group and the title group and shows the WebView with a
        // playing loading animation; offline does the reverse and also hides the home loading
        // image.
        if (isNetWorkIsConnected()) {
            logE("有网络")
            mall_group_network?.gone()
            webView?.visible()
            mall_lav_mall_loading
                ?.let {
                    it.visible()
                    it.playAnimation()
                }
            mall_gp_parent?.gone()
        } else {
            logE("无网络")
            mall_group_network?.visible()
            mall_iv_mall_home_loading?.gone()
            webView?.gone()
            mall_gp_parent?.visible()
        }
    }
    /**
     * 页面加载错误
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override  fun onPageError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val url = view?.url
        logE("网页加载错误  $url")
        // Only pages whose URL contains "alipay" or "tenpay" and whose error is
        // net::ERR_UNKNOWN_URL_SCHEME bring back the title group; every other error is only
        // logged.
        if (url != null && (url.contains("alipay") || url.contains("tenpay"))) {
            if (error?.description == "net::ERR_UNKNOWN_URL_SCHEME"
            ) {
                mall_gp_parent.visible()
            }
        }
    }

    override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {
        onPageFinish = false;
        judgeWebViewShow();
        // For example, a URL containing "alipay" shows the title group, while a null or empty URL
        // skips the check.
        if (!url.isNullOrEmpty() && (url.contains("ccb") || url.contains("alipay") || url.contains("tenpay"))) {
            mall_gp_parent.visible()
        }
    }

    /**
     * 页面加载结束
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override  fun onPageFinsh(view: WebView?, url: String?) {
        logE("zzmMallWebViewWillAppearCallBack调用界面加载完毕")
        // Tells the page it has appeared and ignores the result; the flag set next lets later
        // resumes send the same call.
        webView?.evaluateJavascript("zzmMallWebViewWillAppearCallBack()", object :
            ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
            }
        })
        onPageFinish = true;
        // Stops the loading animation and hides the home image once any page finishes.
        mall_lav_mall_loading.let {
            it?.gone()
            it?.cancelAnimation()
        }
        mall_iv_mall_home_loading.let {
            it?.gone()
        }
    }

    /**
     * 通知H5调用
     *
     */
    fun callWebPause(){
        webView?.onPause()
        // Sent after WebView.onPause, so the page gets the disappear call after the WebView is
        // paused.
        webView?.evaluateJavascript("zzmMallWebViewWillDisAppearCallBack()", object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {

            }
        })

        logE("onPause通知H5")
    }

    fun callWebResume(){
        webView?.onResume()
        // 有时我们需要等待页面加载完毕后再通知
        if (onPageFinish) {
            webView?.evaluateJavascript(
                "zzmMallWebViewWillAppearCallBack()",
                object : ValueCallback<String> {
                    override fun onReceiveValue(value: String?) {

                    }
                },
            )
        }
        logE("onResume通知H5")
    }

    /**
     * 开始调用他的app
     */
    override fun startOtherApp(url: String?) {
        // A null URL throws a NullPointerException.
        if (url == null) {
            throw NullPointerException()
        }
        //android调起支付宝
        //新判断 支付宝
        if (url.startsWith("alipays://") || url.startsWith("weixin://wap/pay?")) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                //添加flag
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } catch (e: Exception) {
                e.message.logE()
                val msg = "调用微信支付支付宝错误" + Unit
                // On failure, goBack and the install toast are queued on the WebView's message
                // queue; the toast is skipped when the fragment has no context.
                webView?.post {
                    webView?.goBack()
                    context?.let {
                        this@MallShangGuangFragment.toastShort("请安装支付宝或者微信", it)
                    }
                }

            }
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }

    /**
     * 拨打电话
     */
    override fun callPhone(url: String) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 没有拨号应用（如平板）时不打开
            e.message.logE()
        }
    }

    /**
     * 通知H5 定位城市变化
     */
    fun locationCityNotifyChange() {
        // Does nothing when no bridge was created.
        if (syxJsInteraction != null) {
            syxJsInteraction!!.mallLocationChange()
        }
    }

    /**
     * 通知h5 获取通讯录
     */
    fun locationContactPhone(contactsList: List<String>) {
        if (syxJsInteraction != null) {
            // Passes a mutable copy of the list to the bridge.
            syxJsInteraction!!.mallContactGet(contactsList.toMutableList())
        }
    }

    /**
     * 控制标题栏显示 为空或1时显示 其他隐藏
     */
    fun mallHideActionBar(type: String?) {
        // For example, null or "1" shows the title group, while "0" hides it.
        activity?.runOnUiThread(Runnable {
            if (type == null || type == "1") {
                mall_gp_parent.visible()
            } else {
                mall_gp_parent.gone()
            }
        })
    }

    private fun setWebViewInitialScale() {
        // The cast throws if the fragment is not attached to an activity.
        val mWindowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = mWindowManager.defaultDisplay
        // Widths are in display pixels and the scale is a percentage; a width of 720 gives 320, a
        // width of 500 gives 280 (above 450 but not above 520), and a width of exactly 300 gives
        // 240.
        when {
            display.width > 650 ->  //刻意放大
                webView!!.setInitialScale(320)
            display.width > 520 -> {
                webView!!.setInitialScale(300)
            }
            display.width > 450 -> {
                webView!!.setInitialScale(280)
            }
            display.width > 300 -> webView!!.setInitialScale(260)
            else ->                 //刻意放小
                webView!!.setInitialScale(240)
        }
    }
    /**
     * 获取服务器环境
     */
    override fun getPlatHostUri(): String {
        // A null or unmatched environment from the provider returns the bare string "product", not
        // a URL; only the four listed values map to full host URLs.
        var path = "product"
        when(mallH5CallBack?.mall_net_environment_provider()){
            "dev" ->    path = "https://malldev.mallhost.example"
            "test" ->   path = "https://malltest.mallhost.example"
            "mall_release" -> path = "https://mallrelease.mallhost.example"
            "product"->  path = "https://mall.mallhost.example"
        }
        return path;
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after the fragment's own teardown.
        webView?.destroy();
    }

}
