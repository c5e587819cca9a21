/*
 * A "me" profile screen that shows the signed-in user's masked phone number, gates account and
 * mall entries behind login, and offers cache clearing, a hotline call, face management and app
 * update checks. Data comes from MainViewModel: subscribeUi starts the database and mall-order
 * loads and observes the LiveData results, while onResume refreshes user info and the
 * city-dependent mall section on every return to the screen. mIsUpdatingUserInfo is shared between
 * onResume and the updateInfo observer so that only one user-info refresh is in flight. Click
 * handling is split into a group that works without login and a group that redirects to login()
 * when signed out.
 */
package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebStorage
import androidx.lifecycle.Observer
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_me.*
import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.CITY_ID_HEB
import org.bridato.zhx.data.CITY_ID_XA
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.data.mall.MyOderTypeData
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.getNotOpenPayMethodDialog
import org.bridato.zhx.extentions.getHotServiceDialog
import org.bridato.zhx.extentions.getClearCacheDialog
import org.bridato.zhx.extentions.showUpdateDialog
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.setHello
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.image.GlideCacheUtil
import org.bridato.zhx.mvvm.model.MainModel
import org.bridato.zhx.mvvm.view.activity.base.ImmersiveActivity
import org.bridato.zhx.mvvm.viewmodel.MainViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog

/**
 * Uses MainViewModel as its view model, as returned by providerViewModel, with layout activity_me.
 */
class MeActivity : ImmersiveActivity<MainViewModel>() {

    /**
     * Created on first use, so the helper exists only if the user clears the cache.
     */
    private val mGlideCacheUtil by lazy {
        GlideCacheUtil()
    }

    override fun onResume() {
        super.onResume()
        mViewModel?.apply {
            // Refreshes only when signed in and no earlier request is pending; the flag stays true
            // until the updateInfo observer resets it, so fast resume cycles do not stack
            // requests.
            if (UserManager.instance.hasLogin() && !mIsUpdatingUserInfo) {
                tv_button_common.visibility = View.VISIBLE
                mIsUpdatingUserInfo = true
                getUserInfo()
            } else {
                tv_button_common.visibility = View.GONE
            }
            setCityViewLayout()
        }
    }

    var isOpenServer: Boolean = false

    /**
     * Set in onResume before getUserInfo and cleared when updateInfo emits, whatever the result.
     */
    private var mIsUpdatingUserInfo: Boolean = false

    /**
     * Clears all WebView web storage as well as the Glide image caches, then confirms with a
     * toast.
     */
    fun cleanCache() {
        WebStorage.getInstance().deleteAllData()
        mGlideCacheUtil.clearImageAllCache(this)
        showMToast(R.string.clean_cache)
    }

    var mMetroCallDialog: CommonTipsDialog? = null

    /**
     * Without a pay method, shows a dialog whose confirm action opens PayMethodActivity and stops
     * there. Otherwise it picks a face-management screen by city: CITY_ID_HEB opens the Heb
     * screen, and every other id, including the literal 2, opens the XA screen.
     */
    private fun faceManager() {
        if (!UserManager.instance.hasPayMethods()) {
            getNotOpenPayMethodDialog(this) {
                jumpToWithLogin(PayMethodActivity::class.java)
            }?.show()
            return
        }

        val curCityId = UserManager.instance.curCityId
        jumpToWithLogin(
            when (curCityId) {
                CITY_ID_XA -> {
                    FaceManagerXAActivity::class.java
                }
                CITY_ID_HEB -> {
                    FaceManagerHebActivity::class.java
                }
                2 -> {
                    FaceManagerXAActivity::class.java
                }
                else -> {
                    FaceManagerXAActivity::class.java
                }
            }
        )
    }

    /**
     * Clears the session through UserManager, opens the login selection screen and finishes this
     * one so Back cannot return to the signed-in view.
     */
    fun logOut() {
        UserManager.instance.logOut()
        startActivity(LoginSelectActivity::class.java)
        finish()
    }

