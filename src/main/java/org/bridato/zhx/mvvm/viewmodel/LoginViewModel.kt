/*
 * Runs the login, registration, SMS-code and password flows for the screens that observe its
 * LiveData fields. Most request methods show the loading dialog and call mloginModel through the
 * shared result helper. They pass lambdas for success data, an error code with a message, and a
 * thrown exception, and add each subscription to autoDisposable. Successful login and
 * forgetPassword both continue into checkPayAccount, which stores the user and then emits
 * loginResult and forgetPasswordSucc. A successful code request starts a separate countdown that
 * drives countDowntime and codeBtnEnable until it completes or dispose() cancels it.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jpush.android.api.JPushInterface

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.getString
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.verifyPhoneNum
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.result
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.mvvm.viewmodel.base.BaseUserInfoViewModel

class LoginViewModel(application: Application) : BaseUserInfoViewModel(application) {

    // 验证码倒计时上限（秒）
    private val mCodeMaxLimit = 61L

    // 验证码发送结果
    val codeSendSuccess = MutableLiveData<Pair<Boolean, String>>()

    // 按钮获取验证码
    val codeBtnEnable = MutableLiveData<Pair<Boolean, String>>()

    // 倒计时时间
    val countDowntime = MutableLiveData<Long>()

    // 登录结果
    val loginResult = MutableLiveData<Triple<Boolean, Int, String>>()

    // 设置 新密码结果
    val forgetPasswordSucc = MutableLiveData<Boolean>()

    // 设置 密码结果
    val setPasswordSucc = MutableLiveData<Boolean>()

    // 修改 密码结果
    val setNewPasswordSucc = MutableLiveData<Boolean>()

    // 验证码验证结果
    val validToken = MutableLiveData<Pair<Boolean, String>>()

    // 手机号是否已注册
    val phoneIsRegister = MutableLiveData<Boolean>()

    /**
     * Kept apart from autoDisposable so dispose() can cancel only the countdown; it is set back to
     * null after cancelling.
     */
    private var timerDisposable: Disposable? = null

    companion object {
        // 登录类型：密码
        const val LOGIN_TYPE_PWD = "1"

        // 登录类型：验证码
        const val LOGIN_TYPE_VERIFY_CODE = "2"

        // 一键登录
        const val LOGIN_TYPE_FAST_LOGIN = "3"
    }

    /**
     * 执行 倒计时定时器
     */
    fun startTimer(codeRemainTimes: Long) {
        // intervalRange emits 0 through codeRemainTimes-1, the first immediately and then one per
        // second; with 61 the values run 0..60.
        timerDisposable = Observable.intervalRange(0, codeRemainTimes, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                logI("开始倒计时 秒数：$it---------")
                // Converts the tick to seconds left: tick 0 gives 61-0-1 = 60 and the last tick,
                // 60, gives 0, after which completion re-enables the button.
                countDowntime.value = codeRemainTimes - it - 1
                // 设置按钮进入不可用状态
                codeBtnEnable.value = Pair(false, "")
            }, {
                // An error in the timer also re-enables the button, so it cannot stay disabled.
                codeBtnEnable.value = Pair(true, "")
            }, {
                // 设置按钮进入可用状态
                codeBtnEnable.value = Pair(true, "")
            })
    }

    /**
     * 检查支付平台 绑定账户
     */
    private fun checkPayAccount(userInfo: UserInfo, mobile: String = "", password: String = "", code: String = "", login: Boolean = true) {
        // Fetches the pay accounts bound to the user just returned by login or reset; each ?.
        // means that a missing API client skips the request chain.
        result(HttpRepository.getInstance().getApiClass {}?.getPayAccounts()?.transformThreadAndFlatMapLogin(loginOverTime), {
            setDialogShow(false)
        }, {
            val data = it.data
            UserManager.getInstance().updatePayAccountsAsync(data?.userPayAccounts)
            // faceTag falls back to false when the response has no data, and it is set before the
            // user is stored so the saved info includes it.
            userInfo.faceTag = data?.faceTag ?: false
            UserManager.getInstance().updateUserInfo(userInfo)

            getMallUserSign()

            // The register toast is chosen only when mobile, password and code are all non-empty,
            // as with login("138…", "pw", "1234"); otherwise it shows the login toast.
            // forgetPassword passes login = false and gets no toast here.
            if (login) {
                toastResId.value = if (mobile.isNotEmpty() && password.isNotEmpty() && code.isNotEmpty()) R.string.success_register else R.string.success_login
            }

            // Both results are set on every success whatever the login flag is, so observers of
            // either the login screen or the reset screen see completion.
            loginResult.value = Triple(true, -1, "")
            forgetPasswordSucc.value = true
        }, { code, msg ->
            setDialogShow(false)
            // Login failures carry the server code through loginResult; reset failures only toast,
            // and use error_reset when the message is null or empty.
            if (login) {
                loginResult.value = Triple(false, code, msg ?: "")
                msg?.let {
                    setToastText(it)
                }
            } else {
                msg?.let {
                    if (it.isEmpty()) {
                        setToastResId(R.string.error_reset)
                    } else {
                        setToastText(it)
                    }
                } ?: setToastResId(R.string.error_reset)
            }
        }, {
            setDialogShow(false)
            // A thrown error gives loginResult code -1 so observers can tell it from a server
            // error code.
            if (login) {
                logI(it.message, "登录失败：")
                toastResId.value = if (mobile.isNotEmpty() && password.isNotEmpty() && code.isNotEmpty()) R.string.error_register else R.string.error_login
                loginResult.value = Triple(false, -1, "")
            } else {
                setToastResId(R.string.error_reset)
            }
        })?.addTo(autoDisposable)
    }

    /**
     * 检查手机号是否注册
     */
    fun checkRegister(phone: String) {
        // Validation runs before the dialog opens, so an invalid number never shows a loading
        // state.
        if (!phone.verifyPhoneNum()) {
            toastResId.value = R.string.error_phone
            return
        }
        setDialogShow(true)
        result(mloginModel.checkRegister({
            setDialogShow(false)
        }, phone), {
            setDialogShow(false)
        }, {
            // Yields null when the data or its "register" key is missing.
            phoneIsRegister.value = it.data?.get("register")
        }, { code, msg ->
            if (code == 99) toastLongResId.value = R.string.code_error else msg?.let { setToastText(it) }
        }, {
            setDialogShow(false)
            toastResId.value = R.string.get_code_failure
        })?.addTo(autoDisposable)
    }

    /**
     * 校验验证码
     */
    fun checkVerifyCode(mobile: String, type: String, code: String) {
        setDialogShow(true)
        result(mloginModel.checkVerifyCode({ setDialogShow(false) }, mobile, type, code), { setDialogShow(false) }, {
            // validToken is emitted only when the response data is non-null.
            it.data?.let { dataMap ->
                validToken.value = Pair(true, dataMap["validToken"] ?: error(""))
            }
        }, { code, msg ->
            validToken.value = Pair(false, "")
            // Failure is emitted as Pair(false, "") before the toast, so observers always receive
            // a result.
            if (msg.isNullOrEmpty()) {
                setToastResId(R.string.verify_failed)
            } else {
                setToastText(msg)
            }
            logE("reset error, code = $code, msg = $msg")
        }, {
            validToken.value = Pair(false, "")
            setDialogShow(false)
            setToastResId(R.string.verify_failed)
            logE("reset throwable, $it")
        })?.addTo(autoDisposable)
    }

    /**
     * 调用获取验证码方法
     * @param phone 输入的手机号
     * @param type 调用验证码的类型
     */
    fun getCodeOperate(phone: String = "", type: String, extra1: String?, extra2: String?, extra3: String?, logined: Boolean = false) {
        logI("获取验证码方法执行-----------")
        // Logged-in callers skip phone validation, so the default empty phone passes when logined
        // is true.
        if (!logined && !phone.verifyPhoneNum()) {
            toastResId.value = R.string.error_phone
            return
        }
        result(mloginModel.getCode({
            setDialogShow(false)
        }, phone, type, extra1, extra2, extra3), {
            setDialogShow(false)
        }, {
            // The button is disabled and the countdown started only when the response carries
            // data.
            if (it.data != null) {
                codeSendSuccess.value = Pair(true, "")
                setToastText(getString(R.string.get_code_success, phone))
                // 设置按钮进入不可用状态
                codeBtnEnable.value = Pair(false, phone)
                logI("开始倒计时---------")
                // A limit of 61 makes the countdown show 60 down to 0.
                startTimer(mCodeMaxLimit)
            }
        }, { code, msg ->
            codeSendSuccess.value = Pair(false, msg ?: getString(R.string.get_code_failure))
            if (code == 99) toastLongResId.value = R.string.code_error else msg?.let { setToastText(it) }
            // 设置按钮进入可用状态
            codeBtnEnable.value = Pair(true, phone)
        }, {
            codeSendSuccess.value = Pair(false, getString(R.string.get_code_failure))
            logI(it.message, "获取短信在验证码失败")
            setDialogShow(false)
            toastResId.value = R.string.get_code_failure
            // 设置按钮进入可用状态
            codeBtnEnable.value = Pair(true, phone)
        })?.addTo(autoDisposable)
    }

    /**
     * 清除预登录信息
     */
    fun clearPreLogin() {
        JVerificationInterface.clearPreLoginCache()
    }

    /**
     * 取消倒计时
     */
    fun dispose() {
        // Disposing only if not already disposed; clearing the field afterwards makes repeated
        // calls no-ops.
        timerDisposable?.apply {
            if (!isDisposed) dispose()
        }
        timerDisposable = null
    }

    /**
     * 忘记密码
     */
    fun forgetPassword(mobile: String, password: String, validToken: String) {
        setDialogShow(true)
        result(mloginModel.forgetPassword({
            setDialogShow(false)
        }, mobile, password, validToken), {}, {
            // The entered mobile is written onto the returned user before it is stored. The push
            // alias is then set, shouldRefresh is posted, and the pay-account check runs with
            // login = false.
            it.data?.run {
                this.mobile = mobile
                UserManager.getInstance().updateUserInfo(this)
                JPushInterface.setAlias(ZApplication.getInstance(), 0, this.appPushAlias)
                LiveEventBus.get().with("shouldRefresh").postValue(true)
                getMallUserSign()
                checkPayAccount(this, login = false)
            }
        }, { code, msg ->
            msg?.let {
                if (it.isEmpty()) {
                    setToastResId(R.string.error_reset)
                } else {
                    setToastText(it)
                }
            } ?: setToastResId(R.string.error_reset)
            // The server message is toasted when present, with error_reset as the fallback; the
            // code is only logged.
            logE("reset error, code = $code, msg = $msg")
        }, {
            logE("reset throwable, $it")
        })?.addTo(autoDisposable)
    }

    /**
     * 登录
     */
    fun login(mobile: String = "", password: String = "", code: String = "", loginToken: String = "", type: String = "") {
        // The verify-code login needs exactly 4 characters, so "123" is rejected before any
        // request or dialog.
        if (type == LOGIN_TYPE_VERIFY_CODE && code.length != 4) {
            toastResId.value = R.string.error_code
            return
        }
        setDialogShow(true)
        result(mloginModel.login({
            setDialogShow(false)
        }, mobile, password, code, loginToken, type), {}, {
            it.data?.run {
                // The token is saved as an empty string when the response has none.
                SpHelper.getInstance().saveToken(token ?: "")
                logI(appPushAlias, "jPushAlias")
                JPushInterface.setAlias(ZApplication.getInstance(), 0, appPushAlias)
                LiveEventBus.get().with("shouldRefresh").postValue(true)
                // Passing mobile, password and code lets checkPayAccount choose between the
                // register and login messages.
                checkPayAccount(this, mobile, password, code)
            }
        }, { code, msg ->
            setDialogShow(false)
            // A server error sets the failure result directly, because checkPayAccount is never
            // reached.
            loginResult.value = Triple(false, code, msg ?: "")
            msg?.let {
                setToastText(it)
            }
        }, { setDialogShow(false) })?.addTo(autoDisposable)
    }

    /**
     * 预登录
     */
    fun preLogin() {
        // Pre-login runs only when JVerification reports the device as usable; 5000 is its timeout
        // in milliseconds, and the callback only logs the result.
        if (JVerificationInterface.checkVerifyEnable(getApplication())) {
            JVerificationInterface.preLogin(getApplication(), 5000) { code, token -> logI("获取手机号：code[$code],token=$token", "preLogin") }
        }
    }

    /**
     * 设置新密码
     */
    fun setNewPassword(password: String, validToken: String) {
        setDialogShow(true)
        result(mloginModel.setNewPassword({
            setDialogShow(false)
        }, password, validToken), { setDialogShow(false) }, {
            // Success needs non-null data; it shows modify_pwd_suc and sets setPasswordSucc.
            it.data?.let { dataMap ->
                toastResId.value = R.string.modify_pwd_suc
                setPasswordSucc.value = true
            }
        }, { code, msg ->
            if (msg.isNullOrEmpty()) {
                setToastResId(R.string.modify_pwd_error)
            } else {
                setToastText(msg)
            }
            logE("reset error, code = $code, msg = $msg")
        }, {
            setDialogShow(false)
            setToastResId(R.string.modify_pwd_error)
            logE("reset throwable, $it")
        })?.addTo(autoDisposable)
    }

    /**
     * 设置密码
     */
    fun setPassword(password: String) {
        setDialogShow(true)
        result(mloginModel.setPassword({
            setDialogShow(false)
        }, password), { setDialogShow(false) }, {
            // As in setNewPassword, success needs non-null data; it shows set_pwd_suc and sets
            // setPasswordSucc.
            it.data?.let { dataMap ->
                toastResId.value = R.string.set_pwd_suc
                setPasswordSucc.value = true
            }
        }, { code, msg ->
            if (msg.isNullOrEmpty()) {
                setToastResId(R.string.set_pwd_error)
            } else {
                setToastText(msg)
            }
            logE("reset error, code = $code, msg = $msg")
        }, {
            // A thrown error closes the dialog and shows set_pwd_error.
            setDialogShow(false)
            setToastResId(R.string.set_pwd_error)
            logE("reset throwable, $it")
        })?.addTo(autoDisposable)
    }
}
