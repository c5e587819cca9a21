/*
 * Hosts a WebView that loads the URL and title carried by WebArgs, and gives page scripts a small
 * JavaScript bridge. getBundleData reads the arguments before initWidget sets up the WebView and
 * loads the page. The WebViewClient records each page's URL in mCurrentUrl, and the bridge checks
 * that URL against the requested one before handing out user data. Back navigation walks the
 * WebView history first and only then leaves, either to MainActivity or through the base activity,
 * depending on isBack2Home. The companion builds page addresses from the current city URL or the
 * server URL.
 */
package org.bridato.zhx.mvvm.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import kotlinx.android.synthetic.main.activity_web.*
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.data.CITY_ID_XA
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivityFinish
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.utils.phone.getDevicesId

class WebActivity : BaseBusinessActivity<BaseViewModel>() {

    companion object{
        /**
         * These getters recompute each address on every access, so the result follows whichever
         * city UserManager reports at that moment.
         */
        val pathWalletOpenPrivacy:String get() = "${UserManager.getInstance().getCurCityUrl()}/platform/op/page/index.html#/face-brush-agreement"

        val pathPassengerRules get() = "${UserManager.getInstance().getCurCityUrl()}/platform/op/page/index.html#/tiket-rules"

        /**
         * Picks one of two agreement pages on the server: one when the current city id equals
         * CITY_ID_XA, the other for any other city.
         */
        val pathFaceOpenPrivacy:String get() = if (UserManager.getInstance().getCurCityId() == CITY_ID_XA) "${BuildConfig.SERVER_URL}mall_h5/%E6%99%BA%E6%83%A0%E8%A1%8C%EF%BC%88%E8%A5%BF%E5%AE%89%EF%BC%89%E4%BA%BA%E8%84%B8%E8%AF%86%E5%88%AB%EF%BC%88%E5%88%B7%E8%84%B8%EF%BC%89%E4%B9%98%E8%BD%A6%E5%8A%9F%E8%83%BD%E5%BC%80%E9%80%9A%E5%8D%8F%E8%AE%AE.html" else "${BuildConfig.SERVER_URL}mall_h5/%E6%99%BA%E6%83%A0%E8%A1%8C%EF%BC%88%E5%93%88%E5%B0%94%E6%BB%A8%EF%BC%89%E4%BA%BA%E8%84%B8%E8%AF%86%E5%88%AB%EF%BC%88%E5%88%B7%E8%84%B8%EF%BC%89%E4%B9%98%E8%BD%A6%E5%8A%9F%E8%83%BD%E5%BC%80%E9%80%9A%E5%8D%8F%E8%AE%AE.html"

        val pathProtocolUser get() = "${BuildConfig.SERVER_URL}mall_h5/2021.5.20-%E6%99%BA%E6%85%A7%E8%A1%8CAPP%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html"

        val pathProtocolPrivacy get() = "${BuildConfig.SERVER_URL}mall_h5/2021.5.20-%E6%99%BA%E6%83%A0%E8%A1%8CAPP%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html"

        val pathBusFirstLast get() = "${UserManager.getInstance().getCurCityUrl()}/platform/op/page/index.html#/train-times"
    }



    private var args: WebArgs? = null
    var activity: WebActivity = this

    /**
     * Volatile because onPageStarted writes it on the UI thread, while the bridge methods marked
     * JavascriptInterface read it on a WebView background thread.
     */
    @Volatile
    private var mCurrentUrl: String? = null

    /**
     * True only when the page now loading has the same host and scheme as args.url, compared
     * case-insensitively; paths and queries are ignored. For example, expected https with host A.b
     * and current https with host a.B gives true, but current http with the same host gives false.
     * A missing URL on either side, or an expected URL with no host, gives false.
     */
    private fun isAppPageLoaded(): Boolean {
        val expected = args?.url?.let { Uri.parse(it) } ?: return false
        val current = mCurrentUrl?.let { Uri.parse(it) } ?: return false
        val expectedHost = expected.host ?: return false
        return expectedHost.equals(current.host, ignoreCase = true) &&
                (expected.scheme ?: "").equals(current.scheme ?: "", ignoreCase = true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        wb_content.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setBuiltInZoomControls(true)
            setSupportZoom(true)
            setDisplayZoomControls(false)

            cacheMode = WebSettings.LOAD_DEFAULT


            setAppCacheEnabled(true)

            setAllowFileAccess(false)

            setDomStorageEnabled(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            mediaPlaybackRequiresUserGesture = false
        }

        // Exposes JsInteraction to page scripts as the global object android, so they call
        // android.back(), android.getAppInfo(type) and android.turnToActivity(type).
        wb_content.addJavascriptInterface(JsInteraction(this),"android")

        wb_content.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                fl_loading.visibility = View.GONE
            }


            // Records the URL for isAppPageLoaded and shows both the progress bar and the loading
            // overlay. onProgressChanged and onPageFinished hide them again.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                mCurrentUrl = url
                web_pb.visibility = View.VISIBLE
                fl_loading.visibility = View.VISIBLE
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel() // 证书校验失败时取消加载
            }

