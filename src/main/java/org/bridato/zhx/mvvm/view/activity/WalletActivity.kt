/*
 * Shows the city wallet H5 page and connects it to native wallet, face-check and sharing features.
 * initWidget sets up wv, registers JsInteraction under the name "android", and then loads mUrl.
 * onPageStarted records each main-frame URL in mPageUrl, and isWalletPage compares its scheme,
 * host and port with mUrl, so most bridge calls do nothing for other origins. Bridge requests go
 * through jump2Hand or checkWalletState into mCCBWallet. When the view model's updateUserInfo
 * fires, updatePage tells the page to redraw, and onActivityResult handles the face-check result.
 */
package org.bridato.zhx.mvvm.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_wallet.*

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.ccb.CCBFaceHelper
import org.bridato.zhx.ccb.CCBWallet
import org.bridato.zhx.data.WalletH5ReturnData
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.toast
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.WalletViewModel
import org.bridato.zhx.utils.JsonUtil
import org.bridato.zhx.utils.phone.getDevicesId
import org.bridato.zhx.widget.dialog.WalletOpenSuDialog

/**
 * 钱包
 */
class WalletActivity : BaseBusinessActivity<WalletViewModel>() {

    internal val mCCBFaceHelper by lazy {
        CCBFaceHelper()
    }

    /**
     * Built once at construction from the current city URL; it is both the start page and the
     * origin that isWalletPage checks against, so changing its host changes which pages may use
     * the bridge.
     */
    val mUrl = "${UserManager.instance.curCityUrl}/platform/op/page/index.html#/card-goods-index"

    internal val mCCBWallet by lazy(CCBWalletFactory(this))

    internal val openSuDialog: Dialog by lazy(OpenSuDialogFactory(this))

    /**
     * 是否由开通钱包事件触发
     */
    private var isOpenWalletHandle = false

    val mRequestCode = 100

    /**
     * isError is set by a main-frame load error and cleared by the next onPageFinished; isSuccess
     * is never cleared here, so after one good load, later main-frame errors no longer show the
     * error view.
     */
    private var isError = false
    private var isSuccess = false

    /**
     * 当前主框架加载的页面地址
     */
    @Volatile
    private var mPageUrl: String? = null
    /**
     * showSaleDialog runs ShowSaleDialogAction only while this is null, then shows whatever dialog
     * the field holds.
     */
    internal var mWalletOpenSuDialog: WalletOpenSuDialog? = null

    /**
     * 充值发红包 h5回传参数存储
     */
    internal var mRechargeTitle: String? = null
    internal var mRechargeContent: String? = null
    /**
     * Last request parsed from openSDKPage, stored by jump2Hand before it dispatches.
     */
    internal var mWalletH5ReturnData: WalletH5ReturnData? = null

