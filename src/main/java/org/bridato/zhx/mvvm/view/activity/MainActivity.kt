/*
 * Runs the app's main screen: a pager with a ride page at index 0 and a discount page at index 1,
 * bottom tabs that switch between them, a city picker popup, and startup prompts for
 * notifications, the user agreement, location, a forced update and face registration. initWidget
 * wires up the pager and the clicks, and the first window focus fetches the app config and loads
 * the ride page. subscribeUi then reacts to the config and to user-info updates. mCurrentIndex
 * marks the visible page; activity results, resume, pause and back presses go to the fragment at
 * that index, and showFragment keeps it in step with the pager.
 */
package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import com.mall.shankuang.constants.Constants
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R
import org.bridato.zhx.adapter.MFragmentAdapter
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.data.CITY_ID_HEB
import org.bridato.zhx.data.CITY_ID_XA
import org.bridato.zhx.data.mall.Protocol
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.extentions.getCurrentTime
import org.bridato.zhx.extentions.getHotServiceDialog
import org.bridato.zhx.extentions.getLocateFailureDialog
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.showUpdateDialog
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.malltrack.MItem
import org.bridato.zhx.mvvm.model.MainModel
import org.bridato.zhx.mvvm.view.activity.base.ImmersiveActivity
import org.bridato.zhx.mvvm.view.activity.base.getMColor
import org.bridato.zhx.mvvm.view.activity.base.setDefaultBrightness
import org.bridato.zhx.mvvm.view.activity.base.setMaxBrightness
import org.bridato.zhx.mvvm.view.fragment.DisCountFragment
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.view.fragment.ride.RideFragment
import org.bridato.zhx.mvvm.viewmodel.MainViewModel
import org.bridato.zhx.service.AdDownloadService
import org.bridato.zhx.utils.PreferencesUtils
import org.bridato.zhx.utils.map.AMapUtils
import org.bridato.zhx.utils.phone.NotificationsUtils
import org.bridato.zhx.widget.customviewgroup.MainViewPager
import org.bridato.zhx.widget.customviewgroup.VectorImageText
import org.bridato.zhx.widget.dialog.CommonTipsDialog
import org.bridato.zhx.widget.dialog.OpenPayMethodAndFaceDialog

//主页，包含骑行页和优惠页
class MainActivity : ImmersiveActivity<MainViewModel>() {

    /**
     * FRAGMENT_HOME and FRAGMENT_QR_CODE share index 0 (the ride page) and FRAGMENT_DISCOUNT is 1,
     * which matches the order in which pages are added to mAdapter. The adapter built here holds
     * only those two pages, so indices 3 and 4 have no page behind them.
     */
    companion object {
        const val FRAGMENT_QR_CODE = 0
        const val FRAGMENT_DISCOUNT = 1
        const val FRAGMENT_WALLET = 3
        const val FRAGMENT_ME = 4
        const val FRAGMENT_HOME = 0
    }

    /**
     * Holds the subscription from whichever permission request ran last, since requestMPermissions
     * and requestLocationMPermissions both overwrite it.
     */
    private var disposable: Disposable? = null //订阅对象

    override fun providerLayoutId() = R.layout.activity_main

    override fun isSetInnerLayoutFullScreen(): Boolean {
        return false
    }

    /**
     * Built on first use. The order of the addFragment calls fixes the page indices, so the ride
     * page is 0 and the discount page is 1. onWindowFocusChanged casts getItem(0) to RideFragment
     * based on that order.
     */
    private val mAdapter by lazy {
        MFragmentAdapter(supportFragmentManager).apply {
            addFragment(RideFragment.newInstance(), getString(R.string.nav_ride))
            addFragment(DisCountFragment.newInstance(), getString(R.string.discount))
        }
    }


    /**
     * Index of the page treated as current for lifecycle and back-press forwarding. Only
     * changeTextColorAndDrawable writes it, and only after showFragment has already paused the old
     * page.
     */
    private var mCurrentIndex = 0
    /**
     * The getCurrentTime value of the last "press again to exit" back press; 0 means no press has
     * been recorded yet.
     */
    private var mLastPressTime = 0L
    /**
     * Stays false until the first window focus finishes the one-time startup in
     * onWindowFocusChanged; onResume forwards onMResume only once it is true.
     */
    private var isInit = false

