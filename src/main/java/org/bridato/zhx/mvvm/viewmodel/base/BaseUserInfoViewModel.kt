/*
 * A base ViewModel that loads the signed-in user's profile from the server or from the local
 * database, can chain a payment-account request onto that load, and runs the mall sign-and-login
 * flow plus several mall lookups. Results go out through LiveData fields for observers to read.
 * updateInfo tells whether a profile refresh finished, and updateUserInfo carries the merged
 * profile. getUserInfo and checkPayAccount share the isLoading flag, so only one refresh runs at a
 * time. getMallUserSign stores the sign and, when no mall token is saved, leads through
 * startMallLogin to mallLogin, which saves the returned token.
 */
package org.bridato.zhx.mvvm.viewmodel.base

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.mall.shankuang.data.MallResponseData
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.MallConfigInstance
import org.bridato.zhx.data.PayMethod
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.data.mall.MallConfigData
import org.bridato.zhx.data.mall.MallLoginRequestBody
import org.bridato.zhx.data.mall.MallLoginResout
import org.bridato.zhx.data.mall.MyOderTypeData
import org.bridato.zhx.db.AppDatabase
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.mallRequest
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.result
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.http.transformThreadAndFlatMapMallLogin
import org.bridato.zhx.mvvm.model.LoginModel

open class BaseUserInfoViewModel(application: Application) : BaseViewModel(application) {
    //商城优惠
    val mallDiscountPrince = MutableLiveData<MallConfigData>()
    //商城配置
    var mallConfigData = MutableLiveData<MallConfigData>()
    /**
     * Built on first use with loginOverTime; mallLogin, getDiscountPrince and getMallConfig all
     * send their requests through this one instance.
     */
    val mloginModel: LoginModel by lazy { LoginModel(loginOverTime) }
    //乘车金
    val carRideData by lazy { MutableLiveData<MallConfigData>()  }

    /**
     * Guard shared by getUserInfo and checkPayAccount. It stays set across the chained pay-account
     * request, so a second getUserInfo call is ignored until that request ends.
     */
    private var isLoading = false
    /**
     * Set to true when a refresh ends, even when only the pay-account step failed. Set to false
     * when the profile request itself fails.
     */
    val updateInfo = MutableLiveData<Boolean>()
    val userInfo by lazy { MutableLiveData<UserInfo>() }
    /**
     * Only set while the user is still logged in. It is cleared to null by the getApiClass block
     * when getPayMethod is true.
     */
    val updateUserInfo by lazy { MutableLiveData<UserInfo>() }
    val mallOrderList by lazy { MutableLiveData<List<MyOderTypeData>>() }
    /**
     * Fetches pay accounts, copies faceTag into info, then saves info to UserManager. The success,
     * code-error and throwable branches all save the profile and set updateInfo, so a failed
     * pay-account call still stores the profile from getUserInfo.
     */
    private fun checkPayAccount(isShowDialog: Boolean = false, info: UserInfo) {
        if (isShowDialog) {
            setDialogShow(true)
        }
        val disposable =
            HttpRepository.getInstance().getApiClass {
                isShowDialog.thenNoResult { setDialogShow(false) }
                isLoading = false
            }?.getPayAccounts()?.transformThreadAndFlatMapLogin(
                loginOverTime
            )
                .result({
                    isShowDialog.thenNoResult { setDialogShow(false) }
                    isLoading = false
                }, { data: ResponseData<PayMethod> ->
                    if (UserManager.getInstance().hasLogin()) {
                       UserManager.getInstance().updatePayAccountsAsync(data.data?.userPayAccounts);
                        // A missing faceTag is stored as false.
                        info.faceTag = data.data?.faceTag?: false
                        UserManager.getInstance().updateUserInfo(info)
                        updateUserInfo.value = info
                    }
                    updateInfo.value = true
                }, { code: Int, errorMsg: String? ->
                    if (UserManager.getInstance().hasLogin()) {
                        UserManager.getInstance().updateUserInfo(info)
                        updateUserInfo.value = info
                    }
                    updateInfo.value = true
                }) {
                    isLoading = false
                    if (UserManager.getInstance().hasLogin()) {
                        UserManager.getInstance().updateUserInfo(info)
                        updateUserInfo.value = info
                    }
                    updateInfo.value = true
                    isShowDialog.thenNoResult {
                        setDialogShow(false)
                    }
                }
        disposable?.addTo(autoDisposable)
    }