    private val shareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            this@WalletActivity.toast("分享成功")
        }


        override fun onCancel(p0: SHARE_MEDIA?) {
            this@WalletActivity.toast("分享取消")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            logI("分享失败:SHARE_MEDIA:$p0    ${p1?.message}",
                    "ccb")
            this@WalletActivity.toast("分享失败，请重试。")
        }

        override fun onStart(p0: SHARE_MEDIA?) {

        }

    }

    /**
     * 校验钱包是否是开通状态
     * @param data  h5返回数据
     */
    private fun checkWalletState(data: String) {
        // The view model check runs first, whatever data holds. If the JSON map is null, the !!
        // throws and the catch swallows it, so no field is updated. For
        // {"Svc_ID":"a","Cptl_AccNo":""} the title and content fields are stored but mCCBWallet is
        // not called. The face helper is passed only when the last jump2Hand request was an
        // open-wallet request.
        mViewModel?.checkWalletState()
        try {
            val map = JsonUtil.getInstance().getMapFromJson(data)
            val svcId = map!!["Svc_ID"]
            val cptlAccNo = map["Cptl_AccNo"]
            //发红包名称，内容
            mRechargeTitle = map["RechargeTitle"]
            mRechargeContent = map["RechargeContent"]
            // The condition is true only when both Svc_ID and Cptl_AccNo are present and
            // non-empty.
            !(svcId.isNullOrEmpty() || cptlAccNo.isNullOrEmpty()) thenNoResult {
                mCCBWallet.checkWalletState(if (isOpenWalletHandle) mCCBFaceHelper else null,
                        cptlAccNo, svcId)
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    private fun initClick() {
        iv_traver_assistant_back.setOnClickListener {
            onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {
        val settings = wv.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = true
        settings.setSupportZoom(true)
        settings.displayZoomControls = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.setAppCacheEnabled(true)
        settings.allowFileAccess = false
        settings.domStorageEnabled = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The bridge is exposed to every page wv loads, which is why JsInteraction checks
        // isWalletPage before returning user data or acting.
        wv.addJavascriptInterface(JsInteraction(this), "android")
        wv.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The bar is hidden at 100, but its progress value is still updated for that final
                // step.
                if (newProgress == 100) {
                    web_pb.visibility = View.GONE//加载完网页进度条消失
                }
                web_pb.progress = newProgress//更新加载进度
            }
        }
        //重写WebViewClient
        wv.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Read by the bridge methods, which arrive off the main thread; hence the
                // @Volatile on the field.
                mPageUrl = url
                //开始加载用显示进度条
                web_pb.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                logI("onPageFinished isError:$isError", "wb")
                // The page is shown only if no main-frame error came during this load; isError is
                // then reset so the next load starts clean.
                if (!isError) {
                    //不显示加载失败界面
                    isSuccess = true
                    web_pb.visibility = View.GONE//加载完网页进度条消失
                    setErrorViewVisibility(View.GONE)
                    setWebVisibility(View.VISIBLE)
                }
                isError = false
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?,
                                         error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                logI("onReceivedError", "wb")
                // Only main-frame errors before any successful load switch to the error view;
                // failed sub-resources are ignored.
                if (!isSuccess && request?.isForMainFrame == true) {
                    isError = true
                    isSuccess = false
                    setWebVisibility(View.GONE)
                    setErrorViewVisibility(View.VISIBLE)
                }


            }

            override fun onReceivedSslError(p0: WebView?, handler: SslErrorHandler?,
                                            p2: SslError?) {
                super.onReceivedSslError(p0, handler, p2)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                //处理scheme协议，防止崩溃
                val url: String = request?.url.toString()
                when {
                    // http and https links load in place; any other scheme, such as tel:, goes to
                    // the system through ACTION_VIEW. If no app handles it, the failure is only
                    // logged. Returning true means wv never follows the link itself.
                    url.startsWith("http://") || url.startsWith("https://") -> view?.loadUrl(url)
                    else -> {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        } catch (e: Exception) {
                            logE("未安装相应app，$url${e.message}")
                        }
                    }
                }
                return true
            }
        }
    }

    /**
     * 供h5调用的原生接口
     */
    class JsInteraction(activity: WalletActivity) {
        var context = activity

        /**
         * 避免多次触发跳转页面
         */
        private var isHandClickEvent = false

        @JavascriptInterface
        fun popVC() {
            context.finish()
        }

        @JavascriptInterface
        fun getAppInfo(type: String?): String {
            logI("JsInteraction getAppInfo", "js")
            // Returns an empty string for pages outside the wallet origin. Unknown types,
            // "nickName" and "avator" also give an empty string, and "version" is a fixed value.
            // For example, "phone" gives the login mobile or "".
            if (!context.isWalletPage()) {
                return ""
            }
            val userInfo = UserManager.instance.user
            return when (type) {
                "phone" -> UserManager.instance.loginInfo?.mobile ?: ""
                "deviceId" -> getDevicesId()
                "version" -> 211.toString()
                "token" -> UserManager.instance.appToken ?: ""
                "userId" -> userInfo?.userId ?: ""
                "nickName" -> ""
                "mobile" -> userInfo?.mobile ?: ""
                "avator" -> ""
                else -> ""
            }
        }

        @JavascriptInterface
        fun getCertInfo(): String {
            logI("JsInteraction getCertInfo", "js")
            // Same origin gate as getAppInfo; a missing real-name string becomes "".
            if (!context.isWalletPage()) {
                return ""
            }
            return UserManager.instance.getUserRealInfoStr() ?: ""
        }

        @JavascriptInterface
        fun updateWalletStatus(data: String) {
            // Calls from other origins are dropped before any wallet check starts.
            if (!context.isWalletPage()) {
                return
            }
            context.checkWalletState(data)
        }

        /**
         * 控制title 显示隐藏 visibility：0 隐藏
         */
        @JavascriptInterface
        fun hideAppTabBar(visibility: String) {
            logI("hideAppTabBar visibility:$visibility", "ccb")
            // Not origin-gated; setTooBar switches to the UI thread itself.
            context.setTooBar(visibility)
        }

        /**
         * 分享社交平台
         */
        @JavascriptInterface
        fun shareToSocialPlatform(data: String) {
            logI("分享数据：$data", "ccb")
            val map: Map<String, String> = Gson().fromJson(data, object : TypeToken<Map<String, String>>() {}.type)
            val type = map["type"]
            val shareUrl = map["shareUrl"]
            val shareTitle = map["shareTitle"]
            val shareAbstract = map["shareAbstract"]
            val shareCover = map["shareCover"]
            // Type codes "1" to "5" pick the platform; a missing or unknown type falls back to
            // WEIXIN. This call is not origin-gated.
            context.share(when (type) {
                "1" -> SHARE_MEDIA.WEIXIN
                "2" -> SHARE_MEDIA.WEIXIN_CIRCLE
                "3" -> SHARE_MEDIA.SINA
                "4" -> SHARE_MEDIA.QQ
                "5" -> SHARE_MEDIA.QZONE
                else -> SHARE_MEDIA.WEIXIN//默认微信分享
            }, shareUrl, shareTitle, shareAbstract, shareCover)
        }

        @JavascriptInterface
        fun turnToActivity(type: String?): Boolean {
            // Only "login" opens LoginSelectActivity and returns true; any other value returns
            // false.
            return when (type) {
                "login" -> {
                    context.startActivity(Intent(context, LoginSelectActivity::class.java))
                    true
                }
                else -> false
            }
        }

        @JavascriptInterface
        fun openSDKPage(type: String) {
            logI("WalletActivity openSDKPage:$type", "ccb")
            if (!context.isWalletPage()) {
                return
            }
            // The flag is set before parsing and cleared right after a successful parse; while it
            // is set, further calls return at once.
            if (isHandClickEvent) {
                return
            }
            isHandClickEvent = true
            var walletH5ReturnData: WalletH5ReturnData? = null
            try {
                walletH5ReturnData = JsonUtil.getInstance().gson().fromJson(type,
                        WalletH5ReturnData::class.java)
                isHandClickEvent = false
            } catch (e: Exception) {
                logI("WalletActivity 转换h5传的参数错误:${e.message}:", "ccb")
            }
            walletH5ReturnData?.let {
                context.jump2Hand(it)
            }
        }
    }

    /**
     * 设置标题的隐藏、显示
     */
    private fun setTooBar(visibility: String) {
        // Bridge calls arrive off the main thread, so the toolbar change is posted to the UI
        // thread. Only the exact string "0" hides the toolbar; any other value shows it.
        runOnUiThread {
            if (visibility == "0") {
                tool_bar.visibility = View.GONE
                logE("隐藏title", "setTooBar")
            } else {
                tool_bar.visibility = View.VISIBLE
                logE("显示title", "setTooBar")
            }
        }
    }

    /**
     * h5手动处理事件跳转
     * @param para H5 回传的参数
     */
    private fun jump2Hand(para: WalletH5ReturnData) {
        logI("JsInteraction openSDKPage:$para", "js")
        mWalletH5ReturnData = para
        // Every non-open request clears the flag, so a later checkWalletState does not pass the
        // face helper.
        if (para.type != TYPE_OPEN_WALLET) {
            isOpenWalletHandle = false
        }
        when (para.type) {
            TYPE_OPEN_WALLET -> {
                isOpenWalletHandle = true
                mCCBWallet.handleCCBAction {
                    mCCBWallet.openCard(para.TelCtcMod_MblPh_No)
                }
            }
            // Card management needs a non-empty Svc_ID; without one the user is asked to refresh.
            TYPE_CARD_MANAGER -> {
                ((mWalletH5ReturnData != null && !TextUtils.isEmpty(para.Svc_ID)) thenNoResult {
                    Jump2HandAction(this, para)()
                }) elseNoResult {
                    showMToast(getString(R.string.refresh_again))
                }

            }
            TYPE_GO_FUND -> {
                mCCBWallet.handleCCBAction {
                    mCCBWallet.goFund()
                }
            }

            else -> {
                // Types 2, 4 and 6, and any unknown type, go through Jump2HandValidate inside
                // handleCCBAction.
                mCCBWallet.handleCCBAction(Jump2HandValidate(this, para))
            }

        }
    }

    private fun loadUrl() {
        wv.loadUrl(mUrl)
    }

    /**
     * 当前页面是否与钱包首页同源
     */
    private fun isWalletPage(): Boolean {
        val page = Uri.parse(mPageUrl ?: return false)
        val base = Uri.parse(mUrl)
        return page.scheme != null && page.host != null &&
                page.scheme.equals(base.scheme, ignoreCase = true) &&
                page.host.equals(base.host, ignoreCase = true) &&
                page.port == base.port
    }

    override fun initWidget() {
        // Order matters: the clients and the bridge must be in place before the first load, so its
        // onPageStarted sets mPageUrl.
        initWeb()
        loadUrl()
        initClick()
    }

    /**
     * 更新人脸返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A success message needs RESULT_OK with requestCode 200; RESULT_OK with any other
        // requestCode does nothing. resultCode 100 refreshes user info only for the one errorCode
        // checked below with requestCode 200, and otherwise shows msg if there is one. Any other
        // result shows the error and the sale dialog.
        val errorCode: String? = if (data != null) data.getStringExtra("errorCode") else null
        val msg: String? = if (data != null) data.getStringExtra("errorMg") else null
        logI("更新人脸 ErrorCode:" + errorCode + "  requestCode:" + requestCode + "    resultCode:" + resultCode + "   " + "msg:" + msg)
        when (resultCode) {
            Activity.RESULT_OK -> if (requestCode == 200) {
                showMToast(getString(R.string.open_face_success))
                mViewModel?.getUserInfo(getPayMethod = true)

            }
            100 -> {
                ("FACECZFA9997" == errorCode && requestCode == 200) thenNoResult {
                    mViewModel?.getUserInfo(getPayMethod = true)

                } elseNoResult {
                    msg?.let { showMToast(it) }
                }
            }

            else -> {
                //人脸返回失败 提示错误信息
                showFaceErrorMsg(msg, errorCode)
                showSaleDialog()
            }
        }
    }

    private fun showFaceErrorMsg(msg: String?, errorCode: String?) {
        // The toast needs both msg and errorCode to be non-empty; otherwise nothing is shown.
        if (msg != null && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(errorCode)) {
            showMToast(getString(R.string.face_error_msg, errorCode!!, msg))
        }
    }

    /**
     * 返回按钮处理为返回上一级界面 如果界面不能返回才退出
     */
    override fun onBackPressed() {
        // Steps back through the page history first; the activity closes only when no history is
        // left.
        if (wv.canGoBack()) {
            wv.goBack()
        } else {
            finish()
        }
    }

    override fun providerViewModel(): Class<WalletViewModel> {
        return WalletViewModel::class.java
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // A user-info update redraws the page, and a wallet result clears the title and content
        // stored by checkWalletState.
        mViewModel?.apply {
            this.updateUserInfo.observe(this@WalletActivity,
                    Observer { updatePage() })
            this.mWalletReturnData.observe(this@WalletActivity,
                    Observer {
                        mRechargeTitle = null
                        mRechargeContent = null
                    })
        }
    }

    /**
     * 刷新界面，调用h5方法
     */
    internal fun updatePage() {
        logI("WalletActivity updatePage 刷新界面", "ccb")
        // Calls the global updateWalletUI function of whatever page is loaded now.
        wv.loadUrl("javascript:updateWalletUI()")
    }

    private fun setErrorViewVisibility(visibility: Int) {
        cl_error.visibility = visibility
    }

    private fun setWebVisibility(visibility: Int) {
        wv.visibility = visibility
        // Hiding the page also hides the progress bar, so the bar does not stay over the error
        // view.
        if (visibility == View.GONE) {
            web_pb.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        wv.destroy()
    }

    override fun providerTitle(): Int {
        return R.string.wallet
    }

    /**
     * 分享自定义样式
     *
     * @param type        分享到地方
     * @param shareUrl    网址
     * @param shareTitle  标题
     * @param shareAbstract 内容
     * @param shareCover  图片
     */
    private fun share(type: SHARE_MEDIA, shareUrl: String?, shareTitle: String?,
                      shareAbstract: String?, shareCover: String?) {
        // The card uses shareTitle, shareAbstract and a thumbnail loaded from shareCover with
        // QUALITY compression; the result is reported through shareListener.
        val web = UMWeb(shareUrl)
        web.title = shareTitle
        val image = UMImage(this, shareCover)
        image.compressStyle = UMImage.CompressStyle.QUALITY
        web.setThumb(image)
        web.description = shareAbstract
        ShareAction(this).setPlatform(type).withMedia(web).setCallback(shareListener).share()
    }


    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_wallet
    }

    internal fun showSaleDialog() {
        (mWalletOpenSuDialog == null) thenNoResult {
            ShowSaleDialogAction(this)()

        }
        mWalletOpenSuDialog?.show()
    }

    /**
     * 提示开通钱包失败
     * */
    internal fun showOpenErrorToast() {
        showMToast(R.string.check_wallet_state_error)
    }

    /**
     * Matched against WalletH5ReturnData.type in jump2Hand; only 1, 3 and 5 have their own branch
     * there.
     */
    companion object {
        const val TYPE_OPEN_WALLET = 1
        const val TYPE_CARD_RECHARGE = 2
        const val TYPE_CARD_MANAGER = 3
        const val TYPE_WITH_DRAW_CASH = 4
        const val TYPE_GO_FUND = 5
        const val TYPE_GO_DETAIL = 6
    }
}