    private var mArgs: MainArgs? = null

    /**
     * Created on the first showHotServiceDialog call and reused afterwards, so its dial action is
     * bound only once.
     */
    private var mMetroCallDialog: CommonTipsDialog? = null


    /**
     * Loads the two raw animation resources into the tab icons, then cancels, rewinds to progress
     * 0 and plays each one. This way every tab switch replays both icons from their first frame
     * instead of continuing a half-played animation.
     */
    private fun startBottomAnmiation(rawResOne: Int, rawResTwo: Int) {
        iv_ride.setAnimation(rawResOne)
        iv_discount.setAnimation(rawResTwo)
        iv_ride.cancelAnimation()
        iv_ride.progress = 0f
        iv_ride.playAnimation()
        iv_discount.cancelAnimation()
        iv_discount.progress = 0f
        iv_discount.playAnimation()
    }


    /**
     * Applies the same icon pair the ride tab uses in onItemClick, so at startup the ride tab
     * appears selected.
     */
    private fun changeTab() {
        startBottomAnmiation(R.raw.scanface_p, R.raw.cheap_d)
    }

    /**
     * Explains why the phone permission is needed; only a positive answer goes on to the system
     * permission request.
     */
    private fun tipsCallPhoneDialog() {
        showTipsDialog(resources.getString(R.string.tips_phone_dialog)) {
            if (it) {
                logE("申请电话权限")
                requestMPermissions() //请求拨打电话权限
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        //不调用super，不保存状态
    }

    override fun providerViewModel(): Class<MainViewModel> = MainViewModel::class.java

    override fun initWidget() {
        // initVp runs first so the pager already holds mAdapter before any tab click reaches
        // showFragment.
        initVp()
        changeTab()
        tv_city.setOnClickListener { view ->
            showFilterPopWindow(view)
        }
        //初始化控件
        val onClickListener = View.OnClickListener {
            onItemClick(it)
        }
        // All four views share one listener, and onItemClick tells them apart by identity.
        val views = arrayOf<View>(ll_bottom_ride, ll_bottom_discount, rl_user_avatar,iv_service_hot)
        setOnClickListener(views, onClickListener)
        // The literal "product" always matches, so the first domain (the server setting) is always chosen.
        Constants.setDomain(when ("product") {
            "product" -> BuildConfig.SERVER_URL.trimEnd('/')
            else -> "https://shop-dev.example"
        })
        // The location permission request is passed as the callback to checkUserAgreement. It is
        // passed here once, and again each time "updateAgreementDialog" is posted.
        checkUserAgreement {
            requestLocationMPermissions()
        }
        // Re-runs the agreement check whenever the event is posted; the posted Protocol value
        // itself is not read.
        LiveEventBus.get().with("updateAgreementDialog", Protocol::class.java).observe(this, Observer {
            checkUserAgreement {
                requestLocationMPermissions()
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation of the activity; the 24-hour limit lives inside
        // checkNotification.
        checkNotification()
        LiveEventBus.get().with("changeEnv", Pair::class.java).observe(this, Observer {
        })
    }

    /**
     * Forwards every result to the page at mCurrentIndex. Both pages must extend
     * BaseBusinessFragment, or the cast throws ClassCastException.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (mAdapter.getItem(mCurrentIndex) as BaseBusinessFragment<*>).onMainActivityResult(
                    requestCode,
                    resultCode,
                    data
            )
    }


    /**
     * Prompts the user to enable notifications only when they are off, and at most once per 24
     * hours (86,400,000 ms). The timestamp is saved only when the user taps the open button, so
     * declining leaves it unchanged and the prompt can return on the next creation. A stored 0
     * makes the time test pass. Example: a time saved 90,000,000 ms ago exceeds 86,400,000, so the
     * prompt shows again.
     */
    private fun checkNotification() {
        val checkNotificationTime = SpHelper.getInstance().checkNotificationTime //上次开启通知设置的时间
        val currentTimeMillis = System.currentTimeMillis() //当前时间
        if (checkNotificationTime == 0L || (currentTimeMillis - checkNotificationTime) > 24 * 60 * 60 * 1000) { //24-小时
            (!NotificationsUtils.isNotificationEnabled(this)).thenNoResult {
                CommonTipsDialog(this, content = getString(R.string.set_notification),
                        negativeListener = {//暂不设置 无动作
                        }, positiveListener = { //开启按钮
                    //查看系统通知相关
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
                    SpHelper.getInstance().saveCheckNotificationTime(currentTimeMillis)
                }, positiveText = R.string.notification_open).show()
            }
        }
    }

    /**
     * Reads MainArgs from the new intent. Only index FRAGMENT_HOME yields a non-null view, so only
     * that index switches pages; -1, null and any other index are ignored. The view lookup also
     * acts as a guard: if nav_qr_code is absent, no switch happens.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            mArgs = MainArgs.deserializeFrom(it)
            when (mArgs?.index) {
                //骑行
                FRAGMENT_HOME -> { //二维码页面
                    findViewById<TextView?>(R.id.nav_qr_code)
                }
                -1 -> null
                null -> null
                else -> null
            }?.let {
                // The non-null assertion holds because this branch is reached only when the index
                // equals FRAGMENT_HOME. showFragment still returns early if that page is already
                // current.
                showFragment(mArgs?.index!!)
                setStatusBarLightMode(this, true)
            }
        }
    }

    private fun getTabByIndex(index: Int): View?{
        return null
    }


    /**
     * Set each time the city popup is inflated. Both fields are null before the first popup, which
     * is why setPopTexColor reaches them only through ?. calls.
     */
    var tv_select_xian: TextView? = null
    var tv_select_ha_er_bin: TextView? = null
    /**
     * Set by every dismissal of the city popup and consumed by the next showFilterPopWindow call.
     */
    var popwinIsClose = false


    /**
     * True from an animation's start until its end. While it is set,
     * setBottomNavigationBarVisibility ignores requests rather than queuing them.
     */
    private var mAnimationIsRunning = false

    /**
     * Animates only on a real change: showing requires the bar to be GONE, and hiding requires it
     * to be VISIBLE, so repeated calls with the same value do nothing. Any value other than
     * VISIBLE counts as a hide, which ends in GONE.
     */
    fun setBottomNavigationBarVisibility(visibility: Int) {
        if (mAnimationIsRunning) return
        if (visibility == View.VISIBLE) {
            cl_bottom_nav.let {
                if (it.visibility == View.GONE) {
                    execBottomNavigationBarAnimation(visibility)
                }

            }
        } else {
            cl_bottom_nav.let {
                if (it.visibility == View.VISIBLE) {
                    execBottomNavigationBarAnimation(visibility)
                }

            }

        }

    }

    //执行底部button的动画
    private fun execBottomNavigationBarAnimation(visibility: Int) {
        // Posted to the UI thread so callers on any thread can use it. Showing slides the bar in
        // from one bar-width to the right; hiding slides it out to the right and sets GONE at the
        // end. Example: a 360 px wide bar moves its translationX from 360 to 0 when shown.
        runOnUiThread {
            val view = cl_bottom_nav
            val animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }
                override fun onAnimationEnd(animation: Animator?) {
                    if (visibility == View.VISIBLE) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE

                    }
                    // Clearing the flag here is what lets setBottomNavigationBarVisibility animate
                    // again.
                    mAnimationIsRunning = false
                }
                override fun onAnimationCancel(animation: Animator?) = Unit
                override fun onAnimationStart(animation: Animator?) {
                    mAnimationIsRunning = true
                }
            }
            val currentAnimator = if (visibility == View.VISIBLE) {
                ObjectAnimator.ofFloat(view, "translationX", view.width.toFloat(), 0f)
            } else {
                ObjectAnimator.ofFloat(view, "translationX", 0f, view.width.toFloat())
            }
            currentAnimator.addListener(animatorListener)
            currentAnimator.start()
        }
    }


    /**
     * On the first focus gain only, this starts AdDownloadService and requests the app config. It
     * also pre-logs in if the user agreement was accepted, reveals the header and bottom tab, and
     * asks the ride page to add its data. Because it runs on focus, all of this happens after the
     * window is first shown. isInit is set at the end so later focus changes skip the block.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            (!isInit).thenNoResult {
                startService(Intent(this, AdDownloadService::class.java))
                mViewModel?.apply {
                    getAppConfig()
                    if (PreferencesUtils.getBoolean(
                                    getApplicationContext(),
                                    PreferencesUtils.USER_AGREEMENT,
                                    false
                            )
                    ) {
                        preLogin()
                    }
                }
                rl_header_top.visibility = View.VISIBLE
                rl_bottom_tab.visibility = View.VISIBLE
                // Relies on page 0 being a RideFragment; reordering the adapter would make this
                // cast throw.
                mAdapter.getItem(0).let {
                    ((it) as RideFragment).apply {
                        addData()
                    }
                }
                isInit = true
            }
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Set when the user leaves for location settings from the locate-failure dialog, so that
     * onResume retries locating on return.
     */
    private var mGPSSettingResume = false
    /**
     * Limits the GPS-off dialog to once per activity instance. After that, startLocate goes
     * straight to AMapUtils even when GPS is off.
     */
    private var hasNoticed = false


    /**
     * Sets up two observers. The app-config observer chooses between location-based city detection
     * (more than one city) and fixing the single city, then updates the city label and may force
     * an update. The user-info observer decides whether to offer face registration.
     */
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            mAppConfigData.observe(this@MainActivity, Observer {
                //双城市，进行定位检测
                if (it.cityList.size > 1) {
                    checkLocationAndStartLocate()
                } else {
                    // The else branch reads cityList[0], so the config is expected to list at
                    // least one city. The stored firstLocate value is passed in before it is set
                    // to false.
                    UserManager.getInstance()
                            .updateCities(it.cityList[0].code, SpHelper.getInstance().firstLocate)
                    SpHelper.getInstance().saveFirstLocate(false)
                }
               if (UserManager.mCities?.size!! > 0) {
                    iv_city_arrow.visibility = View.VISIBLE
                    tv_city.visibility = View.VISIBLE
                    // selectFilterType mirrors the current city id so the popup highlights that
                    // city when opened.
                    selectFilterType = UserManager.getInstance().curCityId
                    when (UserManager.getInstance().curCityId) {
                        // CITY_ID_XA and CITY_ID_HEB match the ids handled by setPopTexColor; any
                        // other curCityId leaves the label text as it was.
                        CITY_ID_XA -> {
                            tv_city.text = "西安"
                        }
                        CITY_ID_HEB -> {
                            tv_city.text = "哈尔滨"
                        }
                    }
                }
                // Shows the forced-update dialog, with the server's download url, when the
                // server's minimum Android version is above the hard-coded 211. Example: a
                // minVersion of 212 shows it; 211 does not.
                if (211 < it.appVersion.android.minVersion) {
                    showUpdateDialog(
                            this@MainActivity,
                            R.string.content_force_update_dialog,
                            R.string.ensure_force_update_dialog,
                            -1,
                            it.appVersion.android.url
                    )
                }
            })
            // Acts only on true values and a non-null user. The dialog needs all of these: the
            // current city is CITY_ID_HEB, cityFaceTag is above 0, faceTag is false, and either no
            // time is recorded or more than five days have passed since it. Example: a time
            // recorded six days ago gives 518,400,000 ms, above 432,000,000, so the dialog shows.
            updateInfo.observe(this@MainActivity, Observer {
                if (it) {
                    UserManager.getInstance().user?.let { userInfo ->
                        //控制弹窗显示逻辑
                        val checkOpenFaceDialogTime = SpHelper.getInstance().checkOpenFaceDialogTime //上次开启刷脸设置的时间
                        var showDialog = false
                        val nowTime = System.currentTimeMillis() //当前时间
                        if (UserManager.getInstance().curCityId != CITY_ID_HEB) { //非哈尔滨不予显示
                            showDialog = false
                        } else {
                            if (userInfo.cityFaceTag > 0 && !userInfo.faceTag) { //其他条件满足
                                // 60 * 60 * 24 * 1000 * 5 = 432,000,000 ms, still inside Int range.
                                if (checkOpenFaceDialogTime == 0L || nowTime - checkOpenFaceDialogTime > 60 * 60 * 24 * 1000 * 5) { //5-天
                                    showDialog = true //出现弹窗
                                }
                            } else { //其他条件不满足
                                showDialog = false
                            }
                        }
                        if (showDialog) {
                            // The dialog's wording and its confirm action both depend on whether
                            // the user already has a payment method.
                            val hasPayMethods = UserManager.getInstance().hasPayMethods()
                            showOpenPayMethodAndFaceDialog(hasPayMethods)
                        }
                    }
                }
            })
        }
    }