    /**
     * Builds the hotline dialog once and reuses it; its confirm action opens the dialer prefilled
     * with MainModel.serviceMobile and does not place the call itself.
     */
    fun showHotServiceDialog() {
        if (mMetroCallDialog == null) {
            mMetroCallDialog = getHotServiceDialog(this) {
                startActivity(Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:${MainModel.serviceMobile}")
                })
            }
        }
        mMetroCallDialog?.show()
    }

    @SuppressLint("CheckResult")
    private fun requestMPermissions() {
        // requestEach emits one Permission per requested name. The result is kept in disposable,
        // and errors and completion are ignored.
        disposable = RxPermissions(this)
            .requestEach(Manifest.permission.READ_PHONE_STATE)
            .subscribe({ permission ->
                when {
                    permission.granted -> {
                        showHotServiceDialog()
                    }
                    // Denied but still askable, so only a log entry is written and nothing is
                    // shown.
                    permission.shouldShowRequestPermissionRationale -> {
                        logE("用户拒绝拨打电话权限")
                    }
                    else -> {
                        // Reached when the permission is denied and the rationale flag is false,
                        // so the user is pointed to system settings.
                        showPermissionSettingDialog(R.string.tips_phone_permission_dialog)
                    }
                }
            }, {
            }, {
            })
    }

    /**
     * Explains the reason first and requests the permission only if the user confirms (it is
     * true).
     */
    fun tipsCallPhoneDialog() {
        showTipsDialog(resources.getString(R.string.tips_phone_dialog)) {
            if (it) {
                logE("申请电话权限")
                requestMPermissions()
            }
        }
    }

    /**
     * For CITY_ID_XA the mall section depends on SpHelper's openShop flag, and for CITY_ID_HEB it
     * is always shown. In both cases showing it also reloads mall orders. For any other id, 2
     * included, ll_mall keeps whatever visibility it already had.
     */
    private fun setCityViewLayout() {
        val curCityId = UserManager.instance.curCityId
        when (curCityId) {
            CITY_ID_XA -> {
                if (SpHelper.instance.openShop) {
                    ll_mall.visibility = View.VISIBLE
                    mViewModel?.getMallOrderList()
                } else {
                    ll_mall.visibility = View.GONE
                }
            }
            CITY_ID_HEB -> {
                ll_mall.visibility = View.VISIBLE
                mViewModel?.getMallOrderList()
            }
            2 -> {

            }
        }
    }

    /**
     * A null user switches the header to the logged-out state.
     */
    fun updateInfo(userInfo: UserInfo?) {
        if (userInfo == null) {
            setLogOutState()
            return
        }
        tv_to_login.visibility = View.GONE
        ll_user_desc.visibility = View.VISIBLE
        // Needs a mobile string of at least 11 characters, or subSequence throws. For
        // "13812345678" it passes "138" and "5678" to the phone_holder format, so the middle
        // digits are hidden.
        tv_name.text = getString(
            R.string.phone_holder,
            userInfo.mobile.subSequence(0, 3),
            userInfo.mobile.subSequence(7, 11)
        )
        tv_hello.setHello()
    }

    private fun setLogOutState() {
        tv_to_login.visibility = View.VISIBLE
        ll_user_desc.visibility = View.GONE
    }


    private var disposable: Disposable? = null

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // Loads the cached user from the database first, so the header fills before the
            // network refresh from onResume arrives.
            getUserInfoFromDb()
            getMallOrderList()
        }
        mViewModel?.apply {
            updateInfo.observe(this@MeActivity, Observer { updateResult ->
                mIsUpdatingUserInfo = false
                // Whatever the result, the pending flag is cleared. The UI is rebuilt from
                // UserManager's current user only when updateResult is true, as thenNoResult is
                // applied to it.
                updateResult.thenNoResult {
                    updateInfo(UserManager.instance.user)
                }
            })
            userInfo.observe(this@MeActivity, Observer { userInfo ->
                updateInfo(userInfo)
            })
            mallOrderList.observe(this@MeActivity, Observer { orderList ->
                (!orderList.isNullOrEmpty()).thenNoResult {
                    // Runs only for a non-empty list, so an empty or null result keeps the
                    // previous entries in mMyOderTypeData.
                    mMyOderTypeData.clear()
                    orderList.forEach {
                        mMyOderTypeData.add(MyOderTypeData(it.route, it.notifyCount))
                    }
                }
            })
            mAppConfigData.observe(this@MeActivity, Observer {
                val currentVersionCode: Long = 211
                // Compared with the configured minimum first and the latest version second. With
                // minVersion 300 and version 400, 211 gives the forced dialog. With minVersion 200
                // and version 400, it gives the normal dialog. With version 211 or lower, it shows
                // the up-to-date toast.
                if (currentVersionCode < it.appVersion.android.minVersion) {
                    // Passes -1 instead of a cancel string, unlike the normal update below, which
                    // passes R.string.cancel.
                    showUpdateDialog(
                        this@MeActivity,
                        R.string.content_force_update_dialog,
                        R.string.ensure_force_update_dialog,
                        -1,
                        it.appVersion.android.url
                    )
                } else if (currentVersionCode < it.appVersion.android.version) {
                    showUpdateDialog(
                        this@MeActivity,
                        R.string.content_normal_update_dialog,
                        R.string.ensure_normal_update_dialog,
                        R.string.cancel,
                        it.appVersion.android.url
                    )
                } else {
                    showMToast("当前版本是最新版本")
                }
            })
        }
    }

    override fun providerViewModel(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_me
    }

    /**
     * These clicks need no login. The version row asks the view model for app config, and the
     * answer is handled by the mAppConfigData observer.
     */
    override fun initWidget() {

        setOnClickListener(
            item_service_hot,
            item_about_us,
            iv_traver_assistant_back,
            nv_clear_cache,
            tv_button_common,
            version_info
        ) {
            when (it) {
                version_info -> {
                    mViewModel?.getAppConfig()
                }
                tv_button_common -> {
                    logOut()
                }
                nv_clear_cache -> {
                    getClearCacheDialog(this) {
                        cleanCache()
                    }.show()
                }
                iv_traver_assistant_back -> {
                    onBackPressed()
                }
                item_service_hot -> {
                    checkUserAgreement {
                        // Runs only after checkUserAgreement invokes its callback. With
                        // READ_PHONE_STATE already granted it goes straight to the dialog, and
                        // otherwise it explains the need before asking.
                        if (checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                            showHotServiceDialog()
                        } else {
                            tipsCallPhoneDialog()
                        }
                    }
                }
                item_about_us -> jumpToWithOutLogin(AboutUsActivity::class.java)
            }
        }

        setOnClickListener(
            iv_avatar,
            ll_user_desc,
            tv_mall_read_all,
            item_usual_address,
            item_mall_service,
            item_my_journey,
            item_pay_method,
            item_face,
            item_proposal,
            tv_to_login,
            ni_after
        ) {
            // Every view in this group first checks login, and when signed out any tap, including
            // tv_to_login, calls login(). Mall entries open MallActivity with a path that carries
            // appComing=1 and the user's plat.
            if (UserManager.instance.hasLogin()) {
                when (it) {
                    ni_after -> {
                        MallActivity.startMallPage(
                            this,
                            "/mall-client/afterSale/?appComing=1&plat=${UserManager.instance.plat}"
                        )
                    }
                    iv_avatar -> {
                        jumpToWithOutLogin(UserInfoActivity::class.java)
                    }
                    ll_user_desc -> {
                        jumpToWithOutLogin(UserInfoActivity::class.java)
                    }
                    tv_mall_read_all -> {
                        MallActivity.startMallPage(
                            this,
                            "/mall-client/order/?appComing=1&plat=${UserManager.instance.plat}"
                        )
                    }
                    item_usual_address -> {
                        MallActivity.startMallPage(
                            this,
                            "/mall-client/order/addr/?appComing=1&plat=${UserManager.instance.plat}"
                        )
                    }
                    item_mall_service -> {
                        MallActivity.startMallPage(
                            this,
                            "/mall-client/chatView/?appComing=1&plat=${UserManager.instance.plat}"
                        )
                    }
                    item_my_journey -> {
                        jumpToWithOutLogin(MyJourneyActivity::class.java)
                    }
                    item_pay_method -> {
                        jumpToWithOutLogin(PayMethodActivity::class.java)
                    }
                    item_face -> {
                        faceManager()
                    }
                    item_proposal -> {
                        jumpToWithLogin(ProposalActivity::class.java)
                    }
                }
            } else {
                login()
            }
        }
    }

    /**
     * Filled only by the mallOrderList observer, which clears it before rebuilding it with each
     * order's route and notifyCount.
     */
    val mMyOderTypeData = mutableListOf<MyOderTypeData>()



}
