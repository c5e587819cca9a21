/*
 * Adds login-expiry handling, a loading dialog and analytics to the fragments built on
 * BaseFragment. subscribeUi watches three view model streams. Login-expiry codes log the user out
 * and open one shared re-login dialog. Code 401 asks the login model for a mall sign. The loading
 * flag shows or hides a lazily built Lottie dialog, together with an optional view. Subclasses
 * change behaviour through open hooks such as setPageName, provideNetErrorView,
 * loadingDialogCancelable and loginOutAndFinish. Analytics calls go to MobclickAgent only once the
 * user agreement preference is true.
 */
package org.bridato.zhx.mvvm.view.fragment.base

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import com.umeng.analytics.MobclickAgent
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.malltrack.MItem
import org.bridato.zhx.malltrack.MallStatisticsEvent
import org.bridato.zhx.malltrack.MallStatisticsHandler
import org.bridato.zhx.mvvm.viewmodel.LoginViewModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.utils.PreferencesUtils
import org.bridato.zhx.widget.customviewgroup.NetErrorView
import org.bridato.zhx.widget.dialog.CommonTipsDialog
import org.bridato.zhx.widget.dialog.LottieLoadingDialog
import org.bridato.zhx.widget.dialog.RideTipWarnDialog

/**
 * 业务 fragment
 */
abstract class BaseBusinessFragment<V : BaseViewModel> : BaseFragment<V>() {

    /**
     * Built on first access with context!!, so it must only be read while the fragment is
     * attached.
     */
    val mDiscountDialog: RideTipWarnDialog by lazy {
        RideTipWarnDialog(context!!, R.string.discount_in_notice)
    }

    /**
     * Owned by this fragment and used here only for the mall sign request on code 401.
     */
    val mloginModel: LoginViewModel by lazy {
        LoginViewModel(ZApplication.instance)
    }

    /**
     * Can run before any dialog exists, because the isInitialized check skips dismiss. The hidden
     * view is made visible again either way.
     */
    private fun dismissMLottieRequestDialog() {
        thenNoResult(::mLottieDialog.isInitialized) {
            mLottieDialog.dismiss()
        }
        provideHiddenViewWhenLoading()?.visibility = View.VISIBLE
    }

    /**
     * 跳转登录界面
     *
     */
    fun <T> jumpToWithLogin(c: Class<T>) {
        // When the user is not logged in, only the login screen opens and the class c is not
        // started.
        if (!UserManager.instance.hasLogin()) {
            LoginArgs(false).launch(activity!!)
        } else {
            jumpToWithOutLogin(c)
        }
    }

    private fun doLoginOverTime() {
        dismissMRequestDialog()
        // The flag returned by loginOutAndFinish, which is false unless overridden, is handed to
        // LoginArgs.
        LoginArgs(loginOutAndFinish()).launch(activity!!)
    }

    /**
     * Created once, on the first show. loadingDialogCancelable is read only at that moment.
     */
    private lateinit var mLottieDialog: LottieLoadingDialog

    /**
     * 不需要登录的跳转
     *
     */
    fun <T> jumpToWithOutLogin(c: Class<T>) {
        attachActivity?.startActivity(c)
    }

    /**
     * 直接登录，一般通过其他条件返回登录结果
     */
    open fun login() {
        activity?.apply {
            LoginArgs(false).launch(this)
        }
    }

    override fun initWidget() {
        super.initWidget()
        // A reload tap goes through onReload, so overrides should call super to keep netErrorShow
        // cleared.
        provideNetErrorView()?.setOnReload {
            onReload()
        }
    }

    open fun onReload() {
        mViewModel?.netErrorShow = false
    }

