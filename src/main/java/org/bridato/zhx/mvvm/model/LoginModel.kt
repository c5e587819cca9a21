/*
 * Wraps the login and account API calls: SMS codes, login or registration, password setting and
 * reset, a registration check and a few mall endpoints. Each method gets the API object from
 * getApiClass and returns null if that is null; otherwise it returns the call's Observable run
 * through transformThread. The one exception is getDiscountPrince, which uses
 * transformThreadAndFlatMapMallLogin. Some methods check UserManager.hasLogin() at the moment they
 * are called to choose between the logged-in and anonymous endpoints. Every password parameter
 * goes through getMessageDigest before it is sent.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.data.mall.MallLoginRequestBody
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.extentions.getMessageDigest
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapMallLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

class LoginModel(loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    /**
     * When logged in, only type is sent and mobile, ticket, randStr and scene are ignored. When
     * logged out, a null ticket, randStr or scene is sent as an empty string. The trailing
     * transformThread applies to whichever branch runs.
     */
    fun getCode(networkErrorHandle: () -> Unit, mobile: String, type: String, ticket: String?, randStr: String?, scene: String?):
            Observable<ResponseData<Map<String, String>>>? =
            getApiClass(this, networkErrorHandle, true)?.run {
                (if (UserManager.getInstance().hasLogin())
                    getCodeWithLogin(type) //请求登陆接口
                else
                    getCode(mobile, type, ticket
                            ?: "", randStr ?: "", scene ?: "")//请求未登录接口

                )?.transformThread()

            }

    /**
     * The login state decides only the path string: a logged-in user hits "valid-code-login",
     * anyone else "valid-code". The phone, type and code arguments are passed through unchanged.
     */
    fun checkVerifyCode(networkErrorHandle: () -> Unit, moble: String, type: String, code: String): Observable<ResponseData<Map<String, String>>>? =
            getApiClass(this, networkErrorHandle, true)?.checkVerifyCode(
                    if (UserManager.getInstance().hasLogin())
                        "/platform/usercenter/sms/valid-code-login" else "/platform/usercenter/sms/valid-code"
                    , moble, type, code)?.transformThread()

    /** 登陆 注册*/
    fun login(networkErrorHandle: () -> Unit, mobile: String, password: String, code: String, loginToken: String, type: String):
            Observable<ResponseData<UserInfo>>? =
            getApiClass(this, networkErrorHandle, true)?.run {
                // Only the password is digested; mobile, code, loginToken and type are forwarded
                // as given.
                login(mobile, password.getMessageDigest(), code, loginToken, type)?.transformThread()
            }


    /** 设置新密码*/
    fun setPassword(networkErrorHandle: () -> Unit, password: String): Observable<ResponseData<Map<String, String>>>? =
            getApiClass(this, networkErrorHandle, true)?.setPassWord(password.getMessageDigest())
                    ?.transformThread()

    /** 检查是否注册*/
    fun checkRegister(networkErrorHandle: () -> Unit, mobile: String): Observable<ResponseData<Map<String, Boolean>>>? =
            getApiClass(this, networkErrorHandle, true)?.checkRegister(UserManager.getInstance().encrypt(mobile))
                    ?.transformThread()

    /** 忘记密码*/
    fun forgetPassword(networkErrorHandle: () -> Unit, moble: String, password: String, validToken: String): Observable<ResponseData<UserInfo>>? =
            getApiClass(this, networkErrorHandle, true)
                    ?.run { forgetPassword(moble, password.getMessageDigest(), validToken) }
                    ?.transformThread()

    /**
     * This differs from setPassword in also sending validToken next to the digested password.
     */
    fun setNewPassword(networkErrorHandle: () -> Unit, password: String, validToken: String): Observable<ResponseData<Map<String, String>>>? =
            getApiClass(this, networkErrorHandle, true)
                    ?.setNewPassWord(password.getMessageDigest(), validToken)?.transformThread()

    /**
     * This uses the two-argument getApiClass with no network error handler. The LiveData passed
     * here, not the one given to the constructor, goes to transformThreadAndFlatMapMallLogin.
     */
    fun getDiscountPrince(loginOverTime: MutableLiveData<Int>) = getApiClass(this, false)?.getDiscountPrince()?.transformThreadAndFlatMapMallLogin(loginOverTime)

    /**
     * The return type is inferred, and there is no network error callback, so a caller needs to
     * handle a null result itself.
     */
    fun getMallConfig(type:String) = getApiClass(this, false)?.getMallConfig(type)?.transformThread()
    fun malllogin(mallRequestBody: MallLoginRequestBody) =getApiClass(this, false)?.mallLogin(mallRequestBody)?.transformThread()


}