    fun getUserInfo(isShowDialog: Boolean = false, getPayMethod: Boolean = true) {
        // A call made while a refresh is running returns at once and emits nothing.
        if (isLoading) {
            return
        }
        isLoading = true
        isShowDialog.thenNoResult { setDialogShow(true) }
        val disposable = HttpRepository.getInstance()
            .getApiClass {
                isLoading = false
                updateInfo.value = false
                isShowDialog.thenNoResult { setDialogShow(false) }
                if (getPayMethod) {
                    updateUserInfo.value = null
                }
            }
            ?.getUserInfo()
            ?.transformThreadAndFlatMapLogin(loginOverTime)
            .result({
                isShowDialog.thenNoResult { setDialogShow(false) }
            }, { data: ResponseData<UserInfo> ->
                isLoading = getPayMethod && data.data != null
                data.data?.apply {
                    // fall back to the locally stored app token when the server returns none
                    (token == null || TextUtils.isEmpty(token)).thenNoResult {
                        token = UserManager.getInstance().appToken ?: ""
                    }
                    if (getPayMethod) {
                        // Hands the profile to checkPayAccount, which saves it, emits it and
                        // releases isLoading.
                        checkPayAccount(isShowDialog, this)
                    } else {
                        // Without the pay step, the profile is saved directly and updateUserInfo
                        // is left untouched.
                        UserManager.getInstance().updateUserInfo(this)
                        updateInfo.value = true
                    }
                }
            }, { code: Int, errorMsg: String? ->
                isShowDialog.thenNoResult { setDialogShow(false) }
                isLoading = false
                updateInfo.value = false
            }){
                isLoading = false
                updateInfo.value = false
                isShowDialog.thenNoResult { setDialogShow(false) }
            }
        disposable?.addTo(autoDisposable)
    }

    fun getUserInfoFromDb() {
        // Reads the stored users from Room and publishes the first row, or null when the list is
        // empty or the query errors.
        val disposable = AppDatabase.getInstance(ZApplication.getInstance()).userDao().getUser()
            .transformThread()
            .subscribe({ userInfos ->
                logI("getUserInfoFromDb :$userInfos","db")
                (userInfos != null && !userInfos.isEmpty()).thenNoResult {
                    userInfo.value = userInfos[0]
                }.elseNoResult {
                    userInfo.value = null
                }

            }) { t ->
                userInfo.value = null
            }
        disposable.addTo(autoDisposable)
    }

    /** done: runs once the request has answered (UserManager.mMallSign set when the sign came) */
    fun getMallUserSign(done: () -> Unit = {}) {

        val mallUserSign = HttpRepository.getInstance().getApiClass {
        }?.getMallUserSign()?.transformThreadAndFlatMapLogin(loginOverTime)
        // done is invoked in the success, code-error and throwable handlers, but not in the first
        // handler.
        mallUserSign.result({
        },{data :ResponseData<Map<String,String>> ->
            data.data?.let {
                logE("获取商城签名成功")
                val encryptedData = it["signStr"]
                // Stores an empty string when signStr is absent, while mMallSign is set to null in
                // that case.
                SpHelper.getInstance().updateMallSign(encryptedData?:"")
                UserManager.mMallSign = encryptedData
                if (encryptedData != null) {
                    // A mall login is attempted only when the saved mall token is empty. Otherwise
                    // the stored sign is kept and no request is sent.
                    SpHelper.getInstance().mallToken!!.isEmpty().let {token ->
                        if (token){
                            logE("开始商城登录操作")
                            startMallLogin(encryptedData)
                        }else{
                            logE("获取到本地商城签名,不进行登录")
                        }
                    }
                }else{
                    logE("签名获取为空")
                }
            }
            done()
        },{code,msg -> done()
        },{ done() })
    }

