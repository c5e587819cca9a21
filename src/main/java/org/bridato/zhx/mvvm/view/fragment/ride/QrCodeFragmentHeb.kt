/*
 * Drives the ride QR code screen: it switches between three layout groups (normal code, error, not
 * logged in), draws the QR bitmaps the view model publishes, and routes taps to mall pages,
 * payment setup, face management or login. doOnResume is the central refresh path. It runs on
 * load, on resume, on pull-to-refresh and after dialogs; it resets the error button type, requests
 * mall, discount, ride-money and notice data, and then resumes the view model, forcing a new code
 * when an event-bus flag is pending. Observers in subscribeUi turn the view model's LiveData into
 * layout changes, and showErrorLayout stores the error code so the error button's tap handler can
 * choose its action. After each code is drawn, manual refresh stays locked until the seed's
 * interval has passed, while screen brightness and the secure window flag follow the fragment's
 * state.
 */
package org.bridato.zhx.mvvm.view.fragment.ride

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import net.glxn.qrgen.android.QRCode

import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.data.CITY_ID_HEB
import org.bridato.zhx.data.HomeNotices
import org.bridato.zhx.data.mall.MallConfigData
import org.bridato.zhx.extentions.getColor
import org.bridato.zhx.extentions.getHotServiceDialog
import org.bridato.zhx.extentions.getNotOpenPayMethodDialog
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.startActivityWithBundleForResult
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.isNetWorkIsConnected
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.malltrack.MItem
import org.bridato.zhx.mvvm.model.MainModel
import org.bridato.zhx.mvvm.view.activity.ArrearsPayActivity
import org.bridato.zhx.mvvm.view.activity.FaceManagerHebActivity
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.LoginSelectActivity
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.view.activity.MallActivity
import org.bridato.zhx.mvvm.view.activity.MyJourneyActivity
import org.bridato.zhx.mvvm.view.activity.NoticeListActivity
import org.bridato.zhx.mvvm.view.activity.PayMethodActivity
import org.bridato.zhx.mvvm.view.activity.TravelAssistantActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel
import org.bridato.zhx.widget.customviewgroup.NotLottieVectorImageText
import org.bridato.zhx.widget.dialog.CommonTipsDialog
import org.bridato.zhx.widget.dialog.OpenPayMethodAndFaceDialog
import org.bridato.zhx.widget.dialog.RideWarnDialog

import com.mall.shankuang.extentions.gone
import com.mall.shankuang.extentions.visible

/**
 *  描述：二维码界面B
 */
