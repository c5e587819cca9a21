/*
 * Shows a bottom sheet that loads a verification web page and returns its result through
 * VerificationDialogListener. initView styles the prompt text and turns on JavaScript. It also
 * registers a bridge object for the page, keeps navigation on HTTPS pages of the verification
 * host, and hides the loading view once the page has loaded. When the page is done it calls
 * machineVerificationCallBack with JSON. That JSON is parsed into VerificationData and passed to
 * the listener given to newInstance.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.utils.JsonUtil

class VerificationDialog : BaseBottomSheetDialogFragment() {

    private var mListener: VerificationDialogListener? = null

    private lateinit var mVerificationWebView: WebView
    private lateinit var mContent: TextView
    private lateinit var mLoading: LinearLayout
    private lateinit var mCancel: TextView

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        mVerificationWebView = mDialogView.findViewById(R.id.web_verification_dialog)
        mCancel = mDialogView.findViewById(R.id.cancel_verification_dialog)
        mContent = mDialogView.findViewById(R.id.tv_content_verification_dialog)
        mLoading = mDialogView.findViewById(R.id.loading_dialog_verification)

        //设置字体样式
        val content = getString(R.string.verification_content)
        val span = SpannableString(content)
        // Colors the six characters from length−11 up to length−5, exclusive; for a 20-character
        // string that is indices 9 to 14. The string must have at least 11 characters, or setSpan
        // throws.
        span.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), content.length - 11, content.length - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mContent.text = span

        // Cancel only dismisses; the listener is not called.
        setListener(arrayOf<View>(mCancel), View.OnClickListener {
            when (it) {
                mCancel -> {
                    dismiss()
                }
            }
        })
        //设置webView
        val webSettings: WebSettings = mVerificationWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        with(webSettings) {
            loadWithOverviewMode = true
            //设置可以支持缩放
            builtInZoomControls = true
            setSupportZoom(true)
            displayZoomControls = false
            setAllowFileAccess(false)
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The page reaches the bridge as window.android; only its @JavascriptInterface methods are
        // callable from script.
        mVerificationWebView.addJavascriptInterface(VerificationJsInteraction(this), "android")

        mVerificationWebView.webViewClient = object : WebViewClient() {

            // Returning true stops the WebView from navigating by itself. Only URLs that pass
            // isVerificationPage are loaded explicitly, and all others are dropped, such as an
            // http link to the same host.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (isVerificationPage(url)) {
                    view.loadUrl(url)
                }
                return true
            }
        }
        mVerificationWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The loading view is hidden the first time progress reaches 100 and is never
                // shown again.
                if (newProgress == 100) {
                    mLoading.visibility = View.GONE
                }
            }
        }
        mVerificationWebView.loadUrl(VERIFICATION_URL)
    }

    /**
     * Compares only scheme and host, case-insensitively, and ignores the path. A null target
     * scheme or a null base host yields false.
     */
    private fun isVerificationPage(url: String): Boolean {
        val target = Uri.parse(url)
        val base = Uri.parse(VERIFICATION_URL)
        return target.scheme.equals("https", ignoreCase = true) &&
                base.host != null && base.host.equals(target.host, ignoreCase = true)
    }

    override fun providerLayout(): Int {
        return R.layout.fragment_dialog_verification
    }

    class VerificationJsInteraction(context: VerificationDialog) {

        /**
         * Holds the dialog so the callback can reach its mListener.
         */
        private var mContext = context

        @JavascriptInterface
        fun machineVerificationCallBack(callData: String) {
            logI(callData, "VerificationJsInteraction")
            // Only the exact string "{}" maps directly to null. Otherwise parse errors are logged,
            // data stays null, and the listener is still called, so null covers both an empty
            // result and an unparsable one.
            if (callData == "{}") {
                mContext.mListener?.onVerificationSuccess(null)
            } else {
                var data: VerificationData? = null
                try {
                    data = JsonUtil.getInstance().gson().fromJson(callData, VerificationData::class.java)
                } catch (e: Exception) {
                    logI("VerificationDialog 转换h5传的参数错误:" + e.message + ":")
                }
                mContext.mListener?.onVerificationSuccess(data)
            }
        }
    }

    interface VerificationDialogListener {
        /**
         * The argument is null when the page sent "{}" or when its JSON could not be parsed.
         */
        fun onVerificationSuccess(verificationData: VerificationData?)
    }

    companion object {

        /**
         * Built from the build-time server URL; isVerificationPage also takes its allowed host
         * from here.
         */
        private val VERIFICATION_URL = BuildConfig.SERVER_URL + "platform/op/h5/verification/index.html"

        /**
         * A null listener is allowed; the page's result is then discarded.
         */
        fun newInstance(listener: VerificationDialogListener?): VerificationDialog {
            val dialog = VerificationDialog()
            dialog.mListener = listener
            return dialog
        }
    }
}
