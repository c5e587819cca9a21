/*
 * Hosts a wallet web page in a WebView and bridges it to native wallet actions, sharing and app
 * state. The page calls methods on the object registered as "android", which parse its JSON and
 * hand the work to fragment methods or the lazily built CCBWallet. Wallet-state checks go through
 * WalletViewModel, and the fragment reacts to its LiveData by choosing which card page to enter.
 * Fields set from the page's JSON, such as the recharge title and content, are kept on the
 * fragment and read later when the sale dialog is built. initWeb must run before the first loadUrl
 * so the settings and the bridge are in place for the page.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.ccb.CCBWallet
import org.bridato.zhx.data.WalletH5ReturnData
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.statusBarHeight
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.LoginSelectActivity
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.WalletViewModel
import org.bridato.zhx.utils.JsonUtil
import org.bridato.zhx.utils.phone.getDevicesId
import org.bridato.zhx.widget.customviewgroup.NetErrorView
import org.bridato.zhx.widget.dialog.WalletOpenSuDialog

/**
 * Also takes host lifecycle callbacks through Fragment2ActivityLifecycle, so resume and back
 * presses can reach the embedded page.
 */
class WalletFragment : BaseBusinessFragment<WalletViewModel>(), Fragment2ActivityLifecycle {

    override fun onMPause() {
    }

    private var mShouldRefresh: Boolean = false
    /**
     * Becomes true after the first page finish without an error; from then on, later errors no
     * longer swap in the error view.
     */
    private var isSuccess = false
    /**
     * Set by a main-frame load error and cleared at the end of each onPageFinished, so one failed
     * load hides the page only once.
     */
    private var isError = false
    /**
     * Built once when the fragment is created, so a later city change is not seen until a new
     * fragment is made.
     */
    private val mUrl = "${UserManager.instance.curCityUrl}/platform/op/page/index.html#/card-goods-index"
    private var mWalletOpenSuDialog: WalletOpenSuDialog? = null
    /**
     * Created on first use and bound to this fragment, with bindData run once before any wallet
     * call.
     */
    private val mCCBWallet: CCBWallet by lazy {
        CCBWallet(this).apply {
            bindData()//绑定需要的数据
        }
    }
    /**
     * Only a result carrying this code and RESULT_OK opens the sale dialog.
     */
    private val mRequestCode = 100
    private val openSuDialog: Dialog by lazy {
        Dialog(requireActivity())
    }

    private var mRechargeTitle: String? = null
    private var mRechargeContent: String? = null
    /**
     * Read from the page's JSON in checkWalletState and kept for later steps.
     */
    private var mOrigBsnJrnlNo: String? = null
    private var mWalletH5ReturnData: WalletH5ReturnData? = null
    /**
     * True only while the last page request had type TYPE_OPEN_WALLET.
     */
    private var isOpenWalletHandle = false


    override fun providerLayoutId(): Int = R.layout.activity_wallet

    /**
     * The retry button reloads the page only when hasConnected reports a connection; otherwise the
     * error view stays.
     */
    override fun initWidget() {
        view?.findViewById<NetErrorView>(R.id.cl_error)?.apply {
            setOnReload {
                if (hasConnected){
                    setErrorViewVisibility(View.GONE)
                    loadUrl()
                }
            }
        }
    }

    override fun providerViewModel(): Class<WalletViewModel>? {
        return WalletViewModel::class.java
    }


