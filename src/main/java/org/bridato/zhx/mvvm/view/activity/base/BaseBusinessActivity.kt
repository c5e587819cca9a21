/*
 * The base class for business screens. It sends analytics only after the user agreement flag is
 * stored, keeps the font scale at 1.0, reads push-notification launch parameters, and reacts to
 * two LiveData streams from the view model. In onCreate the push payload is parsed before
 * super.onCreate runs, and getBundleData then reads intent extras only when no payload was found.
 * subscribeUi turns loginOverTime codes into either a mall sign-in or a logout with one expiry
 * dialog. It turns showLottieLoadingDialog values into showing or dismissing a single reused
 * loading dialog.
 */
package org.bridato.zhx.mvvm.view.activity.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.data.JPushBean
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.viewmodel.LoginViewModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.utils.PreferencesUtils
import org.bridato.zhx.widget.dialog.CommonTipsDialog
import org.bridato.zhx.widget.dialog.LottieLoadingDialog
import org.json.JSONException
import org.json.JSONObject

abstract class BaseBusinessActivity<V : BaseViewModel> : BaseActivity<V>() {

    /**
     * Built on first access; in this class only the 401 branch of subscribeUi uses it.
     */
    val mloginModel: LoginViewModel by lazy {
        LoginViewModel(application)
    }

    private val errorView: View by lazy {
        View.inflate(this, R.layout.layout_net_error, null)
    }

    /**
     * Created on the first show and reused afterwards; dismissing only hides it, it is never reset
     * to null.
     */
    private var mLottieDialog: LottieLoadingDialog? = null

    /**
     * Set from a parsed push payload in onCreate, or else from the "fromPush" and "city" intent
     * extras; the city defaults to 0 when absent.
     */
    var mFromPush: Boolean = false
    var mPushCityId: Int = 0

    /**
     * The preference defaults to false, so no event is sent until agreement has been stored as
     * true.
     */
    fun upload(eventName: String) {
        if (PreferencesUtils.getBoolean(this, PreferencesUtils.USER_AGREEMENT, false)) {
            MobclickAgent.onEvent(ZApplication.instance, eventName)
        }
    }

    /**
     * Code 1004 selects login_over_time, and the other expiry codes (1005, 1002, 9103) select
     * login_over_time_normal. Confirming clears the application-wide flag and goes to login.
     */
    private fun showLoginOverTimeDialog(code: Int) {
        val dialogTitleRes = if (code == 1004) R.string.login_over_time else R.string.login_over_time_normal

        val centerDialog = CommonTipsDialog(this, titleRes = -1, msgRes = dialogTitleRes, btnRes = R.string.ensure,
            okAction = {
                ZApplication.showLoginOverDialog = false
                doLoginOverTime()
            }, isCancelable = true)
        // Closed with back, the next expiry shows the dialog again.
        centerDialog.setOnCancelListener { ZApplication.showLoginOverDialog = false }

        centerDialog.show()
    }

    val mDefaultFontScale = 1.0f

    /**
     * When the current scale is not 1.0 (for example 1.3), the Resources object is updated in
     * place with a default configuration, so text ignores the system font size setting. The same
     * instance is then returned.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources.configuration.fontScale != mDefaultFontScale) {
            val configuration = Configuration()
            configuration.setToDefaults()
            resources.updateConfiguration(configuration, resources.displayMetrics)
            createConfigurationContext(configuration)
        }
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != mDefaultFontScale) {
            // Reading the property runs the getResources override, which resets the scale before
            // the superclass handles the change.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        if (PreferencesUtils.getBoolean(this, PreferencesUtils.USER_AGREEMENT, false)) {
            MobclickAgent.onResume(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (PreferencesUtils.getBoolean(this, PreferencesUtils.USER_AGREEMENT, false)) {
            MobclickAgent.onPause(this)
        }
        (mLottieDialog != null).thenNoResult {
            mLottieDialog?.dismiss()
        }
    }

    override fun getBundleData() {
        super.getBundleData()
        // When onCreate already found a push payload, both fields are kept and the extras are
        // ignored.
        if (!mFromPush) {
            mFromPush = intent.getBooleanExtra("fromPush", false)
            mPushCityId = intent.getIntExtra("city", 0)
        }
    }

    /**
     * Parsing runs before super.onCreate, so the push fields are already set when the base class's
     * creation steps run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        /*推送参数*/
        val bean: JPushBean? = handleOpenClick()
        if (bean != null) {
            mFromPush = true
            mPushCityId = bean.contents?.city ?: 0
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The message text comes from the intent data URI, or from the "JMessageExtra" extra when that
     * is empty; null is returned when both are empty or the JSON fails to parse. A parsed message
     * is reported as opened to JPush, and its n_extras string becomes the JPushBean. An absent
     * n_extras yields an empty string, for which Gson returns null.
     */
    fun handleOpenClick(): JPushBean? {
        val intent = intent
        var msgContent: String? = if (intent.data != null) intent.data!!.toString() else null
        if (TextUtils.isEmpty(msgContent)) {
            if (intent.extras != null) {
                msgContent = intent.extras!!.getString("JMessageExtra")
            }
        }
        logI("msg content is: $msgContent", TAG)
        if (TextUtils.isEmpty(msgContent)) {
            return null
        }
        return try {
            val alertJson = JSONObject(msgContent!!)
            val msgId = alertJson.optString(KEY_MSGID)
            val whichPushSDK = alertJson.optInt(KEY_WHICH_PUSH_SDK)
            val title = alertJson.optString(KEY_TITLE)
            val content = alertJson.optString(KEY_CONTENT)
            val extraJson = alertJson.optString(KEY_EXTRAS)
            logI(
                "StringBuilder :" + StringBuilder().append("msgId:")
                    .append(msgId.toString()).append("\n")
                    .append("title:").append(title.toString()).append("\n")
                    .append("content:")
                    .append(content.toString()).append("\n")
                    .append("extras:")
                    .append(extraJson.toString()).append("\n")
                    .append("platform:")
                    .append(getPushSDKName(whichPushSDK)),
                TAG
            )
            // optInt gives 0 when rom_type is missing, and that value is reported as-is.
            JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK.toByte())
            return Gson().fromJson(extraJson, JPushBean::class.java)
        } catch (e: JSONException) {
            logI("parse notification error", TAG)
            null
        }
    }