    private fun startMallLogin(signStr: String?) {
        logE(signStr,"startMallLogin")
        // A null sign builds no request.
        signStr?.let {
            val params = MallLoginRequestBody()
            params.location = UserManager.getInstance().location
            params.encryptedData = signStr
            params.appKey = "YOUR_MALL_APP_KEY"
            // Kotlin's toString on a null receiver returns the text "null". So a missing certName,
            // mobile or userId is sent as that literal string.
            params.nickName = UserManager.getInstance().userRealInfoMap?.get("certName").toString()
            params.mobile = UserManager.getInstance().loginInfo?.mobile.toString()
            params.thirdUserCode = UserManager.getInstance()?.userId.toString()
            mallLogin(params)
        }
    }

    fun mallLogin(mallRequestBody: MallLoginRequestBody){
        // If malllogin returns null, nothing is sent and no callback runs.
        mloginModel.malllogin(mallRequestBody)?.apply {
            mallRequest({
            },{data: MallResponseData<MallLoginResout>? ->
                data!!.data?.token?.apply {
                    SpHelper.getInstance().setMallToken(this)
                }
                logE("商城登录成功保存token")
            },{code, msg ->
                logE("商城登录失败== $code, $msg")
            },{
                logE("商城登录失败= $it")
            })
        }
    }

    fun getDiscountPrince(){
        mloginModel.getDiscountPrince(loginOverTime)?.apply {
           mallRequest({
           },{data: MallResponseData<MallConfigData>? ->
               mallDiscountPrince.value= data!!.data
               logE("商城优惠取成功${data!!.data}")
           },{code, msg ->
               logE("商城优惠取失败== $code, $msg")
           },{
               logE("商城优惠取失败= $it")
           })
        }
    }

    /**
     * type defaults to "flag" and is passed unchanged to the model's config request.
     */
    fun getMallConfig(type: String = "flag") {
        mloginModel.getMallConfig(type)?.apply {
            mallRequest({
            },{data: MallResponseData<MallConfigData>? ->
                mallConfigData.value= data!!.data
                // The config is also pushed to the shared MallConfigInstance. Both failure
                // branches push null there and to mallConfigData, so listeners see a cleared
                // config instead of a stale one.
                MallConfigInstance.getInstance().sendConfigData(data!!.data)
                logE("商城配置获取成功${data!!.data}")
            },{code, msg ->
                mallConfigData.value= null
                MallConfigInstance.getInstance().sendConfigData(null)
                logE("商城配置获取失败== $code, $msg")
            },{
                mallConfigData.value= null
                MallConfigInstance.getInstance().sendConfigData(null)
                logE("商城配置获取失败= $it")
            })
        }
    }

    fun getCarRide(){
        // Unlike the other mall calls, this one goes through transformThreadAndFlatMapMallLogin.
        // Its subscription is added to autoDisposable.
        HttpRepository.getInstance().getApiClass {
        }?.getCarRide()?.transformThreadAndFlatMapMallLogin(
            loginOverTime)?.mallRequest({
        },{data: MallResponseData<MallConfigData>? ->
            carRideData.postValue(data!!.data)
        },{code, msg ->
            toastMsg.value=msg
            logE("获取乘车金异常== $code, $msg")
        },{
            logE("获取乘车金异常= $it")
        })?.addTo(autoDisposable)
    }

    fun getMallOrderList(){
        // Builds five fixed entries: order pages for statuses 0, 2, 3 and 4, then the after-sale
        // page. Each has appComing=1 and the current plat appended, and a second argument of 0.
        // With plat "p", the first path is "/mall-client/order/?orderStatus=0&appComing=1&plat=p".
        val list= mutableListOf<MyOderTypeData>()
        list.add(MyOderTypeData("/mall-client/order/?orderStatus="+"0"+"&appComing=1"+"&plat="+UserManager.getInstance().plat,0))
        list.add(MyOderTypeData("/mall-client/order/?orderStatus="+"2"+"&appComing=1"+"&plat="+UserManager.getInstance().plat,0))
        list.add(MyOderTypeData("/mall-client/order/?orderStatus="+"3"+"&appComing=1"+"&plat="+UserManager.getInstance().plat,0))
        list.add(MyOderTypeData("/mall-client/order/?orderStatus="+"4"+"&appComing=1"+"&plat="+UserManager.getInstance().plat,0))
        list.add(MyOderTypeData("/mall-client/afterSale/?"+"appComing=1"+"&plat="+UserManager.getInstance().plat,0))
        mallOrderList.value = list
    }
}