    /**
     * Order matters: settings, clients and the "android" bridge have to be attached before the
     * first load.
     */
    override fun loadData() {
        initWeb()
        loadUrl()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The event bus value is stored in mShouldRefresh; onMResume logs it.
        LiveEventBus
                .get()
                .with(SHOULD_REFRESH, Boolean::class.java)
                .observe(this, Observer {
                    logI("WalletFragment 收到刷新事件:是否刷新:${it}")
                    mShouldRefresh = it
                })
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            updateUserInfo.observe(this@WalletFragment, Observer {
                mCCBWallet.updateCCBUserInfo()
            })

            // Receives the result of checkWalletState and chooses which card page to enter with
            // which tip text.
            mWalletReturnData.observe(this@WalletFragment, Observer {
                hideProgress()
                it?.let { data ->
                    logI("checkWalletState:$data")

                    // A missing count becomes 0; for example "3" with indicator "0" gives the
                    // has_wallet_at_index text filled with 3.
                    val walletAc = data.Valid_Owns_Acct_Cnt?.toInt() ?: 0
                    val tip = (data.Csc_Units_Accbal_Ind == "0").thenWithReturn {
                        requireContext().getString(R.string.has_wallet_at_index, walletAc)
                    }.elseWithReturn {
                        requireContext().getString(R.string.no_card)
                    }

                    (data.Csc_Units_Accbal_Ind == "0").thenNoResult {
                        mCCBWallet.updateCCBUserInfo()
                        mCCBWallet.updateCustomerInfo()
                        mCCBWallet.enterCardLibraryPage(tip)
                    }.elseNoResult {
                        mCCBWallet.enterCardLibraryPage(tip)
                    }
                }
            })
        }
    }

    /**
     * Both outcomes other than code 100 with RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        logI("walletFragment $requestCode $requestCode")
        if (requestCode == mRequestCode && resultCode == Activity.RESULT_OK) {
            showSaleDialog()
        }
    }

    /**
     * Asks the loaded page to run its own updateWalletUI function; it does nothing if the view is
     * gone.
     */
    fun updatePage() {
        logI("WalletActivity updatePage 刷新界面","ccb")
        view?.findViewById<WebView>(R.id.wv)?.loadUrl("javascript:updateWalletUI()")
    }

    /**
     * Saves the parsed request, then sends each type to the matching CCBWallet action, always
     * wrapped in handleCCBAction.
     */
    private fun jump2Hand(para: WalletH5ReturnData) {
        logI("JsInteraction openSDKPage:$para", "js")
        mWalletH5ReturnData = para

        when(para.type){//开通点金钥匙对应1
            TYPE_OPEN_WALLET -> {
                isOpenWalletHandle = true
            }else -> {
                isOpenWalletHandle = false
            }
        }

        when (para.type) {
            WalletFragment.TYPE_OPEN_WALLET -> {
                mCCBWallet.handleCCBAction {
                    mCCBWallet.openCard(para.telCtcMod_MblPh_No)
                }
            }
            // The svc_ID string is a comma list, so "a,b" becomes the two ids a and b; an empty or
            // missing value shows the refresh_again toast instead.
            WalletFragment.TYPE_CARD_MANAGER -> {
                (mWalletH5ReturnData != null && !para.svc_ID.isNullOrEmpty()).thenNoResult {
                    mCCBWallet.handleCCBAction {
                        val carts = para.svc_ID.orEmpty().split(",")
                        mCCBWallet.doExtricateCardList(requireActivity(), carts)
                    }
                }.elseNoResult {
                    showMToast(getString(R.string.refresh_again))
                }
            }
            WalletFragment.TYPE_GO_FUND -> {
                mCCBWallet.handleCCBAction {
                    mCCBWallet.goFund()
                }
            }
            else -> {
                mCCBWallet.handleCCBAction {
                    logI("JsInteraction jump2Hand $para")
                }
            }
        }
    }



    fun loadUrl() {
        view?.findViewById<WebView>(R.id.wv)?.loadUrl(mUrl)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWeb() {

        // Full-size layout with a top margin equal to the status bar height, so the page starts
        // below the status bar.
        view?.findViewById<WebView>(R.id.wv)?.let {
            it.layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = statusBarHeight
            }
        }


        // JavaScript and DOM storage are on so the page script can run and keep state; file access
        // is off, and mixed content follows the compatibility mode.
        view?.findViewById<WebView>(R.id.wv)
                ?.settings
                ?.apply {
                    javaScriptEnabled = true
                    useWideViewPort = true
                    loadWithOverviewMode = true
                    builtInZoomControls = true
                    setSupportZoom(true)
                    displayZoomControls = false
                    cacheMode = WebSettings.LOAD_DEFAULT
                    setAppCacheEnabled(true)
                    allowFileAccess = false
                    domStorageEnabled = true
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

                }

        // Page scripts reach JsInteraction through the global name "android".
        view?.findViewById<WebView>(R.id.wv)
                ?.addJavascriptInterface(JsInteraction(this), "android")

        view?.findViewById<WebView>(R.id.wv)?.webViewClient = object : WebViewClient() {
            // Only http or https links on the same host as mUrl stay in the WebView; any other
            // link, for example a different host or a custom scheme, goes out as an ACTION_VIEW
            // intent.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (((url?.startsWith("http://") == true) || (url?.startsWith("https://") == true))
                        && Uri.parse(url).host == Uri.parse(mUrl).host) {
                    view?.loadUrl(url)
                } else {
                    // 如果不是http开头的url，则应该是想要打开其他应用
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: Exception) {
                        // 防止没有安装的情况
                        logE("未安装相应app，${url}" + e.message)
                    }
                }

                // Returning true every time means the WebView never loads a URL on its own here;
                // the branches above decide.
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                this@WalletFragment.view?.findViewById<ProgressBar?>(R.id.web_pb)
                        ?.apply { visibility = View.VISIBLE }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                logI("onPageFinished isError:$isError","wb")
                // When an error was flagged during this load, the error view stays up and the page
                // stays hidden.
                if (!isError) {
                    isSuccess = true
                    this@WalletFragment.view?.findViewById<ProgressBar?>(R.id.web_pb)
                            ?.apply { visibility = View.GONE }

                    setErrorViewVisibility(View.GONE)
                    setWebVisibility(View.VISIBLE)
                }
                isError = false
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                logI("onReceivedError","wb")
                // Only main-frame errors before any successful load count; failed images or
                // scripts leave the page on screen.
                if (!isSuccess && request?.isForMainFrame == true) {
                    isError = true
                    isSuccess = false
                    setWebVisibility(View.GONE)
                    setErrorViewVisibility(View.VISIBLE)
                }
            }
        }

        view?.findViewById<WebView>(R.id.wv)?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The bar is hidden at 100 but still gets the value, so it reads full if shown
                // again.
                if (newProgress == 100) {
                    this@WalletFragment.view?.findViewById<ProgressBar?>(R.id.web_pb)
                            ?.apply { visibility = View.GONE }
                }
                this@WalletFragment.view?.findViewById<ProgressBar?>(R.id.web_pb)?.progress = newProgress
            }
        }
    }

    private fun setErrorViewVisibility(visibility: Int) {
        view?.findViewById<NetErrorView>(R.id.cl_error)?.visibility = visibility
    }

    /**
     * Hiding the page also hides the progress bar, so a spinner does not sit over the error view.
     */
    private fun setWebVisibility(visibility: Int) {
        view?.findViewById<WebView>(R.id.wv)?.visibility = visibility
        if (visibility == View.GONE) {
            view?.findViewById<ProgressBar?>(R.id.web_pb)?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<WebView>(R.id.wv)?.destroy()
    }

    /**
     * Returns true when the WebView took a step back in its history, and false when there is no
     * history or no WebView, so the host can handle the press.
     */
    override fun onMBackPress(): Boolean {
        return view?.findViewById<WebView>(R.id.wv)?.run {
            canGoBack().thenWithReturn {
                this@WalletFragment.view?.findViewById<WebView>(R.id.wv)?.goBack()
                true
            }.elseWithReturn {
                false
            }
        } ?: false
    }

    /**
     * Its methods are called by page scripts and keep a reference to the fragment so they can
     * reach its private helpers.
     */
    class JsInteraction(activity: WalletFragment) {
        //避免h5 多次调用js方法，但只能调到原生一次
        private var isHandClickEvent = false

        /**
         * Blocks repeat openSDKPage calls until the current one has parsed.
         */
        private var context: WalletFragment = activity

        @JavascriptInterface
        fun shareToSocialPlatform(data: String) {
            logI("分享数据：$data", "js")

            // The page sends a flat JSON object of string values; keys that are missing come back
            // as null.
            val map: Map<String, String> = Gson().fromJson(data, object : TypeToken<Map<String, String>>() {}.type)

            val type = map["type"]
            val shareUrl = map["shareUrl"]

            val shareTitle = map["shareTitle"]
            val shareAbstract = map["shareAbstract"]
            val shareCover = map["shareCover"]

            // Maps the page's numeric code to a platform, for example "3" to SINA; an unknown or
            // missing code falls back to WEIXIN.
            val socialType = when (type) {
                "1" -> SHARE_MEDIA.WEIXIN
                "2" -> SHARE_MEDIA.WEIXIN_CIRCLE
                "3" -> SHARE_MEDIA.SINA
                "4" -> SHARE_MEDIA.QQ
                "5" -> SHARE_MEDIA.QZONE
                else -> SHARE_MEDIA.WEIXIN
            }

            context.share(
                    socialType,
                    shareUrl = shareUrl,
                    shareTitle = shareTitle,
                    shareAbstract = shareAbstract,
                    shareCover = shareCover
            )
        }

        /**
         * The raw JSON goes to checkWalletState, which starts a view model check and stores fields
         * for later.
         */
        @JavascriptInterface
        fun updateWalletStatus(data: String) {
            logI("JsInteraction updateWalletStatus：$data", "js")
            context.checkWalletState(data)
        }

        @JavascriptInterface
        fun popVC() {

        }

        @JavascriptInterface
        @Throws(
                InvalidAlgorithmParameterException::class,
                InvalidKeyException::class,
                NoSuchAlgorithmException::class,
                BadPaddingException::class,
                IllegalBlockSizeException::class,
                NoSuchPaddingException::class
        )
        /**
         * Returns an empty string when no real-name info is stored, so the page always gets text.
         */
        fun getCertInfo(): String {
            logI("JsInteraction getCertInfo", "js")
            return UserManager.instance.userRealInfoStr ?: ""
        }

        @JavascriptInterface
        fun getAppInfo(type: String?): String {
            val mUser = UserManager.instance.user
            logI("JsInteraction getAppInfo $mUser", "js")
            // Each key reads a different UserManager value; "version" always returns "211", and
            // unknown keys, "nickName" and "avator" return an empty string.
            return when (type) {
                "userId" -> mUser?.run { userId } ?: ""
                "token" -> UserManager.instance.appToken ?: ""
                "version" -> 211.toString()
                "phone" -> UserManager.instance.loginInfo?.run { mobile } ?: ""
                "deviceId" -> getDevicesId()
                "nickName", "avator" -> ""//暂不提供
                "mobile" -> mUser?.run { mobile } ?: ""
                else -> ""
            }
        }

        /**
         * Parses the page's JSON into WalletH5ReturnData and passes it to jump2Hand.
         */
        @JavascriptInterface
        fun openSDKPage(type: String) {
            logI("WalletActivity openSDKPage:$type", "ccb")
            // A call that comes in while the flag is set is dropped without a log of its data.
            if (isHandClickEvent) {
                return
            }
            isHandClickEvent = true
            var walletH5ReturnData: WalletH5ReturnData? = null
            try {
                walletH5ReturnData = JsonUtil.instance.gson().fromJson(type, WalletH5ReturnData::class.java)
                // Cleared only after the JSON parses, so the next page call is accepted.
                isHandClickEvent = false
            } catch (e: Exception) {
                logI("WalletActivity 转换h5传的参数错误:" + e.message + ":","ccb")
            }
            if (walletH5ReturnData != null) {
                context.jump2Hand(walletH5ReturnData)
            }
        }

        /**
         * Only "login" is handled: it logs the user out, opens LoginSelectActivity and returns
         * true; any other value returns false.
         */
        @JavascriptInterface
        fun turnToActivity(type: String?): Boolean {
            logI("JsInteraction turnToActivity $type", "js")
            when (type) {
                "login" -> {
                    UserManager.instance.logOut()
                    context.startActivity(Intent(this.context.context, LoginSelectActivity::class.java))
                    return true
                }
            }
            return false
        }

        @JavascriptInterface
        fun hideAppTabBar(visibility: String) {
            logI("hideAppTabBar visibility:$visibility","ccb")
            // The value passes through as a string; hideAppTabBar treats "0" as hide.
            context.hideAppTabBar(visibility)
        }
    }

    companion object {
        /**
         * Event bus key observed in onActivityCreated.
         */
        const val SHOULD_REFRESH: String = "shouldRefresh"

        /**
         * These codes match the type field in the page's JSON and are checked in jump2Hand.
         */
        const val TYPE_OPEN_WALLET = 1 //开通钱包
        const val TYPE_CARD_RECHARGE = 2//卡充值
        const val TYPE_CARD_MANAGER = 3//卡管理
        const val TYPE_WITH_DRAW_CASH = 4//余额提现
        const val TYPE_GO_FUND = 5//理财
        const val TYPE_GO_DETAIL = 6//收支明细

        fun newInstance(): WalletFragment {
            return WalletFragment()
        }
    }

    /**
     * Once the data has loaded, each resume resets the wallet state in the view model and asks it
     * for a fresh one.
     */
    override fun onMResume() {
        logI("${hasLoadData()},$mShouldRefresh", "onMResume")

        hasLoadData().thenNoResult {
            mViewModel?.apply {
                resetWallet()
                updateWallet()
            }
        }
    }

    /**
     * Builds a web share with title, description and a cover thumbnail and sends it to the chosen
     * platform; the outcome is shown through shareListener.
     */
    private fun share(
        type: SHARE_MEDIA, shareUrl: String?,
        shareTitle: String?,
        shareAbstract: String?,
        shareCover: String?,
    ) {

        val web = UMWeb(shareUrl)
        web.title = shareTitle
        val image = UMImage(activity, shareCover)
        // Compression of the thumbnail uses quality mode.
        image.compressStyle = UMImage.CompressStyle.QUALITY
        web.setThumb(image)
        web.description = shareAbstract
        ShareAction(activity)
            .setPlatform(type)
            .withMedia(web)
            .setCallback(shareListener)
            .share()
    }

    /**
     * 分享监听
     */
    private val shareListener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {}
        override fun onResult(platform: SHARE_MEDIA?) {
            showMToast("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            logI("分享失败:SHARE_MEDIA:${platform}    ${t?.message}","ccb")
            showMToast("分享失败，请重试。")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            showMToast("分享取消")
        }
    }


    /**
     * Starts a view model wallet check whose result comes back through mWalletReturnData, then
     * reads fields from the page's JSON.
     */
    private fun checkWalletState(data: String) {
        mViewModel?.checkWalletState()
        //h5返回的数据不规范时忽略
        try {
            // A null map or bad JSON throws here and is swallowed, leaving the stored fields as
            // they were.
            JsonUtil.instance.getMapFromJson(data)!!.apply {
                val id = this["Svc_ID"]
                val cptl_AccNo = this["Cptl_AccNo"]

                // Kept for the sale dialog built in showSaleDialog.
                mRechargeTitle = this["RechargeTitle"]
                mRechargeContent = this["RechargeContent"]

                mOrigBsnJrnlNo = this["Orig_Bsn_Jrnl_No"]

                (!id.isNullOrEmpty() && !cptl_AccNo.isNullOrEmpty()).thenNoResult {
                    // Runs only when both the service id and the account number are present and
                    // not empty.
                    mCCBWallet.configCardHolder(cardId = id.orEmpty(), accountId = cptl_AccNo.orEmpty())
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * "0" hides the host's bottom bar and any other value shows it; the host activity is cast to
     * MainActivity.
     */
    private fun hideAppTabBar(visibility: String) {
        (activity as MainActivity).bottomNavigationBarVisibility =
                (visibility == "0").thenWithReturn {
                    View.GONE
                }.elseWithReturn {
                    View.VISIBLE
                }
    }

    /**
     * 显示卖货弹窗
     */
    private fun showSaleDialog() {
        (mWalletOpenSuDialog == null).thenNoResult {
            // The dialog is built once, so its title and content are the values stored at the
            // first call.
            mWalletOpenSuDialog = WalletOpenSuDialog(requireActivity(), mRechargeTitle, mRechargeContent) { title, content ->
                if ( title == "200" || title == "SUCCESS") {
                    showProgress()
                    view?.findViewById<WebView>(R.id.wv)?.evaluateJavascript(
                            "javascript:sellDPRefresh('200', '充值成功')",
                            {})
                } else {
                    hideProgress()
                    showMToast(R.string.pay_failed)
                }
            }
        }

        // Shown again on each call, reusing the same dialog.
        mWalletOpenSuDialog?.show()
    }

    private fun showOpenErrorToast(){
        showMToast(R.string.check_wallet_state_error)
    }
}
