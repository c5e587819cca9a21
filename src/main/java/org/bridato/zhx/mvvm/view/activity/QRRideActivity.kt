/*
 * Shows a ride QR code screen that switches between a loading state, a displayed QR code with a
 * face-payment row, and several error layouts, each with its own image, text and button action.
 * The view model pushes an error code, a QR payload string and a screenshot flag, and the
 * observers in subscribeUi pass these to updateUiErrorState and updateUIQRCode. RideQRViewProxy
 * makes every visibility and text change on the root view, while the activity picks which proxy
 * method to call and which click listeners to attach. Two elapsed-time stamps throttle manual
 * refreshes and time how long the reload row shows a success label. The showLoading flag keeps the
 * loading layout up from a manual refresh until an error code or a finished load clears it.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import net.glxn.qrgen.android.QRCode

import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.extentions.getNotOpenPayMethodDialog
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.mvvm.view.activity.base.ImmersiveActivity
import org.bridato.zhx.mvvm.view.activity.base.setDefaultBrightness
import org.bridato.zhx.mvvm.view.activity.base.setMaxBrightness
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel

/**
 * The provider overrides at the end supply the layout, toolbar, title and view model class to
 * ImmersiveActivity.
 */
class QRRideActivity : ImmersiveActivity<TravelQrCodeViewModel>() {

    /**
     * Wraps the screen's root view and looks up child views by id on every call instead of caching
     * them. bind must run before any other method, or reading the lateinit rootView throws.
     */
    internal class RideQRViewProxy {
        lateinit var rootView: View
        /**
         * When the mall build flag is true, showNormal shows the face payment row; a null flag
         * counts as false.
         */
        private val enableMall = BuildConfig.IS_MALL_VERSION ?: false

        fun bind(view: View) {
            this.rootView = view
        }

        /**
         * Passing null removes the error button's click handler; updateUiErrorState does this for
         * states whose button should do nothing.
         */
        fun setErrorButtonListener(listener: View.OnClickListener?) {
            rootView.findViewById<TextView>(R.id.tv_error_btn).setOnClickListener(listener)
        }

        /**
         * Sizes and places the error image inside its ConstraintLayout parent. The login prompt
         * uses 48.4% of the parent width with vertical bias 0.275, and every other error uses 39%
         * with bias 0.311. Because of the cast, iv_error must sit directly in a ConstraintLayout.
         */
        private fun resizeErrorImage(noLogin: Boolean= false){
            if(noLogin){
                rootView.findViewById<ImageView>(R.id.iv_error).layoutParams.apply {
                    (this as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = 0.484f
                    this.verticalBias = 0.275f
                }
            }else{
                rootView.findViewById<ImageView>(R.id.iv_error).layoutParams.apply {
                    (this as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = 0.39f
                    this.verticalBias = 0.311f
                }
            }
        }

        /**
         * Shows the error image, text and button, and hides the QR code, face row and reload row.
         * INVISIBLE rather than GONE keeps their space in the layout. Callers set the image and
         * texts afterwards.
         */
        private fun showError() {
            rootView.findViewById<TextView>(R.id.tv_error_btn).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_error_text).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.iv_error).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.iv_qrride_qr).visibility = View.INVISIBLE
            rootView.findViewById<LinearLayout>(R.id.ll_qrride_face).visibility =
                View.INVISIBLE
            rootView.findViewById<LinearLayout>(R.id.ll_qrride_reload).visibility = View.INVISIBLE
        }