    /**
     * Used only for the log line; codes not listed, such as 5, map to "jpush".
     */
    private fun getPushSDKName(whichPushSDK: Int): String {
        var name = ""
        when (whichPushSDK) {
            0 -> name = "jpush"
            1 -> name = "xiaomi"
            2 -> name = "huawei"
            3 -> name = "meizu"
            4 -> name = "oppo"
            8 -> name = "fcm"
            else -> name = "jpush"
        }
        return name
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            // A 401 only requests a mall sign-in and keeps the user logged in. The four expiry
            // codes log out, and any other value is ignored.
            loginOverTime.observe(this@BaseBusinessActivity, Observer {
                when {
                    it == 401 -> {
                        logE("拦截到商城未登录开始登录")
                        mloginModel.getMallUserSign()
                    }
                    (it == 1004 || it == 1005
                            || it == 1002 || it == 9103) -> {
                        //登录过期处理
                        UserManager.getInstance().logOut()
                        //防止正在显示的loading对话框没有dismiss
                        dismissMLottieRequestDialog()

                        // The flag lives on the application, so when several screens see an expiry
                        // code at once only one dialog is shown. Closing the dialog clears it.
                        if (!ZApplication.showLoginOverDialog) {
                            ZApplication.showLoginOverDialog = true
                            showLoginOverTimeDialog(it)
                        }
                    }
                }
            })

            // true shows the loading dialog and false hides it.
            showLottieLoadingDialog.observe(this@BaseBusinessActivity, Observer {
                if (it!!) {
                    showMLottieRequestDialog()
                } else {
                    dismissMLottieRequestDialog()
                }
            })
        }
    }

    /**
     * Passed to LoginArgs when an expiry leads to the login screen; false unless a subclass
     * overrides it.
     */
    open fun loginOutAndFinish(): Boolean = false

    /**
     * 登录过期时关闭加载框并跳转到登录页
     */
    private fun doLoginOverTime() {
        // Both the base request dialog and the Lottie dialog are closed so neither stays above the
        // login screen.
        dismissMRequestDialog()
        dismissMLottieRequestDialog()
        LoginArgs(loginOutAndFinish()).launch(this)
    }

    private fun showMLottieRequestDialog() {
        //隐藏显示的页面  展示loading
        provideHiddenViewWhenLoading()?.forEach {
            it.visibility = View.INVISIBLE
        }
        (mLottieDialog == null).thenNoResult {
            // The cancelable flag is read only at creation, so later override results do not
            // change an existing dialog.
            mLottieDialog = LottieLoadingDialog(this, loadingDialogCancelable())
        }
        mLottieDialog?.show()
    }

    open fun provideHiddenViewWhenLoading(): List<View>? {
        return null
    }

    private fun dismissMLottieRequestDialog() {
        // Runs even when no dialog was ever shown; in that case only the listed views become
        // visible.
        provideHiddenViewWhenLoading()?.forEach {
            it.visibility = View.VISIBLE
        }
        (mLottieDialog != null).thenNoResult {
            mLottieDialog?.dismiss()
        }
    }

    open fun loadingDialogCancelable() = false

    /**
     * 监听edittext的焦点和字符输入变化
     */
    open fun addEditTextChangeListener(
        view: EditText,
        onFocusChange: (Boolean) -> Unit,
        onTextChange: (CharSequence?) -> Unit
    ) {
        // setOnFocusChangeListener replaces any earlier focus listener, but addTextChangedListener
        // adds another watcher. Calling this twice on one view therefore gives two text callbacks
        // per change.
        view.setOnFocusChangeListener { _, hasFocus -> onFocusChange(hasFocus) }
        view.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChange(s)
            }
        })
    }

    companion object {
        const val TAG = "OpenClickActivity_JPush"

        /**
         * Keys read from the notification JSON in handleOpenClick.
         */
        const val KEY_MSGID = "msg_id"
        const val KEY_WHICH_PUSH_SDK = "rom_type"
        const val KEY_TITLE = "n_title"
        const val KEY_CONTENT = "n_content"
        const val KEY_EXTRAS = "n_extras"
    }
}
