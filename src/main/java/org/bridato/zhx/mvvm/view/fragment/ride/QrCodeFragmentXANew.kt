/*
 * Drives a ride QR code screen: on each resume it resets the layout, refreshes mall, discount and
 * notice data, and asks TravelQrCodeViewModel to resume, whose LiveData then feeds the observers
 * set up in subscribeUi. A code string from qrCodeData is drawn into iv_code, which starts a timer
 * that unlocks manual refresh after the seed's intervalTime. Error codes from showErrorLayout pick
 * an icon, message and button, and the last code is kept so the shared click listener knows what
 * the error button does. Login state, mall configuration, screenshot blocking and screen
 * brightness are applied from the same observers and lifecycle hooks.
 */
package org.bridato.zhx.mvvm.view.fragment.ride

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.lifecycle.Observer

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_qr_code_heb.view.*

import net.glxn.qrgen.android.QRCode

import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.data.MallConfigInstance
import org.bridato.zhx.data.mall.MallConfigData
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.malltrack.MItem
import org.bridato.zhx.mvvm.model.MainModel
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.view.activity.MallActivity
import org.bridato.zhx.mvvm.view.activity.NoticeListActivity
import org.bridato.zhx.mvvm.view.activity.TravelAssistantActivity
import org.bridato.zhx.mvvm.view.activity.ArrearsPayActivity
import org.bridato.zhx.mvvm.view.activity.FaceManagerXAActivity
import org.bridato.zhx.mvvm.view.activity.LoginSelectActivity
import org.bridato.zhx.mvvm.view.activity.MyJourneyActivity
import org.bridato.zhx.mvvm.view.activity.PayMethodActivity
import org.bridato.zhx.mvvm.view.activity.WalletActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog
import org.bridato.zhx.widget.dialog.OpenPayMethodAndFaceDialog
import org.bridato.zhx.widget.dialog.RideWarnDialog

import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.getColor
import org.bridato.zhx.extentions.getHotServiceDialog
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.startActivityWithBundleForResult
import org.bridato.zhx.extentions.getNotOpenPayMethodDialog
import org.bridato.zhx.http.isNetWorkIsConnected
import com.mall.shankuang.extentions.visible
import com.mall.shankuang.extentions.gone