        /**
         * The reverse of showError, used by the loading and success states. It leaves the loading
         * animation alone, so each caller sets that itself.
         */
        private fun showNormal() {
            rootView.findViewById<TextView>(R.id.tv_error_btn).visibility = View.INVISIBLE
            rootView.findViewById<TextView>(R.id.tv_error_text).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_error).visibility = View.INVISIBLE
            rootView.findViewById<ImageView>(R.id.iv_qrride_qr).visibility = View.VISIBLE
            if(!enableMall){
                rootView.findViewById<LinearLayout>(R.id.ll_qrride_face).visibility = View.INVISIBLE
            }else{
                rootView.findViewById<LinearLayout>(R.id.ll_qrride_face).visibility = View.VISIBLE
            }
            rootView.findViewById<LinearLayout>(R.id.ll_qrride_reload).visibility = View.VISIBLE
        }

        /**
         * Every showError method follows one pattern: hide the loading animation, switch to the
         * error layout, set an image, message and button label, then size the image. Only
         * showErrorNoLogin passes true for the larger login sizing.
         */
        fun showErrorAccountExp() {
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            showError()
            rootView.findViewById<ImageView>(R.id.iv_error)
                .setImageResource(R.drawable.svg_img_account_error)
            rootView.findViewById<TextView>(R.id.tv_error_text).setText(R.string.zhx_qr_account_exception)
            rootView.findViewById<TextView>(R.id.tv_error_btn).setText(R.string.zhx_qr_to_customer_service)
            resizeErrorImage()
        }

        fun showErrorArrears() {
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            showError()
            rootView.findViewById<ImageView>(R.id.iv_error)
                .setImageResource(R.drawable.svg_img_arrears)
            rootView.findViewById<TextView>(R.id.tv_error_text).setText(R.string.zhx_qr_error_arrears)
            rootView.findViewById<TextView>(R.id.tv_error_btn).setText(R.string.zhx_qr_to_payment)
            resizeErrorImage()
        }

        fun showErrorJourneyExp() {
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            showError()
            rootView.findViewById<ImageView>(R.id.iv_error)
                .setImageResource(R.drawable.svg_img_account_error)
            rootView.findViewById<TextView>(R.id.tv_error_text)
                .setText(R.string.code_notice_need_compensate)
            rootView.findViewById<TextView>(R.id.tv_error_btn)
                .setText(R.string.code_btn_to_compensate)
            resizeErrorImage()
        }

        fun showErrorLoadQRFail() {
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            showError()
            rootView.findViewById<ImageView>(R.id.iv_error)
                .setImageResource(R.drawable.svg_img_fail_qrcode)
            rootView.findViewById<TextView>(R.id.tv_error_text)
                .setText(R.string.zhx_qr_loadfail)
            rootView.findViewById<TextView>(R.id.tv_error_btn)
                .setText(R.string.load_again)
            resizeErrorImage()
        }

        fun showErrorNoLogin() {
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            showError()
            rootView.findViewById<ImageView>(R.id.iv_error)
                .setImageResource(R.drawable.svg_img_error_login)
            rootView.findViewById<TextView>(R.id.tv_error_text).setText(R.string.zhx_qr_getqr_after_login)
            rootView.findViewById<TextView>(R.id.tv_error_btn).setText(R.string.zhx_qr_tologin)
            resizeErrorImage(true)
        }

        fun showErrorNotPayBind() {
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            showError()
            rootView.findViewById<ImageView>(R.id.iv_error)
                .setImageResource(R.drawable.svg_img_nopaybind)
            rootView.findViewById<TextView>(R.id.tv_error_text).setText(R.string.zhx_qr_nopaymethod)
            rootView.findViewById<TextView>(R.id.tv_error_btn).setText(R.string.zhx_qr_tobind)
            resizeErrorImage()
        }

        fun showErrorPayFail() {
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            showError()
            rootView.findViewById<ImageView>(R.id.iv_error)
                .setImageResource(R.drawable.svg_img_pay_wrong)
            rootView.findViewById<TextView>(R.id.tv_error_text).setText(R.string.zhx_qr_payexception)
            rootView.findViewById<TextView>(R.id.tv_error_btn)
                .setText(R.string.zhx_qr_tosetting)
            resizeErrorImage()
        }

        fun showErrorPayStatueExp() {
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            showError()
            rootView.findViewById<ImageView>(R.id.iv_error)
                .setImageResource(R.drawable.svg_img_pay_wrong)
            rootView.findViewById<TextView>(R.id.tv_error_text)
                .setText(R.string.zhx_qr_paystate_exception)
            rootView.findViewById<TextView>(R.id.tv_error_btn)
                .setText(R.string.zhx_qr_tosetting)
            resizeErrorImage()
        }

        fun showErrorUnagreement() {
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            showError()
            rootView.findViewById<ImageView>(R.id.iv_error)
                .setImageResource(R.drawable.svg_img_jieyue)
            rootView.findViewById<TextView>(R.id.tv_error_text)
                .setText(R.string.zhx_qr_unagreement)
            rootView.findViewById<TextView>(R.id.tv_error_btn)
                .setText(R.string.zhx_qr_tosetting)
            resizeErrorImage()
        }

        /**
         * Clears the QR image so an old code is not shown while the animation plays; the QR view
         * stays visible but empty.
         */
        fun showLoadingQR() {
            showNormal()
            rootView.findViewById<ImageView>(R.id.iv_qrride_qr).setImageDrawable(null)
            rootView.findViewById<ImageView>(R.id.iv_qrride_reload).setImageResource(
                R.drawable.svg_ic_metro_refresh_black_n
            )
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_qrride_reload).setText(R.string.zhx_qr_loading)
        }

        /**
         * Puts the reload row in its idle state, inviting a click; showRefreshQRSuccess is the
         * same row with a done icon and success text.
         */
        fun showRefreshQR() {
            showNormal()
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            rootView.findViewById<ImageView>(R.id.iv_qrride_reload).setImageResource(
                R.drawable.svg_ic_metro_refresh_black_n
            )
            rootView.findViewById<TextView>(R.id.tv_qrride_reload).setText(R.string.zhx_qr_clickreload)
        }

        fun showRefreshQRSuccess() {
            showNormal()
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            rootView.findViewById<ImageView>(R.id.iv_qrride_reload).setImageResource(
                R.drawable.svg_ic_has_refresh
            )
            rootView.findViewById<TextView>(R.id.tv_qrride_reload).setText(R.string.zhx_qr_loadsuccess)
        }

        /**
         * A null drawable leaves the QR image unchanged, and updateUIQRCode relies on this before
         * it sets the bitmap itself. When hasFace is true the enabled icon shows and the right
         * arrow icon is hidden; when false the guide text shows with the arrow.
         */
        fun showSuccess(hasFace: Boolean, qrBitmap: Drawable?) {
            rootView.findViewById<LottieAnimationView>(R.id.lav_qrride_loading).visibility = View.GONE
            showNormal()
            if (hasFace) {
                rootView.findViewById<ImageView>(R.id.iv_qrride_face_lefticon)
                    .setImageResource(R.drawable.svg_ic_metro_facescan_green_n)
                rootView.findViewById<TextView>(R.id.tv_qrride_face)
                    .setText(R.string.zhx_qr_face_opened)
                rootView.findViewById<ImageView>(R.id.iv_qrride_face_righticon).visibility =
                    View.GONE
            } else {
                rootView.findViewById<ImageView>(R.id.iv_qrride_face_lefticon)
                    .setImageResource(R.drawable.svg_ic_metro_facescan_red)
                rootView.findViewById<TextView>(R.id.tv_qrride_face)
                    .setText(R.string.zhx_qr_face_open_guide)
                rootView.findViewById<ImageView>(R.id.iv_qrride_face_righticon).visibility =
                    View.VISIBLE
            }
            if (qrBitmap != null) {
                rootView.findViewById<ImageView>(R.id.iv_qrride_qr).setImageDrawable(qrBitmap)
            }
        }

    }

    /**
     * Created and bound in initWidget, and every later UI update goes through it.
     */
    internal lateinit var rideQRProxy: RideQRViewProxy
    /**
     * Cache pair: curQRBmp is the bitmap generated for curQRStr, so the same payload is never
     * encoded twice in a row.
     */
    internal var curQRBmp: Bitmap? = null
    internal var curQRStr: String? = null
    private var toFaceDialog: Dialog? = null
    /**
     * Both stamps hold SystemClock.elapsedRealtime milliseconds, with 0 meaning no event yet.
     * lastRefreshQRTime marks the last finished load and clickRefreshQRTime the last accepted
     * manual refresh.
     */
    internal var lastRefreshQRTime = 0L
    internal var clickRefreshQRTime = 0L
    /**
     * 刷新二维码按钮是否可以点击
     */
    internal var clickrefreshEnable = true
    /**
     * 是否进入后一直显示  正在加载二维码
     */
    internal var showLoading = false

    /**
     * Binds the proxy to cl_qrride and starts in the loading layout before any view model data
     * arrives. Every later method that touches rideQRProxy depends on this having run.
     */
    override fun initWidget() {
        super.initWidget()

        rideQRProxy = RideQRViewProxy()
        rideQRProxy.bind(findViewById(R.id.cl_qrride))
        rideQRProxy.showLoadingQR()
    }

    /**
     * Face 二维码/ 二维码出错时文字 二维码loading gif以及loading layout/  刷新二维码上方的button文字(包括/或者是否显示，显示时的文字 ，点击事件)
     */
    fun updateUiErrorState() {
        // A null value means the view model has not reported a state yet.
        val isErr = mViewModel?.mPropertyData?.showErrorLayout?.value
        isErr.logI("showErrorLayout:updateUiErrorState")
        // Within intervalTime seconds of the last finished load the reload row shows success, and
        // after that a refresh prompt. With intervalTime 2 and a load at 10,000 ms, a call at
        // 11,500 ms gives 1,500, which is not over 2,000, so the success label shows; at 12,500 ms
        // the prompt shows.
        val intervalTime = mViewModel?.seed?.intervalTime ?: 2
        if (SystemClock.elapsedRealtime() - lastRefreshQRTime > intervalTime * 1000) {
            rideQRProxy.showRefreshQR()
        } else {
            rideQRProxy.showRefreshQRSuccess()
        }

        // A logged-out user is treated as code 1100 whatever the view model reports, so the login
        // prompt overrides any other error.
        val noLogin = !UserManager.getInstance().hasLogin()
        val tempIsErr = if(noLogin) 1100 else isErr

        // While a manual refresh is pending, the loading layout is forced and all click handlers
        // are removed, so repeated taps cannot start more refreshes.
        if(showLoading ){
            rideQRProxy.showLoadingQR()
            rideQRProxy.setErrorButtonListener(null)
            setQrClickRefresh(false)
        }else{
            // Each code picks a layout, an error button action, and whether taps on the QR image
            // and reload row reload. Reload taps are enabled only for null, -1, 1101, 1118 and
            // codes not listed.
            when(tempIsErr){
                // No state yet: shows loading but still lets the error button and the QR area
                // trigger a reload.
                null ->{
                    rideQRProxy.showLoadingQR()
                    rideQRProxy.setErrorButtonListener{
                        reloadQrCode()
                    }
                    setQrClickRefresh(true)
                }
                -1 -> { //没有出现错误
                    // The null drawable keeps the current QR image; updateUIQRCode places the
                    // bitmap.
                    rideQRProxy.showSuccess(isUserOpenFace(), null)
                    rideQRProxy.setErrorButtonListener(null)
                    setQrClickRefresh(true)
                }
                1100 -> { //没有登陆
                    rideQRProxy.showErrorNoLogin()
                    rideQRProxy.setErrorButtonListener{
                        clickToLoginPage()
                    }
                    setQrClickRefresh(false)
                }
                1109 -> { //没有绑定支付方式
                    rideQRProxy.showErrorNotPayBind()
                    rideQRProxy.setErrorButtonListener{
                        clickToPayMethodPage()
                    }
                    setQrClickRefresh(false)
                }
                1101 -> { //二维码加载失败
                    rideQRProxy.showErrorLoadQRFail()
                    rideQRProxy.setErrorButtonListener{
                        reloadQrCode()
                    }
                    setQrClickRefresh(true)
                }
                // Handled the same way as 1101.
                1118 -> {
                    rideQRProxy.showErrorLoadQRFail()
                    rideQRProxy.setErrorButtonListener{
                        reloadQrCode()
                    }
                    setQrClickRefresh(true)
                }
                1141, 1142 -> { //交通欠款
                    rideQRProxy.showErrorArrears()
                    rideQRProxy.setErrorButtonListener{
                        clickToArrearsPay()
                    }
                    setQrClickRefresh(false)
                }
                1106, 1160 -> { //账户异常/冻结
                    rideQRProxy.showErrorAccountExp()
                    rideQRProxy.setErrorButtonListener{
                        clickToCustomService()
                    }
                    setQrClickRefresh(false)
                }
                // 1117 and 1123 share the payment-state layout, and both buttons go through the
                // login check in clickToPaySetPage.
                1117 -> {
                    rideQRProxy.showErrorPayStatueExp()
                    rideQRProxy.setErrorButtonListener{
                        clickToPaySetPage()
                    }
                    setQrClickRefresh(false)
                }
                // Unlike 1117 and 1123, this button opens the payment method page directly,
                // without a login check.
                1122 -> { //无法获取代扣码
                    rideQRProxy.showErrorUnagreement()
                    rideQRProxy.setErrorButtonListener{
                        clickToPayMethodPage()
                    }
                    setQrClickRefresh(false)
                }
                1123 -> {
                    rideQRProxy.showErrorPayStatueExp()
                    rideQRProxy.setErrorButtonListener{
                        clickToPaySetPage()
                    }
                    setQrClickRefresh(false)
                }
                1154 -> { //未完成行程
                    rideQRProxy.showErrorJourneyExp()
                    rideQRProxy.setErrorButtonListener{
                        clickToMyJourney()
                    }
                    setQrClickRefresh(false)
                }
                1140 -> {
                }
                else -> {
                    rideQRProxy.showErrorLoadQRFail()
                    rideQRProxy.setErrorButtonListener{
                        // For unknown codes the error button reloads the QR code.
                        reloadQrCode()
                    }
                    setQrClickRefresh(true)
                }
            }
        }

    }

    /**
     * Attaches or removes the same reload action on both the QR image and the reload row, so the
     * two always agree. It looks views up through the activity rather than the proxy.
     */
    private fun setQrClickRefresh(enable: Boolean){
        if(enable){
            findViewById<ImageView>(R.id.iv_qrride_qr).setOnClickListener {
                reloadQrCode()
            }
            findViewById<LinearLayout>(R.id.ll_qrride_reload).setOnClickListener {
                reloadQrCode()
            }
        }else{
            findViewById<ImageView>(R.id.iv_qrride_qr).setOnClickListener(null)
            findViewById<LinearLayout>(R.id.ll_qrride_reload).setOnClickListener(null)
        }
    }

    /**
     * Throttles manual refreshes by the time since the last accepted click, with a default of 3
     * seconds here. With intervalTime 3 and the last click at 5,000 ms, a click at 7,000 ms is
     * 2,000 ms later, under 3,000, and is dropped; a click at 8,000 ms goes ahead.
     */
    private fun reloadQrCode() {
        val intervalTime = mViewModel?.seed?.intervalTime ?: 3
        if (SystemClock.elapsedRealtime() - clickRefreshQRTime < intervalTime * 1000L) {
            "刷新操作过短，跳过".logI()
            return
        }
        "执行刷新操作".apply {
            logI()
        }
        // Order matters here. showLoading must be true before updateUiErrorState runs so that call
        // takes the forced loading branch and removes the click handlers, and only then is the
        // refresh requested.
        clickRefreshQRTime = SystemClock.elapsedRealtime()
        showLoading = true
        updateUiErrorState()
        mViewModel?.manualRefresh()
    }


    private fun clickToLoginPage() {
        LoginArgs(false).launch(this)
    }

    private fun clickToPayMethodPage() {
        startActivity(PayMethodActivity::class.java)
    }

    private fun clickToCustomService() {
        startActivity(MQIntentBuilder(this, CusMQConversationActivity::class.java).build())
    }

    /**
     * Logged-in users go to the payment method page; logged-out users are sent to login instead.
     */
    private fun clickToPaySetPage() {
        if (UserManager.getInstance().hasLogin()) {
            startActivity(PayMethodActivity::class.java)
        } else {
            clickToLoginPage()
        }
    }

    private fun clickToMyJourney() {
        startActivity(MyJourneyActivity::class.java)
    }

    private fun clickToArrearsPay() {
        startActivity(ArrearsPayActivity::class.java)
    }

    /**
     * Decides in order: a logged-out user goes to login; a logged-in user without a payment method
     * gets a dialog that leads to the payment method page; otherwise face management opens. The
     * dialog is built once and reused on later clicks.
     */
    private fun clickToFaceBtn() {
        if (!UserManager.getInstance().hasLogin()) {
            clickToLoginPage()
        } else if (!UserManager.getInstance().hasPayMethods()) {
            if (toFaceDialog == null) {
                toFaceDialog =  this.getNotOpenPayMethodDialog() {
                    startActivity(PayMethodActivity::class.java)
                }

            }
            toFaceDialog?.show()

        } else {
            startActivity(FaceManagerXAActivity::class.java)
        }
    }

    /**
     * For non-empty data this only fills curQRBmp and does not touch the view; updateUIQRCode puts
     * the bitmap on screen. Null or empty data clears the view's image instead.
     */
    private fun generateQrCodeWithSize(data: String?, targetIv: ImageView) {

        data.logI("data---------")
        if (data.isNullOrEmpty()) {
            targetIv.setImageDrawable(null)
        } else {
            // Width and height come from the view but are raised to at least 300 pixels each. A
            // view not yet laid out (size 0) gives a 300 by 300 code, and a 500 by 200 view gives
            // 500 by 300.
            var width = targetIv.width
            var hight = targetIv.height
            if (width < 300) {
                width = 300
            }
            if (hight < 300) {
                hight = 300
            }
            "${targetIv.width}, ${targetIv.height}".logI("iv---")
            // Regenerates only when the payload changed or no bitmap exists; the same string keeps
            // the cached bitmap. Margin 0 lets the code fill the whole size with no quiet zone,
            // and ErrorCorrectionLevel.L is ZXing's lowest level.
            if (data != curQRStr || curQRBmp == null) {
                curQRBmp = QRCode.from(data)
                    .withErrorCorrection(ErrorCorrectionLevel.L)
                    .withHint(EncodeHintType.MARGIN, 0)
                    .withSize(width, hight)
                    .bitmap()
                curQRStr = data
            } else {
                curQRStr = data
                return
            }
        }

    }


    /**
     * 设置是否可以截屏
     */
    internal fun setScreenShot(enabled: Boolean) {
        "设置是否能截屏:$enabled".apply { logI("screen") }
        // FLAG_SECURE stops the window content from being captured in screenshots; clearing the
        // flag allows them again.
        if (!enabled) {
            window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Chooses between the two brightness extension functions. onResume and onPause call it, so
     * brightness is raised only while this screen is in the foreground.
     */
    private fun setMaxBrightness(isMax: Boolean) {
        if (isMax) {
            this.setMaxBrightness()
        } else {
            this.setDefaultBrightness()
        }
    }

    /**
     * Stamps the finished-load time, then reruns updateUiErrorState on the main thread after
     * intervalTime seconds (default 2). By then the time check there has expired, so the reload
     * row switches from the success label back to the refresh prompt. Only onComplete acts; the
     * single tick passed to onNext is ignored.
     */
    internal fun showReloadQRSuccessForTime() {
        lastRefreshQRTime = SystemClock.elapsedRealtime()
        val intervalTime = mViewModel?.seed?.intervalTime ?: 2
        Observable.timer((intervalTime * 1000).toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Long) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                    updateUiErrorState()
                }
            })
    }

    /**
     * Read fresh from UserManager on each call, so the face row reflects the current account
     * setting.
     */
    private fun isUserOpenFace(): Boolean {
        ("isUserOpenFace:" + UserManager.getInstance().hasOpenScanFacePay()).logI()
        return UserManager.getInstance().hasOpenScanFacePay()
    }

    override fun onPause() {
        super.onPause()
        setMaxBrightness(false)
        mViewModel?.onPause()
    }

    override fun onResume() {
        super.onResume()
        setMaxBrightness(true)
        mViewModel?.onResume()
    }

    /**
     * Each observer is tied to this activity's lifecycle, so LiveData delivers values only while
     * the activity is at least started.
     */
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            mPropertyData.showErrorLayout.observe(this@QRRideActivity, Observer { errorType ->
                // An error code ends a pending manual refresh so the error layout can be shown.
                if (errorType != null && errorType != -1) {
                    showLoading = false
                }
                // Runs for every code, including null and -1, and then reports the code to the
                // view model.
                updateUiErrorState()
                mViewModel?.onCodeStateChangeTrace(errorType)
            })
            // The QR image is redrawn before the state check, so a new payload appears even when
            // the state is not -1.
            mPropertyData.qrCodeData.observe(this@QRRideActivity, Observer { qrcodeStr ->
                updateUIQRCode(qrcodeStr)
                // Only a qrCodeState of -1 counts as a finished load; any other state returns
                // early, leaving showLoading to the error code observer above.
                mPropertyData.qrCodeState.takeIf { it != -1 }?.let {
                    return@Observer
                }
                // Clearing showLoading here lets updateUiErrorState leave the forced
                // loading branch after a manual refresh started by reloadQrCode.
                clickrefreshEnable = true
                showLoading = false
                showReloadQRSuccessForTime()
            })
            // Switches screenshot capture on or off each time the view model's flag changes.
            mPropertyData.canScreenShot.observe(this@QRRideActivity, Observer {
                setScreenShot(it)
            })
            updateInfo.observe(this@QRRideActivity, Observer {
            })

            toastMsg?.observe(this@QRRideActivity, Observer {
                showMToast(it, 0)
            })
        }
    }

    /**
     * Shows the success layout first, then encodes a non-null payload and places the cached
     * bitmap. A null payload skips encoding and redisplays the last bitmap, if there is one.
     */
    fun updateUIQRCode(qrstr: String? = null) {
        rideQRProxy.showSuccess(isUserOpenFace(), null)

        qrstr?.let {
            val ivQr = rideQRProxy.rootView.findViewById<ImageView>(R.id.iv_qrride_qr)
            generateQrCodeWithSize(it, ivQr)
        }
        curQRBmp?.let {
            rideQRProxy.rootView.findViewById<ImageView>(R.id.iv_qrride_qr).setImageBitmap(it)
        }

    }

    /**
     * This toolbar gets up navigation because setHomeAsUpEnabled returns true.
     */
    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun providerViewModel(): Class<TravelQrCodeViewModel>? {
        return TravelQrCodeViewModel::class.java
    }

    override fun providerLayoutId(): Int = R.layout.activity_qrride

    override fun providerTitle(): Int = R.string.zhx_page_exit_station

    override fun setHomeAsUpEnabled(): Boolean = true


}