class QrCodeFragmentHeb : BaseBusinessFragment<TravelQrCodeViewModel>(),
    Fragment2ActivityLifecycle {
    /**
     * Built lazily on the first tap of the multiple-payment tip. Because of context!!, that first
     * use must happen while the fragment is attached.
     */
    private val mRideWarnDialog by lazy {
        RideWarnDialog(
            context!!,
            R.string.content_2_dialog_ride_warn_heb
        )
    }
    /** 错误按钮点击类型 */
    private var mBtnType = -1
    /** 是否更新过用户的信息（是否从新拉取 getSeed ） */
    private var mUpdateInfo = false
    /** 强制获取二维码的原因 */
    private var mForceGetQrCode: String? = null
    /** 是否可以手动刷新二维码 */
    private var mCanRefreshCode = false
    /** 间隔时间可刷新 */
    private var mDelayTimeDisposable: Disposable? = null

    /**
     * Indexes into mLayoutArray in the order initWidget fills it: normal group, error group,
     * not-logged-in group. setLayoutVisibility depends on this order matching.
     */
    private val mLayoutNormal = 0
    private val mLayoutError = 1
    private val mLayoutLogin = 2

    /** 客服热线弹框 */
    private var mMetroCallDialog: CommonTipsDialog? = null

    /**
     * Stays null until initWidget runs. Before that, the safe call in setLayoutVisibility leaves
     * every group untouched.
     */
    private var mLayoutArray: Array<View>? = null

    /**
     * Set only by the mallConfigData observer. It is true when the discount-refund banner is off
     * and the savings row is shown, and false when the banner takes the row's place.
     */
    var showSavings = false

    override fun providerLayoutId(): Int = R.layout.fragment_qr_code_heb

    override fun setPageName(): Int = R.string.nav_qr_code

    /**
     * Looks up views with requireView(), so it must run after the fragment's view exists. Every
     * listener is bound here once, and each later refresh reuses them.
     */
    override fun initWidget() {
        super.initWidget()
        // A TextView only runs a marquee ellipsize while it is selected, so this keeps the notice
        // text scrolling when the layout uses one.
        requireView().findViewById<TextView>(R.id.tv_notification_content).isSelected = true
        // Pull-to-refresh reruns the whole doOnResume path. The spinner stops only when the
        // discount, mall-config or notice observers call finishRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener { doOnResume() }

        val groupNormal = requireView().findViewById<Group>(R.id.group_normal_heb)
        val groupError = requireView().findViewById<Group>(R.id.group_error_heb)
        val groupNotLogin = requireView().findViewById<Group>(R.id.group_code_notice_not_login_heb)
        // Array order must match mLayoutNormal, mLayoutError and mLayoutLogin, because
        // setLayoutVisibility compares each position with those indexes.
        mLayoutArray = arrayOf(groupNormal, groupError, groupNotLogin)
        requireView().findViewById<TextView>(R.id.tv_tip_multiple_pay_ride)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The lazy dialog is created here on the first tap and reused on later taps.
                    mRideWarnDialog.show()
                }
            })
        requireView().findViewById<RelativeLayout>(R.id.rl_savig_qr).setOnClickListener {
            mDiscountDialog.show()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_announcement)?.setOnClickListener {
            //查看公告列表
            attachActivity?.startActivity(Intent(context, NoticeListActivity::class.java))
        }

        //商城页面
        requireView().findViewById<LinearLayout>(R.id.ll_mall).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each mall entry first uploads a click event tagged with its own content key,
                // then opens its mall path with the user's plat added as a query parameter.
                uploadMallClickEvent(
                    MItem(
                        action = "智惠行乘车页-闪逛入口",
                        eventType = "zhx_click_ride_page",
                        content = "mall_entrance"
                    )
                )
                MallActivity.startMallPage(
                    context,
                    "/mall-client/home/?plat=${UserManager.instance.plat}"
                )
            }

        })

        //全额返页面
        requireView().findViewById<LinearLayout>(R.id.ll_full_return).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadMallClickEvent(
                    MItem(
                        action = "智惠行乘车页-全额返入口",
                        eventType = "zhx_click_ride_page",
                        content = "full_refund_entrance"
                    )
                )
                MallActivity.startMallPage(
                    context,
                    "/mall-client/active/fullRefund/?plat=${UserManager.instance.plat}"
                )
            }

        })

        // The travel-assistant tab is not behind the login check; it opens for logged-out users
        // too.
        requireView().findViewById<NotLottieVectorImageText>(R.id.vit_tab3).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.startActivity(TravelAssistantActivity::class.java)
            }
        })

        requireView().findViewById<NotLottieVectorImageText>(R.id.tv_help).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The help tab also skips the login check and opens a fixed protocol page, with
                // the user's plat as the last query parameter.
                MallActivity.startMallPage(
                    context,
                    "/mall-client/my/protocol/protocoiDetailes/?protocolId=5&plat=${UserManager.instance.plat}"
                )
            }
        })

        // One shared listener covers ten views. It dispatches by comparing the clicked view with
        // fresh findViewById lookups, so each branch matches by view identity.
        setOnClickListener(arrayOf(
            requireView().findViewById<TextView>(R.id.tv_qr_code_unavailable),//人脸未开通引导
            requireView().findViewById<ImageView>(R.id.iv_code),//二维码
            requireView().findViewById<TextView>(R.id.tv_refresh),//刷新
            requireView().findViewById<RelativeLayout>(R.id.rl_error),//错误处理
            requireView().findViewById<TextView>(R.id.tv_qr_face_open_guide),//添加支付方式/添加人脸引导
            requireView().findViewById<TextView>(R.id.tv_pay_method_ride_heb),//设置支付方式
            requireView().findViewById<NotLottieVectorImageText>(R.id.vit_tab),//乘车记录
            requireView().findViewById<NotLottieVectorImageText>(R.id.vit_tab2), // 轨道支付
            requireView().findViewById<LinearLayout>(R.id.ll_car_ride),
            requireView().findViewById<RelativeLayout>(R.id.rl_button_common)
        ), View.OnClickListener {
            // This login check covers every view in the array. When logged out, any tap goes to
            // the login selection screen instead of the view's own action.
            if (UserManager.instance.hasLogin()) {
                when (it) {
                    // The ride-money entry logs its click event before opening the ride-fare
                    // detail page, like the other mall entries.
                    requireView().findViewById<LinearLayout>(R.id.ll_car_ride) -> {
                        uploadMallClickEvent(
                            MItem(
                                action = "智惠行乘车页-乘车金入口",
                                eventType = "zhx_click_ride_page",
                                content = "travel_money_entrance"
                            )
                        )
                        MallActivity.startMallPage(
                            context,
                            "/mall-client/rideFare/detail/?plat=${UserManager.instance.plat}"
                        )
                    }
                    requireView().findViewById<NotLottieVectorImageText>(R.id.vit_tab) -> {//乘车记录
                        jumpToWithOutLogin(MyJourneyActivity::class.java)
                    }
                    requireView().findViewById<NotLottieVectorImageText>(R.id.vit_tab2) -> { // 轨道支付
                        jumpToWithOutLogin(PayMethodActivity::class.java)
                    }
                    requireView().findViewById<TextView>(R.id.tv_qr_code_unavailable) -> {//开通闪付提示
                        if (UserManager.instance.hasLogin()) {
                            jumpToWithLogin(FaceManagerHebActivity::class.java)
                        }
                    }
                    // The error area acts on mBtnType, the last code passed to showErrorLayout.
                    // For example, after showErrorLayout(1141) a tap opens ArrearsPayActivity.
                    // After 1140 it instead requests pay parameters for the default account's
                    // channel user id, and does nothing if that id is null.
                    requireView().findViewById<RelativeLayout>(R.id.rl_error) -> {//错误查看按钮的操作
                        when (mBtnType) {
                            // For 1101 and 1118 the retry has two stages. While mUpdateInfo is
                            // false, the tap refetches user info, whose updateInfo observer sets
                            // mUpdateInfo. After that, taps clear the seed error, show the normal
                            // layout and resume the view model to pull a new seed.
                            1101,
                            1118 -> {//二维码异常，1.更新一次用户信息。2.从新生种子码，拉二维码
                                mViewModel?.also {
                                    if (!mUpdateInfo) {
                                        getUserInformation()
                                    } else {
                                        it.setGetSeedErrorValue(false)
                                        setLayoutVisibility(mLayoutNormal)
                                        it.onResume()
                                    }
                                }
                            }
                            1106,
                            1160 -> {//拒绝加载二维码
                                // Both 1106 and 1160 open the service-hotline dialog instead of
                                // retrying.
                                showHotServiceDialog()
                            }
                            1123,
                            1117,
                            1109 -> {
                                jumpToWithOutLogin(PayMethodActivity::class.java)
                            }
                            1141,
                            1140 -> {//欠费或者渠道账号欠费
                                if (1140 == mBtnType) {
                                    UserManager.instance.defaultPayAccount?.channelUserId?.also { channelUserId ->
                                        mViewModel?.getTenPayPara(channelUserId)
                                    }
                                } else {
                                    jumpToWithLogin(ArrearsPayActivity::class.java)
                                }
                            }
                            1122 -> {//黑名单
                                jumpToWithOutLogin(PayMethodActivity::class.java)
                            }
                            1154 -> {
                                //全额补偿 显示行程记录
                                jumpToWithOutLogin(MyJourneyActivity::class.java)
                            }
                            else -> {//从新生种子码，拉二维码
                                mViewModel?.also {
                                    it.setGetSeedErrorValue(false)
                                    setLayoutVisibility(mLayoutNormal)
                                    it.onResume()
                                }
                            }
                        }
                    }
                    requireView().findViewById<ImageView>(R.id.iv_code), //二维码
                    requireView().findViewById<TextView>(R.id.tv_refresh) //刷新
                    -> {
                        // Taps on the code or the refresh text are ignored until
                        // delayTime2ShowRefresh's timer sets mCanRefreshCode. This stops the user
                        // from requesting codes faster than the seed interval allows.
                        if (mCanRefreshCode) {
                            mViewModel?.manualRefresh()
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tv_qr_face_open_guide) -> {//添加支付方式/添加人脸引导
                        // With no payment method, a dialog offers the payment setup screen. Once
                        // one exists, the same guide text leads to face management.
                        if (!UserManager.instance.hasPayMethods()) {
                            attachActivity?.let { activity ->
                                getNotOpenPayMethodDialog(activity) {
                                    jumpToWithOutLogin(PayMethodActivity::class.java)
                                }?.show()
                            }
                        } else {
                            jumpToWithLogin(FaceManagerHebActivity::class.java)
                        }
                    }

                    requireView().findViewById<TextView>(R.id.tv_pay_method_ride_heb) // 设置支付方式
                    -> {
                        jumpToWithLogin(PayMethodActivity::class.java)
                    }

                    requireView().findViewById<RelativeLayout>(R.id.rl_button_common) // 登录
                    -> {
                        LoginArgs(false).launch(this.activity!!)
                    }

                }
            } else {
                // Logged-out taps start LoginSelectActivity for a result with request code 0, and
                // the bundle flag isTicketQuery is set to true.
                activity?.let { activity ->
                    val bundle = Bundle()
                    bundle.putBoolean("isTicketQuery", true)
                    activity.startActivityWithBundleForResult(
                        LoginSelectActivity::class.java,
                        bundle,
                        0
                    )
                }
            }
        })
    }

    /**
     * Also runs three seconds after any RESULT_OK activity result, as scheduled in
     * onMainActivityResult.
     */
    override fun loadData() {
        super.loadData()
        logI("loadData--","load--")
        doOnResume()
    }

    /**
     * Listens on the "get_qr_code_force" channel for the fragment's lifecycle. A true value only
     * marks a pending force, and the forced fetch happens at the next doOnResume. A false value
     * leaves a pending flag as it was.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LiveEventBus.get().with(
            "get_qr_code_force",
            Boolean::class.java
        )
            .observe(this, Observer<Boolean> { isForceGetQrCode ->
                logI("收到重新获取生种子消息:$isForceGetQrCode", "get_qr_code_force")
                if (isForceGetQrCode) {
                    mForceGetQrCode = "get_qr_code_force"
                }
            })
    }

    /**
     * Lowers brightness and pauses the view model. The refresh timer is disposed only when there
     * is no network connection; with a connection, a pending timer can still fire and unlock
     * manual refresh while the fragment is paused.
     */
    override fun onMPause() {
        logI("TravelQrCodeFragment onMPause", "pause")
        setMaxBrightness(false)
        mViewModel?.onPause()
        if (mDelayTimeDisposable != null && !isNetWorkIsConnected()) {
            mDelayTimeDisposable?.dispose()
            mDelayTimeDisposable = null
        }

    }

    /**
     * Locks manual refresh, then unlocks it after the seed's intervalTime in seconds and restores
     * the refresh tip. For example, with intervalTime 30, taps on the code are ignored for 30 s
     * after each draw. If the seed is null, no timer starts and refresh stays locked. Timer errors
     * are swallowed.
     */
    private fun delayTime2ShowRefresh() {
        mCanRefreshCode = false
        mViewModel?.seed?.also {
            mDelayTimeDisposable = Observable.just(1)
                .delay(it.intervalTime.toLong(), TimeUnit.SECONDS)
                .transformThread()
                .subscribe({
                    mCanRefreshCode = true
                    setRefreshTipText(R.drawable.svg_refresh, R.string.refresh_qr_code)
                }, {})
        }
    }

    /**
     * The full refresh: it resets the error button type, reloads the side panels, shows the normal
     * group in its loading state, and then decides how to resume the view model.
     */
    private fun doOnResume() {
        mBtnType = -1 // 重置按钮类型

        // The time check runs before the mall config arrives, and the config observer can later
        // make rl_rights_tip visible again on its own.
        checkOpenMallTimeUp()
        getDisoCount()

        getCarRideData()

        setRefreshTipText(R.drawable.svg_refresh, R.string.refresh_qr_code)

        setMaxBrightness(true)
        logI(UserManager.instance.hasLogin(), "hasLogin:")
        // The normal group is shown with the loading spinner until the qrCodeData observer draws a
        // code or another observer switches the layout.
        setLayoutVisibility(mLayoutNormal)
        showQRCodeOrLoading(false)

        // INVISIBLE, unlike the GONE set just above, keeps the image laid out. Its width and
        // height are then available when generateQrCodeWithSize sizes the bitmap from them.
        requireView().findViewById<ImageView>(R.id.iv_code)?.visibility = View.INVISIBLE
        mViewModel?.getMallConfig()//获取商城配置
        mViewModel?.loadNotices() //获取最新通知

        // A pending force request is consumed here whether or not it is acted on. It only forces a
        // new code when the default payment method is "002", and otherwise the view model resumes
        // as it would without a force request.
        if (mForceGetQrCode != null) {
            mForceGetQrCode = null
            if (UserManager.instance.defaultPaymentMethod == "002") {//微信支付才能强制更新二维码
                mViewModel?.also {
                    it.setForceGetQrCode()
                    it.onResume()
                }
            } else {
                mViewModel?.also {
                    // Without a pending force request, the view model is resumed only once it
                    // reports mHasInitData. Otherwise this call leaves it alone.
                    if (it.mHasInitData) {
                        it.onResume()
                    }
                }
            }
        } else {
            mViewModel?.also {
                if (it.mHasInitData) {
                    it.onResume()
                }
            }
        }
    }

    /**
     * 超过指定时间显示商城入口
     */
    private fun checkOpenMallTimeUp() {
        // The mall entry and the rights tip are shown only once the device clock reaches this
        // fixed epoch-millisecond threshold; before that, both are GONE on every refresh.
        if (System.currentTimeMillis() >= 1622478600000L) {
            requireView().findViewById<RelativeLayout>(R.id.rl_rights_tip).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_mall).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_rights_tip).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_mall).visibility = View.GONE
        }
    }

    /**
     * Every return to the screen runs the same path as first load and pull-to-refresh.
     */
    override fun onMResume() {
        doOnResume()
    }

    override fun updateView() {
        UserManager.instance.hasLogin()
    }

    /**
     * When logged in, it asks the view model for the discount amount, which the mallDiscountPrince
     * observer writes into tv_saving_money_qr. When logged out, it puts a "- -" placeholder in the
     * ride-money field instead.
     */
    fun getDisoCount() {
        if (UserManager.instance.hasLogin()) {
            mViewModel?.getDiscountPrince()
        } else {
            requireView().findViewById<TextView>(R.id.tv_car_ride_prince).text = "- -"
        }
    }

    /*
        * 乘车金的余额进行声请
        * */
    private fun getCarRideData() {

        // Ride money is requested only when the current city is CITY_ID_HEB. In other cities this
        // call never asks for it, and the ride-money field keeps whatever it last showed.
        if (UserManager.instance.curCityId == CITY_ID_HEB){
            mViewModel?.getCarRide()
        }

    }

    /**
     * Clearing the seed first makes the view model pull a fresh seed after the user info reloads.
     * The outcome arrives through the updateInfo observer. A logged-out user falls back to a plain
     * doOnResume.
     */
    override fun getUserInformation() {
        if (UserManager.instance.hasLogin()) {
            mViewModel?.also {
                it.setSeed(null)
                it.getUserInfo()
            }
        } else {
            doOnResume()
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // All observers use this fragment as lifecycle owner, so they only deliver while the
        // fragment is at least started.
        mViewModel?.apply {
            //折扣金额显示
            mallDiscountPrince.observe(this@QrCodeFragmentHeb, Observer<MallConfigData> {
                requireView().findViewById<TextView>(R.id.tv_saving_money_qr).text = it.total
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            })

            //商城活动配置
            mallConfigData.observe(this@QrCodeFragmentHeb, Observer<MallConfigData> {
                // A null config shows the savings row and returns before the agreement, refund and
                // banner handling below.
                if (it == null) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_savig_qr).visibility = View.VISIBLE
                    return@Observer
                }

                //列表协议条款弹框
                LiveEventBus.get().with("updateAgreementDialog").postValue(it.protocol[0])

                //全额返页面
                if (it.refund?.firstOrNull()?.switchFlag == 1) {
                    requireView().findViewById<LinearLayout>(R.id.ll_full_return).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_rights_tip).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_full_return).visibility = View.INVISIBLE
                }

                // When the first discount-refund entry is switched on, its image banner replaces
                // the savings row. The banner's click handler is bound again on every config
                // update.
                if (it.discountRefund?.firstOrNull()?.switchFlag == 1) {
                    showSavings = false
                    MyAppGlideModule.loadUrlRoundImage(
                        getApplication(),
                        it.discountRefund?.firstOrNull()?.imageUrl,
                        8,
                        requireView().findViewById<ImageView>(R.id.iv_full_refund_qr)
                    )
                    requireView().findViewById<ImageView>(R.id.iv_full_refund_qr).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_savig_qr).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_full_refund_qr).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {

                            uploadMallClickEvent(
                                MItem(
                                    action = "智惠行乘车页-全额返广告位入口",
                                    eventType = "zhx_click_ride_page",
                                    content = "full_refund_ad"
                                )
                            )
                            attachActivity?.also { activity ->
                                WebArgs(it.discountRefund?.firstOrNull()?.gotoUrl ?: "").launch(activity)
                            }
                        }
                    })
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_full_refund_qr).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_savig_qr).visibility = View.VISIBLE
                    showSavings = true
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            })
            //公告
            notices.observe(this@QrCodeFragmentHeb, Observer<HomeNotices?> { data ->
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                // With a notice, the announcement bar is shown and the QR card gets a top margin
                // of -10 dp, pulling it up under the bar. Without one, the bar is gone and the
                // margin goes back to 0. This assumes cl_qrcode sits in a LinearLayout.
                requireView().findViewById<ConstraintLayout>(R.id.cl_qrcode).let {
                    (it.layoutParams as LinearLayout.LayoutParams).apply {
                        if (data != null) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_announcement).visible()
                            requireView().findViewById<TextView>(R.id.tv_notification_content).text =
                                data.list?.firstOrNull()?.description
                            topMargin = (-10).dpToPx()
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_announcement).gone()
                            topMargin = 0
                        }
                    }
                }
            })
            //乘车金的电子红包
            carRideData.observe(this@QrCodeFragmentHeb, Observer<MallConfigData> {
                if (UserManager.instance.hasLogin()){
                    // Long amounts get a smaller font. For example, "12.50" has five characters
                    // and is shown at 24f, while "123.45" has six and is shown at 15f. Nothing is
                    // written when logged out.
                    if (it.cash .length >5){
                        requireView().findViewById<TextView>(R.id.tv_car_ride_prince).textSize = 15f
                    }else{
                        requireView().findViewById<TextView>(R.id.tv_car_ride_prince).textSize = 24f
                    }
                    requireView().findViewById<TextView>(R.id.tv_car_ride_prince).text = it.cash
                }

            })

            mPropertyData.also { propertyData ->
                propertyData.showLoginState.observe(this@QrCodeFragmentHeb,
                    Observer<Boolean> { hasLogin ->
                        logI(hasLogin, "hasLogin:")
                        // A logged-out state stops code polling and switches to the login group. A
                        // logged-in state only refreshes the discount amount.
                        if (!hasLogin) {
                            setNotLogin()
                        } else {
                            getDisoCount()
                        }
                    })

                propertyData.showErrorLayout.observe(this@QrCodeFragmentHeb,
                    Observer<Int> { errorType ->
                        logI(errorType, "showErrorLayout:")
                        showErrorLayout(errorType)
                    })

                // A non-null code switches to the normal layout before drawing. Null or empty data
                // only clears the image in generateQrCodeWithSize and leaves the layout as it was.
                propertyData.qrCodeData.observe(
                    this@QrCodeFragmentHeb,
                    Observer<String> { rawResult ->
                        logI("qr code su", "qrCodeData:")
                        rawResult?.also {
                            setLayoutVisibility(mLayoutNormal)
                        }
                        generateQrCodeWithSize(rawResult)
                    })

                // The view model decides per state whether the screen may be captured;
                // setScreenShot turns that into the window's secure flag.
                propertyData.canScreenShot.observe(
                    this@QrCodeFragmentHeb,
                    Observer<Boolean> { can ->
                        setScreenShot(can)
                    })

                // Only "002" and the empty string are handled. Any other payment method leaves the
                // label as it was.
                propertyData.currentPaymentMethod.observe(
                    this@QrCodeFragmentHeb,
                    Observer<String> { paymentMethod ->
                        when (paymentMethod) {
                            "002" -> {//微信支付
                                setPayMethod(R.drawable.svg_ic_wechat_green, R.string.pay_with_we_chat)
                            }
                            "" -> {//未开通
                                setPayMethod(R.drawable.svg_ic_ridecard_wallet, R.string.pay_method)
                            }
                        }
                    })

                // mUpdateInfo is set before branching, so the error button's two-stage retry sees
                // the result. A false value shows error 1118, and a null user does nothing.
                updateInfo.observe(this@QrCodeFragmentHeb, Observer<Boolean> { updateInfo ->
                    this@QrCodeFragmentHeb.mUpdateInfo = updateInfo //是否更新过用户信息
                    if (updateInfo) {
                        UserManager.instance.user?.also { user ->
                            val lastOpenFaceDialogTime =
                                SpHelper.instance.checkOpenFaceDialogTime//上次提示开通人脸时间
                            val currentTime = System.currentTimeMillis() // 当前时间
                            // The prompt appears only if cityFaceTag is positive, faceTag is
                            // false, and the prompt was never recorded or was recorded more than
                            // five days ago (60*60*24*5*1000 = 432,000,000 ms, which fits in an
                            // Int). Otherwise the normal refresh runs.
                            if (user.cityFaceTag > 0
                                && !user.faceTag
                                && (lastOpenFaceDialogTime == 0L || currentTime - lastOpenFaceDialogTime > 60 * 60 * 24 * 5 * 1000)
                            ) {
                                val hasPayMethods = UserManager.instance.hasPayMethods()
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
    }

    /**
     * Makes exactly the group at the given index visible and hides the others; an index outside
     * 0..2 hides all three. Switching to the normal group also hides the face-pass hint, which
     * generateQrCodeWithSize shows again when a code is drawn.
     */
    private fun setLayoutVisibility(index: Int) {
        mLayoutArray?.forEachIndexed { i, view ->
            view.visibility = (i == index).thenWithReturn { View.VISIBLE }.elseWithReturn { View.GONE }
        }
        if (index == mLayoutNormal) {
            requireView().findViewById<TextView>(R.id.tv_qr_code_unavailable)?.visibility = View.GONE
        }
    }

    private fun setMaxBrightness(isMax: Boolean) {
        // Brightness is handled by the host, so this expects the fragment to sit in MainActivity.
        activity?.also { (it as MainActivity).setScreenMaxBrightness(isMax) }
    }

    /**
     * Both buttons dismiss the dialog and rerun doOnResume. The first goes to face management when
     * a payment method exists, and to payment setup otherwise. The second stores the current time,
     * which the updateInfo observer checks against the five-day window.
     */
    private fun showOpenPayMethodAndFaceDialog(hasPayMethods: Boolean) {
        val dialog = OpenPayMethodAndFaceDialog(
            context!!,
            getString(if (hasPayMethods) R.string.tip_face else R.string.tip_paymethod_face)
        )
        dialog.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            jumpToWithOutLogin(if (hasPayMethods) FaceManagerHebActivity::class.java else PayMethodActivity::class.java)
            doOnResume()
        }, View.OnClickListener {
            dialog.dismiss()
            SpHelper.instance.saveCheckOpenFaceDialogTime(System.currentTimeMillis())
            doOnResume()
        })
        dialog.show()
    }

    /**
     * Stops code polling, clears the old code image so no stale code remains, shows the login
     * group and resets the payment label to the unset state.
     */
    private fun setNotLogin() {
        requireView().findViewById<RelativeLayout>(R.id.rl_savig_qr).visibility = View.GONE
        mViewModel?.onPause()//停止获取二维码
        requireView().findViewById<ImageView>(R.id.iv_code)?.setImageDrawable(null)
        setLayoutVisibility(mLayoutLogin)
        setPayMethod(R.drawable.svg_ic_ridecard_wallet, R.string.pay_method)
    }

    private fun setPayMethod(resDrawable: Int, resString: Int) {
        requireView().findViewById<TextView>(R.id.tv_pay_method_ride_heb)?.apply {
            setCompoundDrawablesWithIntrinsicBounds(resDrawable, 0, 0, 0)
            text = getString(resString)
        }
    }

    /**
     * The text turns green only for the qr_code_has_refresh string, which is set right after a
     * code is drawn. Every other tip uses the dark color, including the refresh tip restored by
     * the timer, doOnResume and showErrorLayout.
     */
    private fun setRefreshTipText(img: Int, tip: Int) {
        requireView().findViewById<TextView>(R.id.tv_refresh)?.apply {
            setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0)
            setText(tip)
            setTextColor(getColor(if (tip == R.string.qr_code_has_refresh) R.color.text52C41A else R.color.text1A1A1A))
        }
    }

    /**
     * FLAG_SECURE blocks screenshots and screen recording of the whole activity window, not only
     * this fragment. Clearing it turns capture back on.
     */
    private fun setScreenShot(enable: Boolean) {
        if (!enable) {
            activity?.also { it.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE) }
        } else {
            activity?.also { it.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE) }
        }
    }

    /**
     *  生成二维码，动态适应图片大小
     */
    private fun generateQrCodeWithSize(data: String?) {
        // Null or empty data clears the image so an old code is not left on screen.
        if (data.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_code).setImageDrawable(null)
        } else {
            logI("${requireView().findViewById<ImageView>(R.id.iv_code)?.width}, ${requireView().findViewById<ImageView>(R.id.iv_code)?.height}", "iv---")
            // The bitmap is sized to the image view's current width and height, with low error
            // correction and no quiet-zone margin, so the modules fill the view.
            requireView().findViewById<ImageView>(R.id.iv_code)?.setImageBitmap(
                QRCode.from(data)
                    .withErrorCorrection(ErrorCorrectionLevel.L)
                    .withHint(EncodeHintType.MARGIN, 0)
                    .withSize(requireView().findViewById<ImageView>(R.id.iv_code).width, requireView().findViewById<ImageView>(R.id.iv_code).height)
                    .bitmap()
            )
            // After drawing, the code replaces the spinner. The face-pass hint is shown with
            // wording that depends on whether scan-face payment is already open.
            showQRCodeOrLoading(true)
            requireView().findViewById<TextView>(R.id.tv_qr_code_unavailable).apply {
                setText(if (UserManager.instance.hasOpenScanFacePay()) R.string.qr_code_unavailable_face_pass else R.string.qr_code_unavailable_open_face_pass)
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_ic_scanface_n_copy, 0, R.drawable.svg_ic_triangle_right, 0)
                visibility = View.VISIBLE
            }

            // Marks the code as just refreshed, starts the manual-refresh lock and dismisses the
            // request dialog, in that order.
            setRefreshTipText(R.drawable.svg_ic_has_refresh, R.string.qr_code_has_refresh)
            delayTime2ShowRefresh()
            dismissMRequestDialog()
        }
    }

    /**
     * Three separate mappings pick the icon, message and button label from the same code. For
     * example, 1141 gives svg_ic_cost_fail, code_notice_account_aband and to_pay. An unlisted code
     * such as -1 falls to svg_account_exception, code_notice_retry and code_btn_refresh, and its
     * tap takes the plain retry branch.
     */
    private fun showErrorLayout(errorType: Int) {
        requireView().findViewById<TextView>(R.id.tv_qr_code_unavailable).visibility = View.GONE
        setRefreshTipText(R.drawable.svg_refresh, R.string.refresh_qr_code)

        requireView().findViewById<ImageView>(R.id.iv_error_heb).setImageResource(
            when (errorType) {
                1101, //账户异常
                1106 //行程异常
                -> R.drawable.svg_ic_code_retry

                1154 //全额补偿-显示行程记录
                -> R.drawable.svg_ic_code_retry

                1109, //账号未开通微信
                1117, //账户被小程序限额,
                1123
                -> R.drawable.svg_ic_code_not_auth
                1122 //黑名单
                -> R.drawable.svg_ic_code_release
                1118,
                1140, //渠道事件异常
                1160 //获取密钥文件超时
                -> R.drawable.svg_ic_code_retry
                1141 //欠费
                -> R.drawable.svg_ic_cost_fail
                else -> R.drawable.svg_account_exception

            }
        )

        requireView().findViewById<TextView>(R.id.tv_error_heb).setText(
            when (errorType) {
                1123 //账户异常
                -> R.string.code_notice_account_exception
                1117 //账户异常
                -> R.string.code_notice_account_exception
                1106 //行程异常
                -> R.string.code_notice_journey_exception
                1154 //全额补偿中
                -> R.string.code_notice_need_compensate
                1109 //账号未开通微信
                -> R.string.code_notice_not_open_method
                1122 //账号被删除
                -> R.string.code_notice_release
                1140, //渠道事件异常
                1141 //欠费
                -> R.string.code_notice_account_aband
                1160 //获取密钥文件超时
                -> R.string.code_notice_journey_exception
                else -> R.string.code_notice_retry
            }
        )

        requireView().findViewById<Button>(R.id.tv_error_btn).setText(
            when (errorType) {
                1101 //账户异常
                -> R.string.code_btn_refresh
                1117 //账户异常
                -> R.string.zhx_qr_tobind
                1123 //账户异常
                -> R.string.zhx_qr_tobind
                1154 //全额补偿中
                -> R.string.code_btn_to_compensate
                1109 //账号未开通微信
                -> R.string.zhx_qr_tobind
                1122 //账号被删除
                -> R.string.code_btn_to_open
                1140, //渠道事件异常
                1141 //欠费
                -> R.string.to_pay
                1106, //客服
                1160
                -> R.string.zhx_qr_to_customer_service
                else -> R.string.code_btn_refresh
            }
        )

        // For 1109 the payment label is also reset to the unset state.
        if (errorType == 1109) {
            setPayMethod(R.drawable.svg_ic_ridecard_wallet, R.string.pay_method)
        }
        // The code is stored before the error group becomes visible, so the first tap on the error
        // area already reads it.
        mBtnType = errorType
        setLayoutVisibility(mLayoutError)
        // The bind arrow follows the button's shown text, not the code. It appears whenever the
        // label equals zhx_qr_tobind, which the mapping above gives for 1109, 1117 and 1123.
        if (requireView().findViewById<Button>(R.id.tv_error_btn).text == getString(R.string.zhx_qr_tobind)) {
            requireView().findViewById<ImageView>(R.id.iv_bind_arrow).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_bind_arrow).visibility = View.GONE
        }
    }

    /**
     * The code image and the loading layout are always shown the other way round from each other.
     */
    private fun showQRCodeOrLoading(showQrCode: Boolean) {
        requireView().findViewById<ImageView>(R.id.iv_code)?.visibility =
            if (showQrCode) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.cst_loading_layout)?.visibility =
            if (showQrCode) View.GONE else View.VISIBLE
    }

    /**
     * The hotline dialog is built once and then reused. If attachActivity is null, it stays null,
     * nothing is shown, and the next tap tries again.
     */
    private fun showHotServiceDialog() {
        if (null == mMetroCallDialog) {
            mMetroCallDialog = attachActivity?.let {
                getHotServiceDialog(it) {
                    // ACTION_DIAL opens the dialer with the service number filled in, so the user
                    // still has to place the call.
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:${MainModel.serviceMobile}")
                    intent.data = data
                    startActivity(intent)
                }
            }
        }
        mMetroCallDialog?.show()
    }

    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMainActivityResult(requestCode, resultCode, data)
        logE("QrCodeFragmentHeb==$resultCode")
        // Only RESULT_OK triggers a reload, and it waits three seconds before running loadData.
        // Other result codes are ignored, and delay errors are swallowed.
        if (resultCode == Activity.RESULT_OK) {
            Observable.just(1)
                .delay(3, TimeUnit.SECONDS)
                .transformThread()
                .subscribe({
                    loadData()
                }, {

                })
        }

    }

    companion object {
        fun newInstance() = QrCodeFragmentHeb()
    }

    override fun onMBackPress(): Boolean {
        return false
    }

    override fun providerViewModel(): Class<TravelQrCodeViewModel> =
        TravelQrCodeViewModel::class.java
}