    /**
     * 获取用户相关信息
     *
     */
    open fun getUserInformation() {
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let {
            it.loginOverTime.observe(this, Observer<Int> { code ->
                if (code == 1004 || code == 1005 || code == 1002 || code == 9103) {
                    // 登录过期需要重新登录
                    UserManager.instance.logOut()
                    // Closes the loading dialog so it is not left open behind the expiry dialog.
                    dismissMLottieRequestDialog()
                    // The flag lives in ZApplication, so it is shared by every fragment. When
                    // several requests expire together, only the first one opens the dialog.
                    // Closing the dialog clears the flag.
                    if (!ZApplication.showLoginOverDialog) {
                        ZApplication.showLoginOverDialog = true
                        showLoginOverTimeDialog(code)
                    }
                }

                if (code == 401) {
                    "拦截到商城未登录开始登录".logE()
                    // A mall 401 starts a sign request instead of the expiry dialog.
                    mloginModel.getMallUserSign()
                }
            })

            // it!! throws if the stream ever delivers null.
            it.showLottieLoadingDialog.observe(this, Observer<Boolean> { if (it!!) showMLottieRequestDialog() else dismissMLottieRequestDialog() })
            it.netWorkError.observe(this, Observer<Boolean> { if (it) provideNetErrorView()?.visibility = View.GONE else provideNetErrorView()?.visibility = View.VISIBLE })
        }
    }

    /**
     * 用户切回页面或关闭时，不隐藏会一直显示
     *
     * @param isVisibleToUser 是否可见用户
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only dismiss is called here, so a view hidden by showMLottieRequestDialog stays
        // INVISIBLE, unlike in dismissMLottieRequestDialog.
        if (!isVisibleToUser) {
            thenNoResult(::mLottieDialog.isInitialized) {
                mLottieDialog.dismiss()
            }
        }
    }

    /**
     * 设置是否可以通过点击外侧取消
     *
     * @return 默认为 false 不能取消弹框。
     */
    open fun loadingDialogCancelable(): Boolean = false

    /**
     * 在加载显示时要隐藏的view
     *
     * @return view 应该在加载显示时被隐藏的View
     */
    open fun provideHiddenViewWhenLoading(): View? = null

    private fun showMLottieRequestDialog() {

        provideHiddenViewWhenLoading()?.visibility = View.INVISIBLE

        // Needs attachActivity to be non-null on the first show, because of the !!.
        thenNoResult(!::mLottieDialog.isInitialized) {
            mLottieDialog = LottieLoadingDialog(attachActivity!!, loadingDialogCancelable())
        }
        mLottieDialog.show()
    }

    open fun provideNetErrorView(): NetErrorView? = null

    /**
     * pageName
     */
    @StringRes open fun setPageName(): Int = -1

    /**
     * setPageName defaults to -1, which is not a resource id. The check for a value above 0 skips
     * getString in that case. onResume sends the matching start event.
     */
    @SuppressLint("ResourceType")
    override fun onPause() {
        super.onPause()
        thenNoResult(setPageName() > 0) {
            if (PreferencesUtils.getBoolean(this.context!!, PreferencesUtils.USER_AGREEMENT, false)) {
                MobclickAgent.onPageEnd(getString(setPageName()))
            }
        }
    }

    @SuppressLint("ResourceType")
    override fun onResume() {
        super.onResume()
        thenNoResult(setPageName() > 0) {
            if (PreferencesUtils.getBoolean(this.context!!, PreferencesUtils.USER_AGREEMENT, false)) {
                MobclickAgent.onPageStart(getString(setPageName()))
            }
        }
    }

    open fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }


    open fun loginOutAndFinish(): Boolean = false

    private fun showLoginOverTimeDialog(code: Int) {
        // Code 1004 picks login_over_time. Codes 1005, 1002 and 9103 all get
        // login_over_time_normal.
        CommonTipsDialog(
                attachActivity!!,
                -1,
                if (code == 1004) R.string.login_over_time else R.string.login_over_time_normal,
                R.string.ensure,
                {
                    ZApplication.showLoginOverDialog = false
                    // The flag is cleared before the login screen opens, so a later expiry can
                    // show the dialog again.
                    doLoginOverTime()
                },
                cancelAble = true
        ).apply { setOnCancelListener { ZApplication.showLoginOverDialog = false } }.show()
    }

    open fun updateView() {
    }

    /** 用户行为统计 */
    fun upload(eventName: String) {
        if (PreferencesUtils.getBoolean(this.context!!, PreferencesUtils.USER_AGREEMENT, false)) {
            // Sent with the application instance rather than the fragment's context.
            MobclickAgent.onEvent(ZApplication.instance, eventName)
        }
    }

    // 商城埋点
    fun uploadMallClickEvent(mitem: MItem) {
        // Each call uploads an event holding just one item.
        val event = MallStatisticsEvent()
        event.add(mitem)
        MallStatisticsHandler.uploadEvent(event)
    }
}