    /**
     * Public so pages can raise the screen to maximum brightness and restore the default.
     */
    fun setScreenMaxBrightness(isMax: Boolean) {
        if (isMax) {
            setMaxBrightness(this)
        } else {
            setDefaultBrightness(this)
        }
    }

    /**
     * Acts only when a current page delegate exists and its onMBackPress returns false. A first
     * press stores the time and shows the exit hint. A later press finishes the activity when its
     * getCurrentTime value is less than 2 above the stored one; otherwise it stores the new time
     * and shows the hint again. Example: stored 100, a press at 101 finishes; a press at 105
     * stores 105.
     */
    override fun onBackPressed() {
        getCurrentFragmentDelegate(mCurrentIndex)?.let {
            if (!it.onMBackPress()) {
                if (mLastPressTime == 0L) {
                    mLastPressTime = getCurrentTime(this)
                    showMToast(R.string.press_2_exit)
                } else {
                    if (getCurrentTime(this) - mLastPressTime < 2) {
                        finish()
                    } else {
                        mLastPressTime = getCurrentTime(this)
                        showMToast(R.string.press_2_exit)
                    }
                }
            }
        }
    }

    private fun initVp() {
        findViewById<MainViewPager?>(R.id.vp_content)?.apply {
            // A limit of 5 exceeds the two pages, so neither page is torn down while the other is
            // shown.
            offscreenPageLimit = 5
            currentItem = FRAGMENT_HOME
            adapter = mAdapter
            addOnPageChangeListener(object :
                    androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    Log.e("SimpleOnPageChange", "onPageSelected: position = $position")
                }
            })
        }
    }


    /**
     * Holds the city choice used by setPopTexColor: 0 selects the Xi'an label and 1 the Harbin
     * label. subscribeUi overwrites it with the current city id.
     */
    var selectFilterType = 0 //默认0为西安

    //半透明选择灰色popContent
    fun showFilterPopWindow(v: View) {
        // If the popup was just dismissed, this call only clears the flag and returns without
        // showing anything; the following call opens the popup again.
        if (popwinIsClose) {
            popwinIsClose = false
            return
        }
        // A new popup is inflated on every open, and its two option views are stored in the fields
        // so setPopTexColor styles this popup.
        val view = View.inflate(this, R.layout.dialog_select_city, null)
        val filterPop = PopupWindow(view)
        filterPop.width = dpToPx(94)
        filterPop.height = ViewGroup.LayoutParams.WRAP_CONTENT
        filterPop.isOutsideTouchable = true
        // ColorDrawable(0) gives the popup a fully transparent background.
        filterPop.setBackgroundDrawable(ColorDrawable(0))
        tv_select_ha_er_bin = view.findViewById(R.id.tv_select_ha_er_bin)
        tv_select_xian = view.findViewById(R.id.tv_select_xian)
        filterPop.showAsDropDown(v, 0, dpToPx(5))
        // Runs after showAsDropDown and uses selectFilterType, so the popup opens with the current
        // city marked.
        setPopTexColor(selectFilterType)
        uploadMallClickEvent(MItem("智惠行乘车页-城市切换",
                "zhx_click_ride_page", extInfo = "city_switch"))
        iv_city_arrow.setBackgroundResource(R.drawable.ic_svg_sanjiao_up)
        // Choosing a city restyles the labels, closes the popup and posts "changeEnv": Pair(true,
        // 1) for Harbin, or Pair(true, 0) for Xi'an in the handler below.
        tv_select_ha_er_bin?.setOnClickListener {
            //close标志
            popwinIsClose = true
            setPopTexColor(1)
            filterPop.dismiss()
            LiveEventBus.get().with("changeEnv").postValue(Pair(true, 1))
        }
        tv_select_xian?.setOnClickListener {
            popwinIsClose = true
            setPopTexColor(0)
            filterPop.dismiss()
            LiveEventBus.get().with("changeEnv").postValue(Pair(true, 0))
        }
        // Runs on every dismissal, whether by selection or by an outside touch. It sets the close
        // flag and turns the arrow back down.
        filterPop.setOnDismissListener {
            //消失监听
            popwinIsClose = true
            iv_city_arrow.setBackgroundResource(R.drawable.svg_ic_sanjiao_down)
        }
    }

    /**
     * Records the selection, then gives the chosen option and the header label the new text, the
     * highlight color and bold type. The other option gets gray, normal-weight text. Values other
     * than 0 and 1 only update selectFilterType.
     */
    private fun setPopTexColor(type: Int) {
        selectFilterType = type
        when (type) {
            0 -> {
                //选择西安
                tv_city?.text = "西安"
                tv_select_xian?.text = "西安"
                tv_select_xian?.setTextColor(Color.parseColor("#FF5908"))
                tv_select_ha_er_bin?.setTextColor(Color.parseColor("#666666"))
                tv_select_xian?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_select_ha_er_bin?.setTypeface(null, Typeface.NORMAL)
            }
            1 -> {
                //选择哈尔滨
                tv_city?.text = "哈尔滨"
                tv_select_ha_er_bin?.text = "哈尔滨"
                tv_select_ha_er_bin?.setTextColor(Color.parseColor("#FF5908"))
                tv_select_xian?.setTextColor(Color.parseColor("#666666"))
                tv_select_ha_er_bin?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_select_xian?.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    /**
     * Ignores a request for the current page. Otherwise it moves the pager, resumes the new page
     * and pauses the old one before changeTextColorAndDrawable moves mCurrentIndex. Updating
     * mCurrentIndex first would pause the page just shown.
     */
    fun showFragment(willIndex: Int) {
        if (mCurrentIndex == willIndex) return
        setStatusBarLightMode(this, true)
        findViewById<MainViewPager?>(R.id.vp_content)?.setCurrentItem(willIndex)
        (getCurrentFragmentDelegate(willIndex)?.onMResume())
        (getCurrentFragmentDelegate(mCurrentIndex)?.onMPause())
        changeTextColorAndDrawable(willIndex, mCurrentIndex)
    }

    /**
     * Only stores willIndex as the current index; currentIndex is not read.
     */
    private fun changeTextColorAndDrawable(willIndex: Int, currentIndex: Int) {
        mCurrentIndex = willIndex
    }

    /**
     * Highlights willTab and resets lastTab. A VectorImageText gets both its color and image state
     * changed; anything else must be a TextView, or the cast throws.
     */
    private fun setTextColorAndDrawable(willTab: View?, lastTab: View?) {
        willTab?.let {
            if (it is VectorImageText){
                it.setTextColorAndImage(R.color.textE25235,true)
            }else {
                (it as TextView).setTextColor(getMColor(this, R.color.textE25235))
            }
        }
        lastTab?.let {
            if (it is VectorImageText){
                it.setTextColorAndImage(R.color.text555555,false)
            }else{
                (it as TextView).setTextColor(getMColor(this, R.color.text555555))
            }
        }
    }

    /**
     * The first block handles the two actions that leave the tabs unchanged and returns early. The
     * service button is gated first on the user agreement, then on the phone-state permission. The
     * later blocks restyle the tab bar, record a view event and switch pages.
     */
    private fun onItemClick(v: View) {
        when (v) {
            iv_service_hot -> {
                this@MainActivity.checkUserAgreement {
                    if (checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                        showHotServiceDialog()
                    }else{
                        tipsCallPhoneDialog()
                    }
                }
                return
            }
            rl_user_avatar -> {
                startActivity(MeActivity::class.java)
                return
            }
        }

        when (v) {
            // Choosing ride re-enables the city picker; choosing discount hides its arrow and
            // disables the label. As a result, the city can be changed only from the ride page.
            ll_bottom_ride -> {
                ll_bottom_ride.setBackgroundResource(R.drawable.bg_gradient_ff8600)
                ll_bottom_discount.setBackgroundResource(R.color.translucent)
                nav_qr_code.setTextColor(Color.WHITE)
                tv_discount_tab.setTextColor(Color.parseColor("#666666"))
                startBottomAnmiation(R.raw.scanface_p, R.raw.cheap_d)
                iv_city_arrow.visibility = View.VISIBLE
                tv_city.isEnabled = true
            }
            ll_bottom_discount -> {
                iv_discount.setBackgroundResource(R.color.translucent)
                ll_bottom_ride.setBackgroundResource(R.color.translucent)
                ll_bottom_discount.setBackgroundResource(R.drawable.bg_gradient_ff8600)
                tv_discount_tab.setTextColor(Color.WHITE)
                nav_qr_code.setTextColor(Color.parseColor("#666666"))
                startBottomAnmiation(R.raw.scanface_d, R.raw.cheap_p)
                iv_city_arrow.visibility = View.GONE
                tv_city.isEnabled = false
            }
        }
        when (v) {
            ll_bottom_ride -> {
                uploadMallClickEvent(MItem("智惠行乘车页-浏览量","zhx_view_ride_page"))
                showFragment(FRAGMENT_HOME)
            }
            ll_bottom_discount -> {
                uploadMallClickEvent(MItem("智惠行优惠页-浏览量","zhx_view_discount_page"))
                showFragment(FRAGMENT_DISCOUNT)
            }
        }
    }


    /**
     * With GPS off and no earlier notice, shows the locate-failure dialog once. Its first option
     * opens location settings and flags onResume to retry. Its second option falls back to the
     * cached city, or code 0 when there is none, and reloads user info. Otherwise the method asks
     * AMapUtils for a location; when that finishes, it clears firstLocate and reloads user info if
     * the user is logged in.
     */
    private fun startLocate() {
        var gpsLocationEnable = isGpsLocationEnabled()
        if (!hasNoticed && !gpsLocationEnable) {
            hasNoticed = true
            val locateFailureDialog = getLocateFailureDialog(this, {//立即开启
                mGPSSettingResume = true
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }, {//选择城市
                UserManager.getInstance().updateCities(UserManager.getInstance().getCurCityFromSp()?.code ?: 0)//取当前缓存的city
                mViewModel?.getUserInfo(false)
            })
            locateFailureDialog.show()
        } else {
            AMapUtils.getInstance().setLocationFinishedListener(object : AMapUtils.LocationFinishedListener() {
                override fun onLocationFinished() {
                    SpHelper.getInstance().saveFirstLocate(false)
                    if (UserManager.getInstance().hasLogin()) {
                        mViewModel?.getUserInfo(false)
                    }
                }
            }).getLocation()
        }
    }


    private fun checkLocationAndStartLocate() {
        // Both gates must pass: the agreement must be accepted and coarse location granted.
        // Otherwise nothing happens, and no permission is requested here.
        if (PreferencesUtils.getBoolean(applicationContext, PreferencesUtils.USER_AGREEMENT, false)) {
            if (checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startLocate()
            }
        }
    }


    /**
     * Checks only the GPS provider, so location from the network alone still counts as disabled.
     */
    private fun isGpsLocationEnabled(): Boolean {
        val locationManager =
                getSystemService(Context.LOCATION_SERVICE) as LocationManager // 获取当前位置管理器
        val gpsProvider =
                LocationManager.GPS_PROVIDER // 获取 GPS 定位提供者
        return locationManager.isProviderEnabled(gpsProvider) // 获取 GPS 定位是否启动
    }


    override fun onResume() {
        super.onResume()
        // Forwards resume to the current page only after the first-focus startup has run. A return
        // from location settings retries locating once and clears the flag.
        isInit.thenNoResult {
            getCurrentFragmentDelegate(mCurrentIndex)?.onMResume()
        }
        if (mGPSSettingResume) {
            mGPSSettingResume = false
            checkLocationAndStartLocate()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pause is forwarded even before the startup has run, unlike resume.
        getCurrentFragmentDelegate(mCurrentIndex)?.onMPause()
    }

    /**
     * Returns null only when the pager view is absent. Otherwise it casts the adapter page at
     * index, so every page must implement Fragment2ActivityLifecycle, and index must be 0 or 1.
     */
    private fun getCurrentFragmentDelegate(index: Int): Fragment2ActivityLifecycle? {
        return findViewById<MainViewPager>(R.id.vp_content)?.let {
            mAdapter.getItem(index) as Fragment2ActivityLifecycle
        }
    }

    /**
     * Records a click event for whichever page is current, then shows the cached dialog. The
     * dialog's action uses ACTION_DIAL to open the dialer with MainModel's service number filled
     * in, without placing the call.
     */
    private fun showHotServiceDialog(){
        if (mCurrentIndex == FRAGMENT_HOME) {
            uploadMallClickEvent(MItem("智惠行乘车页-客服入口",
                "zhx_click_ride_page", extInfo = "customer_service"))
        } else {
            uploadMallClickEvent(MItem("智惠行优惠页-客服入口",
                "zhx_click_discount_page", extInfo = "customer_service"))
        }
        if (mMetroCallDialog == null) {
            mMetroCallDialog = getHotServiceDialog(this) {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:" + MainModel.getServiceMobile())
                intent.data = data
                startActivity(intent)
            }
        }
        mMetroCallDialog?.show()
    }

    //开启电话权限
    @SuppressLint("CheckResult")
    private fun requestMPermissions() {
        // Has three outcomes. Granted shows the service dialog. Denied but still askable only
        // logs. Denied without a rationale sends the user to the permission-settings dialog.
        disposable=RxPermissions(this).requestEach(Manifest.permission.READ_PHONE_STATE).subscribe({
            if (it.granted) { //已授权
                showHotServiceDialog()
            } else if (it.shouldShowRequestPermissionRationale) {
                logE("用户拒绝拨打电话权限")
            } else {
                showPermissionSettingDialog(R.string.tips_phone_permission_dialog)
            }
        }, {
            logE("跳转异常:${it.message}")
        },{logE("Complete")})
    }


    //开启定位权限
    @SuppressLint("CheckResult")
    private fun requestLocationMPermissions() {
        // Granted starts locating, and a denial with a rationale only logs. A denial without a
        // rationale has no branch, so nothing happens in that case.
        disposable=RxPermissions(this).requestEach(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe({
            if (it.granted) { //已授权
                startLocate()
            } else if (it.shouldShowRequestPermissionRationale) {
                logE("用户拒绝定位权限")
            }
        }, {
            logE("跳转异常:${it.message}")
        },{logE("Complete")})
    }

    var isShow = false

    /**
     * On confirm without a payment method, the user goes to the payment-method list. With one,
     * whetherAuth 2 leads to face registration, and any other value runs real-name auth with
     * faceTag true. Confirm resets the close time to 0 and restores the window alpha; close stores
     * the current time.
     */
    private fun showOpenPayMethodAndFaceDialog(hasPayMethods: Boolean) {
        val tipsStr: String = if (hasPayMethods) getString(R.string.tip_face) else getString(R.string.tip_paymethod_face)
        val openPayMethodAndFaceDialog = OpenPayMethodAndFaceDialog(this, tipsStr)
        openPayMethodAndFaceDialog.setOnClickListener(View.OnClickListener {
            //若当前未实名认证 先跳转实名认证，再跳转到人脸认证页
            val user = UserManager.getInstance().user
            if (!hasPayMethods) {
                @Suppress("DEPRECATION")
                getMallSdk()?.startPayMethodList(user?.userId, null)
            } else {
                    //whether_auth 0 实名认证需要 1 需要 2 不需要
                if (user?.whetherAuth == 2) {
                    @Suppress("DEPRECATION")
                    getMallSdk()?.startFaceAuth(user.userId, null) //开启人脸注册
                }else {
                    //实名认证之后开启人脸认证
                    getMallSdk()?.realNameAuth(user?.userId,user?.realName,user?.realIdentityNo,faceTag = true)
                }
            }
            SpHelper.getInstance().saveCloseTime(0) //置空
            setBackgroundAlpha(1.0f)
            openPayMethodAndFaceDialog.dismiss()
        },View.OnClickListener {
            //close
            SpHelper.getInstance().saveCloseTime(System.currentTimeMillis()) //关闭时间
            openPayMethodAndFaceDialog.dismiss()
        })
        openPayMethodAndFaceDialog.show()
    }
}