            // Always returns true, so the WebView never navigates by itself. http and https links
            // are loaded into the same WebView. Other schemes go to an ACTION_VIEW intent unless
            // the URL contains taobao, in which case the click does nothing. If no app can handle
            // the intent, the exception is only logged.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request turns into the text null here, which falls into the other-scheme
                // branch.
                val url = request?.url.toString()

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view?.loadUrl(url)
                } else {
                    // 其他协议交给外部应用打开（淘宝链接除外）
                    try {
                        if (!url.contains("taobao")) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        logE("未安装相应app，$url${e.message}")
                    }
                }
                return true
            }
        }


        wb_content.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {

                // Hides the bar at full progress; the progress value is still written afterwards,
                // so the bar ends at 100.
                if (newProgress == 100) {
                    web_pb.visibility = View.GONE
                }

                web_pb.progress = newProgress

            }
        }
    }

    /**
     * Calls super.onBackPressed rather than onBackPressed, because the override below would check
     * the WebView history again and loop.
     */
    private fun shouldGoMain() {
        thenNoResult(args?.isBack2Home == true) {
            startActivityFinish(MainActivity::class.java)
        }.elseNoResult {
            super.onBackPressed()
        }
    }

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun getBundleData() {
        args = WebArgs.deserializeFrom(intent)
    }

    override fun initWidget() {
        setOnClickListener(arrayOf(iv_back,iv_close),object :View.OnClickListener{
            override fun onClick(v: View?) {
               when{
                   v == iv_back -> onBackPressed()
                   // Close skips the WebView history entirely, unlike the back icon, and goes to
                   // MainActivity or finishes depending on isBack2Home.
                   v == iv_close -> thenNoResult(args?.isBack2Home == true){
                       startActivityFinish(MainActivity::class.java)
                   }.elseNoResult {
                       finish()
                   }
               }
            }
        })
        initWeb()

        args?.run{
            logI("url----${this.url}")
            // A positive string resource id takes priority over stringTitle; if neither is set,
            // the layout's own title text stays.
            if (resTitle > 0) tv_title.setText(resTitle) else if (stringTitle.isNotEmpty()) tv_title.text = stringTitle
            wb_content.loadUrl(url)
            // When showTitle is false, the toolbar and progress bar are hidden just after loading
            // starts.
            if (!showTitle) {
                tool_bar.visibility = View.GONE
                web_pb.visibility = View.GONE
            }
        }

    }

    override fun onBackPressed() {
        logI("${wb_content.canGoBack()} ,${args}", "onBackPressed")
        // Steps back through WebView history first; only when no history is left does shouldGoMain
        // decide how to exit.
        if (wb_content.canGoBack())
            wb_content.goBack()
        else
            shouldGoMain()
    }

    override fun onDestroy() {
        super.onDestroy()
        wb_content.destroy()
    }

    override fun onPause() {
        super.onPause()
        wb_content.onPause()
    }

    override fun onResume() {
        super.onResume()
        wb_content.onResume()
    }


    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerLayoutId(): Int = R.layout.activity_web

    /**
     * Its JavascriptInterface methods are called on a WebView thread, not the UI thread.
     */
    class JsInteraction constructor(activity: WebActivity){

        private var context: WebActivity = activity

        @JavascriptInterface
        fun back(){
            // Posted to the UI thread because onBackPressed works with views and the WebView.
            context.runOnUiThread{
                context.onBackPressed()
            }
        }

        @JavascriptInterface
        fun getAppInfo(type: String?):String{
            // Returns an empty string for a null type, and for any page whose host or scheme
            // differs from args.url, so other sites get no user data.
            type ?: return ""
            if (!context.isAppPageLoaded()) return ""
            val user = UserManager.getInstance().user
            // Unknown keys, avator and nickName give empty strings, and so do missing user fields.
            // version is the fixed text 211, and token comes from UserManager.
            return when(type){
                "userId" -> user?.userId ?: ""
                "mobile" -> user?.mobile ?: ""
                "avator" -> ""
                "nickName" -> ""
                "deviceId" -> getDevicesId()
                "version" -> 211.toString()
                "token" -> UserManager.getInstance().getAppToken() ?: ""
                else -> ""
            }
        }


        @JavascriptInterface
        fun turnToActivity(type: String?):Boolean{
            // Only login is handled: it opens LoginSelectActivity, finishes this page and returns
            // true. Null or any other type returns false.
            type ?: return false
            when(type){
                "login" -> {
                    context.startActivity(Intent(context,LoginSelectActivity::class.java))
                    context.finish()
                    return true
                }
                else ->{
                    return false
                }
            }
        }
    }
}