class QrCodeFragmentXANew : BaseBusinessFragment<TravelQrCodeViewModel>(),
        Fragment2ActivityLifecycle, MallConfigInstance.ConfigDataCallBack {
    /**
     * Set to false whenever a new code is drawn and to true only when the delay timer fires; taps
     * on iv_code and tv_refresh call manualRefresh only while it is true.
     */
    private var mCanRefreshCode: Boolean = false
    /**
     * Holds the pending refresh-unlock timer so onMPause can dispose it.
     */
    private var mDelayTimeDisposable: Disposable? = null
    private var mForceGetQrCode: String? = null
    /**
     * Filled in initWidget in the order normal, error, login, so array positions line up with
     * mLayoutNormal (0), mLayoutError (1) and mLayoutLogin (2); while null, setLayoutVisibility
     * changes no group.
     */
    private var mLayoutArray: Array<View>? = null
    private var mLayoutNormal = 0
    private var mMetroCallDialog: CommonTipsDialog? = null
    /**
     * Last value from the view model's updateInfo; it picks how the 1101/1118 retry button
     * recovers.
     */
    private var mUpdateInfo: Boolean = false
    /**
     * Built on first tap of tv_tip_multiple_pay_ride and reused after that.
     */
    private val mRideWarnDialog: RideWarnDialog by lazy { RideWarnDialog(context!!) }
    var showSavings = false
    /**
     * Last error code passed to showErrorLayout, reset to -1 on every resume, so a tap on rl_error
     * after a resume falls to the default retry branch.
     */
    private var mBtnType = -1
    private val mLayoutError = 1
    private val mLayoutLogin = 2

    /**
     * 商城相关入口在指定时间之后才显示
     */
    private fun checkOpenMallTimeUp() {
        // Compares the device clock in milliseconds with a fixed threshold on every resume, so the
        // rights tip and mall entry appear from the first resume at or after that moment.
        if (System.currentTimeMillis() >= 1622478600000) {
            requireView().apply {
                rl_rights_tip.visibility = View.VISIBLE
                ll_mall.visibility = View.VISIBLE
            }
        } else {
            requireView().apply {
                rl_rights_tip.visibility = View.GONE
                ll_mall.visibility = View.GONE
            }
        }
    }

    /**
     * 预定义的延迟时间到了，才能显示刷新按钮
     */
    private fun delayTime2ShowRefresh() {
        // Locked before the timer starts, so taps between drawing a code and the timer firing are
        // ignored; with no seed, no timer is started and refresh stays locked.
        mCanRefreshCode = false
        mViewModel?.seed?.let {
            // Example: a seed with intervalTime 30 fires after 30 seconds, unlocking refresh and
            // turning the green "has refresh" tip back into the plain refresh tip. Errors from the
            // timer are swallowed by the empty handler.
            mDelayTimeDisposable = Observable.just(1).delay(it.intervalTime.toLong(), TimeUnit.SECONDS)
                    .transformThread().subscribe({
                        mCanRefreshCode = true
                        setRefreshTipText(R.drawable.svg_refresh, R.string.refresh_qr_code)
                    }, {})
        }
    }

    /**
     * 返回该页面的时候需要做的事情
     */
    private fun doOnResume() {
        // Clears the previous error code so rl_error cannot act on an error that is no longer
        // shown.
        mBtnType = -1
        checkOpenMallTimeUp()
        getDisoCount()
        setRefreshTipText(R.drawable.svg_refresh, R.string.refresh_qr_code)
        setMaxBrightness(true)
        logI(UserManager.getInstance().hasLogin(), "hasLogin:")
        setLayoutVisibility(mLayoutNormal)
        // Switches to the loading view; iv_code is then made INVISIBLE rather than left GONE,
        // which keeps it in layout so the width and height read when drawing the next code are its
        // laid-out size.
        showQRCodeOrLoading(false)
        //新的二维码生成之前先隐藏
        requireView().iv_code?.visibility = View.INVISIBLE

        // Re-requests mall config and notices on each resume; the notices result comes back
        // through the notices observer, which also ends the pull-to-refresh.
        mViewModel?.getMallConfig()
        mViewModel?.loadNotices()
        // mForceGetQrCode is set only by the "get_qr_code_force" event and is cleared here, so one
        // event triggers at most one forced fetch. A forced fetch happens only when the default
        // payment method is "002". For any other method the flag is dropped and the view model
        // resumes as it would without it.
        if (mForceGetQrCode != null) {
            mForceGetQrCode = null
            val currentPayMethod = UserManager.getInstance().defaultPaymentMethod
            //仅为微信的时候需要强制获取二维码
            if (currentPayMethod == "002") {
                // setForceGetQrCode is called before onResume here, and unlike the other branches
                // this path does not wait for mHasInitData.
                mViewModel?.run {
                    setForceGetQrCode()
                    onResume()
                }
            } else if (mViewModel?.mHasInitData == true) {
                mViewModel?.onResume()
            }


        } else {
            // Without a force request, the view model resumes only once it reports mHasInitData.
            mViewModel?.run {
                if (mHasInitData) {
                    onResume()
                }
            }
        }
    }

    /**
     * 生成二维码
     */
    private fun generateQrCodeWithSize(data: String?) {
        // Null or empty data clears the image but leaves the loading view, tips and timer as they
        // are.
        if (data.isNullOrEmpty()) {
            requireView().iv_code.setImageDrawable(null)
        } else {
            logI("${requireView().iv_code?.width}, ${requireView().iv_code?.height}", "iv---")
            requireView().iv_code?.apply {
                // The bitmap is sized to iv_code's current width and height, with error correction
                // level L and a zero quiet-zone margin.
                setImageBitmap(QRCode.from(data).withErrorCorrection(ErrorCorrectionLevel.L).withHint(EncodeHintType.MARGIN, 0)
                        .withSize(width, requireView().iv_code.height).bitmap())
            }
            // Swaps loading for the code and shows the face hint, whose text depends on whether
            // face pay is already open.
            showQRCodeOrLoading(true)
            requireView().tv_qr_code_unavailable.apply {
                setText(if (UserManager.getInstance().hasOpenScanFacePay())
                    R.string.qr_code_unavailable_face_pass_xa
                else
                    R.string.qr_code_unavailable_open_face_pass_xa)
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_ic_scanface_n_copy, 0, R.drawable.svg_ic_triangle_right, 0)
                visibility = View.VISIBLE
            }
            // Shows the green "has refresh" tip and then starts the unlock timer, which later puts
            // the plain refresh tip back.
            setRefreshTipText(R.drawable.svg_ic_has_refresh, R.string.qr_code_has_refresh)
            delayTime2ShowRefresh()
            dismissMRequestDialog()

        }
    }

    /**
     * Shows only the child at the given position. Example: index 1 shows group_error_heb and hides
     * group_normal_heb and group_code_notice_not_login_heb.
     */
    private fun setLayoutVisibility(index: Int) {
        mLayoutArray?.let {
            var i = 0
            for (child in it) {
                child.visibility = if (i++ == index) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        // Returning to the normal group also hides the face hint; generateQrCodeWithSize shows it
        // again once a code is drawn.
        if (index == mLayoutNormal) {
            requireView().tv_qr_code_unavailable?.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * 设置当前页面的最大显示亮度
     */
    private fun setMaxBrightness(isMax: Boolean) {
        // Precondition: the host activity is a MainActivity, since the cast is unchecked.
        activity?.run {
            (this as MainActivity).setScreenMaxBrightness(isMax)
        }
    }

    /**
     * 未登录时的加载界面
     */
    private fun setNotLogin() {
        // Logged-out state: hides savings, pauses the view model, clears any code, shows the login
        // group and resets the pay label to the generic wallet text.
        requireView().rl_savig_qr.visibility = View.GONE
        mViewModel?.onPause()
        requireView().iv_code?.setImageDrawable(null)
        setLayoutVisibility(mLayoutLogin)
        setPayMethod(R.drawable.svg_ic_ridecard_wallet, R.string.pay_method)
    }

    /**
     * Sets the left icon and text of the pay-method label; the other drawable slots are cleared.
     */
    private fun setPayMethod(resDrawable: Int, @StringRes resString: Int) {
        requireView().tv_pay_method_ride_heb?.apply {
            setCompoundDrawablesWithIntrinsicBounds(resDrawable, 0, 0, 0)
            text = getString(resString)
        }
    }

    /**
     * The tip color is chosen from the string: green only for qr_code_has_refresh, dark for every
     * other tip.
     */
    private fun setRefreshTipText(img: Int, @StringRes tip: Int) {
        requireView().tv_refresh?.apply {
            setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0)
            setText(tip)
            setTextColor(getColor(if (tip == R.string.qr_code_has_refresh) {
                R.color.text52C41A
            } else {
                R.color.text1A1A1A
            }))
        }
    }

    /**
     * 控制能否截屏和录屏
     */
    private fun setScreenShot(enable: Boolean) {
        // FLAG_SECURE blocks screenshots and screen recording of the window while set; enable true
        // clears it.
        if (!enable) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * Three when blocks map the same code to an icon, a message and a button label. Example: 1154
     * gives the retry icon, code_notice_need_compensate and code_btn_to_compensate, and its click
     * opens MyJourneyActivity; an unlisted code gets svg_account_exception with the retry message
     * and refresh button.
     */
    private fun showErrorLayout(errorType: Int) {
        requireView().tv_qr_code_unavailable.visibility = View.GONE
        setRefreshTipText(R.drawable.svg_refresh, R.string.refresh_qr_code)

        val iconRes = when (errorType) {
            1109,
            1117,
            1123 -> {
                R.drawable.svg_ic_code_not_auth
            }

            1154,
            1160 -> {
                R.drawable.svg_ic_code_retry
            }

            1101,
            1106,
            1118,
            1140 -> {
                R.drawable.svg_ic_code_retry

            }

            1122 -> {
                R.drawable.svg_ic_code_release
            }

            1141 -> {
                R.drawable.svg_ic_cost_fail
            }

            else -> {
                R.drawable.svg_account_exception
            }

        }
        requireView().iv_error_heb.setImageResource(iconRes)

        val strRes = when (errorType) {
            1117,
            1123 -> {
                R.string.code_notice_account_exception
            }

            1106,
            1160 -> {
                R.string.code_notice_journey_exception
            }

            1122 -> {
                R.string.code_notice_release
            }

            1154 -> {
                R.string.code_notice_need_compensate
            }

            1140, 1141 -> {
                R.string.code_notice_account_aband
            }

            1109 -> {
                R.string.code_notice_not_open_method
            }

            1101, 1118 -> {
                R.string.code_notice_retry
            }

            else -> {
                R.string.code_notice_retry
            }


        }
        requireView().tv_error_heb.setText(strRes)

        val btnRes = when (errorType) {
            1117,
            1123
            -> {
                R.string.zhx_qr_tobind
            }
            1154 -> {
                R.string.code_btn_to_compensate
            }
            1101, 1118 -> {
                R.string.code_btn_refresh
            }
            1122 -> {
                R.string.code_btn_to_open
            }
            1109 -> {
                R.string.zhx_qr_tobind
            }
            1140, 1141 -> {
                R.string.to_pay
            }

            1106, 1160 -> {
                R.string.zhx_qr_to_customer_service
            }
            else -> {
                R.string.code_btn_refresh
            }
        }
        requireView().tv_error_btn.setText(btnRes)
        // For 1109 the pay label is also reset to the generic wallet text.
        if (errorType == 1109) {
            setPayMethod(R.drawable.svg_ic_ridecard_wallet, R.string.pay_method)
        }
        // Stored before the error group is shown, so the rl_error click can choose its action from
        // it.
        mBtnType = errorType
        setLayoutVisibility(mLayoutError)

        // The arrow is shown only when the button reads zhx_qr_tobind, which the mapping above
        // gives for 1109, 1117 and 1123.
        if (requireView().tv_error_btn.text == getString(R.string.zhx_qr_tobind)) {
            requireView().iv_bind_arrow.visibility = View.VISIBLE
        } else
            requireView().iv_bind_arrow.visibility = View.GONE

    }

    /**
     * The dialog is created once and reused; its action opens the dialer prefilled with
     * MainModel.serviceMobile through ACTION_DIAL, which does not place the call itself.
     */
    private fun showHotServiceDialog() {
        if (mMetroCallDialog == null) {
            mMetroCallDialog = attachActivity?.getHotServiceDialog {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${MainModel.serviceMobile}")
                startActivity(intent)
            }
        }

        mMetroCallDialog?.show()
    }

    /**
     * 提示开通支付方式或人脸识别
     */
    private fun showOpenPayMethodAndFaceDialog(hasPayMethods: Boolean) {

        // With pay methods the user is sent to face setup, otherwise to pay method setup. Both
        // buttons dismiss and rerun doOnResume; closing also stores the time that the updateInfo
        // observer checks before showing this dialog again.
        val dialog = OpenPayMethodAndFaceDialog(context!!, getString(if (hasPayMethods) R.string.tip_face else R.string.tip_paymethod_face))
        dialog.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            jumpToWithOutLogin(if (hasPayMethods) FaceManagerXAActivity::class.java else PayMethodActivity::class.java)
            doOnResume()
        }, View.OnClickListener {
            dialog.dismiss()
            //记录关闭该提示的时间
            SpHelper.getInstance().saveCheckOpenFaceDialogTime(System.currentTimeMillis())
            doOnResume()
        })
        dialog.show()
    }


    /**
     * Exactly one of iv_code and the loading layout is visible after each call.
     */
    private fun showQRCodeOrLoading(showQrCode: Boolean) {
        requireView().iv_code?.visibility = if (showQrCode) {
            View.VISIBLE
        } else {
            View.GONE
        }
        requireView().cst_loading_layout?.visibility = if (showQrCode) {
            View.GONE
        } else {
            View.VISIBLE
        }


    }

    /**
     * When logged in, the discount total arrives through the mallDiscountPrince observer;
     * otherwise the placeholder "- -" is shown.
     */
    fun getDisoCount() {
        if (UserManager.getInstance().hasLogin()) {
            mViewModel?.getDiscountPrince()
        } else {
            requireView().tv_car_ride_prince.text = "- -"
        }
    }

    /**
     * When logged in, the seed is cleared and user info is fetched; the updateInfo observer then
     * decides between the face dialog, a resume or error 1118. When logged out, the page simply
     * resumes.
     */
    override fun getUserInformation() {
        if (UserManager.getInstance().hasLogin()) {
            mViewModel?.run {
                setSeed(null)
                getUserInfo()
            }
        } else {
            doOnResume()
        }
    }

    override fun initWidget() {
        super.initWidget()
        requireView().tv_notification_content.isSelected = true
        requireView().ll_member_wallet_heb.visibility = View.VISIBLE
        attachActivity?.let {
            MyAppGlideModule.loadUrlRoundImage(it, R.drawable.hyqbzs, 8.dpToPx(), requireView().iv_wallet_heb)
        }

        requireView().run {
            // Pull-to-refresh reruns the full resume path; the refresh animation is ended by the
            // mallDiscountPrince and notices observers.
            refresh_layout?.setOnRefreshListener {
                doOnResume()
            }
        }
        // The order here fixes the positions used by mLayoutNormal, mLayoutError and mLayoutLogin.
        mLayoutArray = arrayOf(requireView().group_normal_heb, requireView().group_error_heb,
                requireView().group_code_notice_not_login_heb)
        requireView().tv_tip_multiple_pay_ride.setOnClickListener {
            mRideWarnDialog.show()
        }
        requireView().rl_savig_qr.setOnClickListener {
            mDiscountDialog.show()
        }
        requireView().rl_announcement?.setOnClickListener {
            attachActivity?.let {
                it.startActivity(Intent(context, NoticeListActivity::class.java))
            }
        }
        // Opens the mall only when the label holds the text that setMallConfigData sets in its
        // switched-on branch; in the other state the tap does nothing.
        requireView().ll_mall.setOnClickListener {
            if (requireView().tv_mall_state_heb.text.equals("购物立返乘车金")) {
                uploadMallClickEvent(MItem("智惠行乘车页-闪逛入口", "zhx_click_ride_page", null, "mall_entrance"))
                MallActivity.startMallPage(context, "/mall-client/home/?plat=${UserManager.getInstance().plat}")
            }
        }
        requireView().ll_full_return.setOnClickListener {
            uploadMallClickEvent(MItem("智惠行乘车页-全额返入口", "zhx_click_ride_page", null, "full_refund_entrance"))

            MallActivity.startMallPage(context, "/mall-client/active/fullRefund/?plat=${UserManager.getInstance().plat}")

        }
        requireView().vit_tab3.setOnClickListener {
            activity?.let {
                it.startActivity(TravelAssistantActivity::class.java)
            }
        }
        requireView().tv_help.setOnClickListener {
            MallActivity.startMallPage(context, "/mall-client/my/protocol/protocoiDetailes/?protocolId=5&plat=${UserManager.getInstance().plat}")
        }
        // One listener for all the views registered below. When logged in, it routes by the view
        // clicked; when logged out, every tap opens login selection except ll_car_ride while
        // tv_yuan_heb is gone.
        val onListener = View.OnClickListener {
            if (UserManager.getInstance().hasLogin()) {
                when (it) {
                    requireView().ll_member_wallet_heb -> {
                        uploadMallClickEvent(MItem("智惠行乘车页-钱包入口", "zhx_click_ride_page", null, "wallet_entrance"))
                        activity?.let {
                            it.startActivity(WalletActivity::class.java)
                        }
                    }

                    requireView().ll_car_ride -> {
                        // tv_yuan_heb is gone when the mall switch is off in setMallConfigData, so
                        // the ride-fare entry ignores taps then.
                        if (requireView().tv_yuan_heb.visibility == View.GONE) {
                            return@OnClickListener
                        }
                        uploadMallClickEvent(MItem("智惠行乘车页-乘车金入口", "zhx_click_ride_page", null, "travel_money_entrance"))
                        MallActivity.startMallPage(context, "/mall-client/rideFare/detail/?plat=${UserManager.getInstance().plat}")
                    }

                    requireView().vit_tab -> {
                        jumpToWithOutLogin(MyJourneyActivity::class.java)
                    }

                    requireView().vit_tab2 -> {
                        jumpToWithOutLogin(PayMethodActivity::class.java)
                    }

                    requireView().tv_qr_code_unavailable -> {
                        if (UserManager.getInstance().hasLogin()) {
                            jumpToWithLogin(FaceManagerXAActivity::class.java)
                        }
                    }

                    requireView().rl_error -> {
                        // The action follows the last error code from showErrorLayout, not what
                        // the button currently reads.
                        when (mBtnType) {
                            1101, 1118 -> {
                                mViewModel?.run {
                                    // 用户信息更新维护失败刷新 直接走userInfo接口重新拉取
                                    if (!mUpdateInfo) {
                                        getUserInformation()
                                    } else {
                                        setGetSeedErrorValue(false)
                                        setLayoutVisibility(mLayoutNormal)
                                        onResume()
                                    }
                                }
                            }

                            1106, 1160 -> {
                                showHotServiceDialog()
                            }

                            1154 -> {
                                jumpToWithOutLogin(MyJourneyActivity::class.java)
                            }

                            1109 -> {
                                jumpToWithOutLogin(PayMethodActivity::class.java)
                            }

                            1117 -> {
                                jumpToWithOutLogin(PayMethodActivity::class.java)
                            }

                            1122, 1123 -> {
                                jumpToWithOutLogin(PayMethodActivity::class.java)
                            }

                            1141 -> {
                                jumpToWithLogin(ArrearsPayActivity::class.java)
                            }

                            1140 -> {
                                // Runs only when there is a default pay account with a non-null
                                // channelUserId; otherwise the tap has no effect.
                                UserManager.getInstance().defaultPayAccount?.run {
                                    channelUserId?.run {
                                        mViewModel?.getTenPayPara(this)
                                    }
                                }
                            }

                            else -> {
                                mViewModel?.run {
                                    setGetSeedErrorValue(false)
                                    setLayoutVisibility(mLayoutNormal)
                                    onResume()
                                }
                            }
                        }
                    }

                    requireView().iv_code, requireView().tv_refresh -> {
                        // Ignored until the unlock timer set by delayTime2ShowRefresh has fired.
                        if (mCanRefreshCode) {
                            mViewModel?.manualRefresh()
                        }
                    }

                    requireView().tv_qr_face_open_guide -> {
                        if (!UserManager.getInstance().hasPayMethods()) {
                            attachActivity?.let {
                                val mNotOpenPayMethodDialog = it.getNotOpenPayMethodDialog {
                                    jumpToWithOutLogin(PayMethodActivity::class.java)
                                }
                                mNotOpenPayMethodDialog?.show()
                            }
                        } else {
                            jumpToWithLogin(FaceManagerXAActivity::class.java)
                        }
                    }

                    requireView().tv_pay_method_ride_heb -> {
                        jumpToWithLogin(PayMethodActivity::class.java)
                    }

                    requireView().rl_button_common -> {
                        LoginArgs(false).launch(activity!!)
                    }
                }
            } else {
                when (it) {
                    requireView().ll_car_ride -> {
                        if (requireView().tv_yuan_heb.visibility == View.GONE) {
                            return@OnClickListener
                        }
                    }
                }

                // The login selection opens with isTicketQuery set and request code 0;
                // onMainActivityResult reloads three seconds after any RESULT_OK.
                activity?.let { it ->
                    it.startActivityWithBundleForResult(LoginSelectActivity::class.java, Bundle().apply {
                        putBoolean("isTicketQuery", true)
                    }, 0)

                }

            }

        }
        setOnClickListener(arrayOf(
                requireView().tv_qr_code_unavailable,
                requireView().iv_code,
                requireView().tv_refresh,
                requireView().rl_error,
                requireView().tv_qr_face_open_guide,
                requireView().tv_pay_method_ride_heb,
                requireView().vit_tab,
                requireView().vit_tab2,
                requireView().ll_car_ride,
                requireView().ll_member_wallet_heb,
                requireView().rl_button_common),
                onListener
        )

    }

    override fun loadData() {
        super.loadData()
        logI("loadData--", "load--")
        doOnResume()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observed with the fragment's lifecycle. Only a true value marks a forced fetch;
        // doOnResume consumes the mark on the next resume.
        LiveEventBus.get().with("get_qr_code_force", Boolean::class.java).observe(this, Observer {
            logI("收到重新获取生种子消息:$it", "get_qr_code_force")
            if (it) {
                mForceGetQrCode = "get_qr_code_force"
            }
        })
    }

    override fun onMPause() {

        logI("TravelQrCodeFragment onMPause", "pause")
        setMaxBrightness(false)
        mViewModel?.onPause()

        // The refresh-unlock timer is disposed on every pause; the next code drawn starts it again.
        mDelayTimeDisposable?.run {
            dispose()
            mDelayTimeDisposable = null
        }

    }

    override fun onMResume() {
        doOnResume()
    }

    override fun onMBackPress() = false

    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMainActivityResult(requestCode, resultCode, data)
        logE("QrCodeFragmentXANew==$resultCode")
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK, whatever the request code, schedules loadData three seconds later;
            // other result codes change nothing.
            Observable.just(1).delay(3, TimeUnit.SECONDS).transformThread().subscribe({
                loadData()
            }, {})
        }
    }

    override fun providerLayoutId() = R.layout.fragment_qr_code_heb

    override fun providerViewModel(): Class<TravelQrCodeViewModel> {
        return TravelQrCodeViewModel::class.java
    }

    override fun setPageName(): Int {
        return R.string.nav_qr_code
    }

    override fun setMallConfigData(it: MallConfigData?) {
        if (it != null) {
            // The first protocol entry is posted for the agreement dialog before any mall state is
            // applied.
            LiveEventBus.get().with("updateAgreementDialog").postValue(it.protocol[0])
            // The mall counts as switched on only when the first xamall entry has switchFlag 1; a
            // null or empty list takes the switched-off branch.
            if (it.xamall?.firstOrNull()?.switchFlag == 1) {
                if (!UserManager.getInstance().hasLogin()) {
                    requireView().tv_car_ride_prince.text = "- -"
                } else {
                    // The ride-fare amount arrives later through the carRideData observer.
                    mViewModel?.getCarRide()
                }

                requireView().tv_yuan_heb.visibility = View.VISIBLE
                SpHelper.getInstance().saveOpenShop(true)
                requireView().tv_car_ride_prince.textSize = 24f
                requireView().tv_mall_state_heb.setText("购物立返乘车金")
                requireView().tv_mall_state_heb.setTextColor(Color.parseColor("#666666"))
            } else {
                requireView().tv_car_ride_prince.apply {
                    text = "敬请期待"
                    textSize = 16f
                }
                requireView().tv_yuan_heb.visibility = View.GONE
                SpHelper.getInstance().saveOpenShop(false)
                requireView().tv_mall_state_heb.setText("敬请期待")
                requireView().tv_mall_state_heb.setTextColor(Color.parseColor("#FF6000"))
            }
        } else {
            requireView().tv_car_ride_prince.apply {
                text = "敬请期待"
                textSize = 16f
            }
            requireView().tv_yuan_heb.visibility = View.GONE
            SpHelper.getInstance().saveOpenShop(false)
            requireView().tv_mall_state_heb.setText("敬请期待")
            requireView().tv_mall_state_heb.setTextColor(Color.parseColor("#FF6000"))

        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        MallConfigInstance.getInstance().setCallBack(this)
        mViewModel?.run {
            carRideData.observe(this@QrCodeFragmentXANew, Observer {
                if (UserManager.getInstance().hasLogin()) {
                    // Long amounts use a smaller font. Example: "123.45" has 6 characters and gets
                    // 15sp; "12.5" gets 24sp.
                    if (it.cash.length > 5) {
                        requireView().tv_car_ride_prince.textSize = 15f
                    } else {
                        requireView().tv_car_ride_prince.textSize = 24f
                    }
                    requireView().tv_car_ride_prince.text = it.cash
                }


            })
            mallDiscountPrince.observe(this@QrCodeFragmentXANew, Observer {
                requireView().tv_saving_money_qr.text = it.total
                requireView().rl_savig_qr.visibility = View.VISIBLE
                requireView().refresh_layout?.finishRefresh()

            })
            notices.observe(this@QrCodeFragmentXANew, Observer {
                requireView().refresh_layout?.finishRefresh()
                // With a notice the announcement bar is shown and the code card moves up 10dp to
                // overlap it; with none the bar is hidden and the margin is 0.
                val params = (requireView().cl_qrcode.layoutParams as LinearLayout.LayoutParams)
                it?.let {
                    requireView().rl_announcement.visible()
                    requireView().tv_notification_content.text = it.list?.firstOrNull()?.description
                    params.topMargin = (-10).dpToPx()
                }?:kotlin.run {
                    requireView().rl_announcement.gone()
                    params.topMargin = (0)
                }
            })

            mPropertyData.run {

                // False switches to the logged-out layout; true reloads the discount total.
                showLoginState.observe(this@QrCodeFragmentXANew, Observer {
                    logI(it, "hasLogin:")
                    if (!it) {
                        setNotLogin()
                    } else {
                        getDisoCount()
                    }
                })
                showErrorLayout.observe(this@QrCodeFragmentXANew, Observer {
                    logI(it, "showErrorLayout:")
                    showErrorLayout(it)
                })

                // A non-null code restores the normal group before drawing; null clears the image
                // and leaves the layout as it is.
                qrCodeData.observe(this@QrCodeFragmentXANew, Observer {
                    logI("qr code su", "qrCodeData:")
                    if (it != null) {
                        setLayoutVisibility(mLayoutNormal)
                    }
                    generateQrCodeWithSize(it)
                })

                canScreenShot.observe(this@QrCodeFragmentXANew, Observer {
                    setScreenShot(it)
                })

                // Null leaves the label unchanged, an empty string shows the generic label, and
                // any code other than "001", "002" or "003" also leaves it unchanged.
                currentPaymentMethod.observe(this@QrCodeFragmentXANew, Observer {
                    when (it) {
                        null -> {
                        }

                        "" -> {
                            setPayMethod(R.drawable.svg_ic_ridecard_wallet, R.string.pay_method)

                        }

                        "001" -> {
                            setPayMethod(R.drawable.svg_ic_wallet_pay_details, R.string.pay_with_wallet)
                        }

                        "002" -> {
                            setPayMethod(R.drawable.svg_ic_wechat_green, R.string.pay_with_we_chat)
                        }

                        "003" ->{
                            setPayMethod(R.drawable.svg_ic_dragon_pay_details, R.string.pay_drag)

                        }
                    }
                })

            }
            // On success the dialog-or-resume check below runs; if no user is stored, neither
            // happens. On failure the 1118 error is shown, whose button then refetches user info.
            updateInfo.observe(this@QrCodeFragmentXANew, Observer {
                mUpdateInfo = it
                if (it) {
                    UserManager.getInstance().user?.run {
                        val oldTime = SpHelper.getInstance().checkOpenFaceDialogTime
                        val currentTime = System.currentTimeMillis()
                        //城市支持人脸但用户未开通人脸时提示开通
                        if (cityFaceTag > 0 && !faceTag && (oldTime == 0L || currentTime - oldTime > 432000000)) {
                            val hasPayMethods = UserManager.getInstance().hasPayMethods()
                            showOpenPayMethodAndFaceDialog(hasPayMethods)
                        } else {
                            doOnResume()
                        }
                    }

                } else {
                    showErrorLayout(1118)
                }
            })
        }
    }

    override fun updateView() {
        UserManager.getInstance().hasLogin()
    }

    companion object {
        fun newInstance(): QrCodeFragmentXANew {
            return QrCodeFragmentXANew()
        }
    }
}
