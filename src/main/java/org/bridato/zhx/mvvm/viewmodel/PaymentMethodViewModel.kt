/*
 * Backs the payment-method screens: each public method shows a loading dialog, sends one request
 * through mModel or the API class with login-timeout handling, and publishes the outcome through
 * the LiveData fields observers read. Each request passes four lambdas to result, which handle, in
 * order, hiding the dialog, a successful response, a server error code with message, and a
 * throwable. Subscriptions go into autoDisposable so they are disposed with the view model.
 * Changing the default method, or releasing the current default account, deletes the stored QR
 * code seeds once per instance. WeChat signing fetches a path from the server and opens a WeChat
 * mini program with it.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable

import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.data.PayMethod
import org.bridato.zhx.db.AppDatabase
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.result
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.PaymentMethodModel

open class PaymentMethodViewModel(application: Application) : TravelQrCodeViewModel(application) {
    /**
     * Guards clearCodeSeedDao so the deletion is scheduled at most once per view model; it is set
     * right after subscribing, not when deletion completes, so a failed deletion is not retried.
     */
    private var hasCleared = false

    /**
     * The model gets loginOverTime, the same value passed to transformThreadAndFlatMapLogin for
     * the direct API calls below.
     */
    private val mModel = PaymentMethodModel(loginOverTime)

    /**
     * Holds 1 after the server confirms WeChat signing, and -1 after an error code or a throwable.
     */
    val weChatStatus = MutableLiveData<Int>()

    /**
     * Holds 0 on success and -1 on failure; for server code 1140 it holds 1140 itself, so
     * observers can tell that case apart.
     */
    val mReleasePayMethod = MutableLiveData<Int>()
    val mCancel = MutableLiveData<Boolean>()
    val mPayAccount = MutableLiveData<PayAccount>()
    val mPayMethod = MutableLiveData<PayMethod>()
    /**
     * Holds the userPayAccounts list from the same response stored in mPayMethod, and may be set
     * to null.
     */
    val mPayMethods = MutableLiveData<ArrayList<PayAccount>>()

    val mChangeDefaultPayMethod = MutableLiveData<Boolean>()

    val mInvoiceState = MutableLiveData<Boolean>()

    /**
     * 修改默认支付方式
     */
    fun changeDefaultPayMethod(payMethod: String) {
        setDialogShow(true)
        mModel.changeDefaultPayMethod({ setDialogShow(false) }, payMethod)
            .result({
                // Besides hiding the dialog, this callback clears the stored QR code seeds; repeat
                // calls are ignored by the hasCleared guard.
                clearCodeSeedDao()
                setDialogShow(false)
            }, {
                // Success, error code and throwable all set this to true, so it signals that the
                // request ended, not that it succeeded.
                mChangeDefaultPayMethod.value = true
            }, { code, msg ->
                "修改默认支付方式：$msg}".logE("changeDefaultPayMethod")
                setDialogShow(false)
                mChangeDefaultPayMethod.value = true
                // A null or empty server message falls back to the string resource.
                if (msg.isNullOrEmpty()) {
                    toastResId.value = R.string.error_change_default_pay_method
                } else toastMsg.value = msg
            }, {
                "修改默认支付方式：${it.message}}".logE("changeDefaultPayMethod")
                setDialogShow(false)
                mChangeDefaultPayMethod.value = true
                toastResId.value = R.string.error_change_default_pay_method
            })
            ?.addTo(autoDisposable)
    }

    /**
     * 校验微信签约状态
     */
    fun checkWeChatSignStatus(token: String, openId: String) {
        setDialogShow(true)
        mModel.checkWeChatSignStatus({ setDialogShow(false) }, token, openId)
            .result({
                setDialogShow(false)
            }, {
                "微信开通成功，通知服务器获取实名信息:${it.data}".logI()
                // Only the success callback sets 1; the throwable path also hides the dialog
                // before setting -1.
                weChatStatus.value = 1
            }, { code, msg ->
                "微信开通成功，通知服务器获取实名信息失败".logI()
                weChatStatus.value = -1
            }, {
                setDialogShow(false)
                weChatStatus.value = -1
                "微信开通成功，通知服务器获取实名信息:${it.message}".logI()
            })?.addTo(autoDisposable)
    }

    fun clearCodeSeedDao() {
        if (!hasCleared) {
            // The emitter completes without emitting a value, so the first subscribe lambda does
            // not log a count; a failing deleteAll is passed to onError instead.
            Observable.create<Long> {
                try {
                    AppDatabase.getInstance(ZApplication.getInstance()).qrCodeSeedDao().deleteAll()
                    it.onComplete()
                } catch (ex: Exception) {
                    it.onError(ex)
                }
            }.transformThread()
                .subscribe({
                    "insert map route success, num = $it".logI()
                }, {
                    "insert map route failure, error = $it".logI()
                }).addTo(autoDisposable)
            // Set synchronously after subscribe, before the background deletion has finished.
            hasCleared = true
        }
    }

    /**
     * 获取所有方式
     */
    fun getPayAccounts(isRefresh: Boolean = false) {
        // A refresh skips showing the dialog, but the callbacks still hide it, which is harmless
        // if it is not shown.
        if (!isRefresh) {
            setDialogShow(true)
        }
        // The safe calls let a null API class skip the request; the lambda passed here hides the
        // dialog.
        HttpRepository.getInstance().getApiClass { setDialogShow(false) }
            ?.getPayAccounts()?.transformThreadAndFlatMapLogin(loginOverTime)
            .result({
                setDialogShow(false)
            }, {
                val data = it.data
                // mPayMethod gets the whole response data and mPayMethods only its account list,
                // so both stay in step.
                mPayMethod.value = data
                mPayMethods.value = data?.userPayAccounts
            }, { code, message ->
                setDialogShow(false)
                if (message.isNullOrEmpty()) {
                    toastResId.value = R.string.error_get_pay_list
                } else {
                    toastMsg.value = message
                }
            }, {
                setDialogShow(false)
                toastResId.value = R.string.error_get_pay_list
            })?.addTo(autoDisposable)
    }

    /**
     * 获取开票状态
     */
    fun getInvoiceState() {
        // Shows no dialog and ignores error codes and throwables, so mInvoiceState keeps its
        // previous value on failure.
        mModel.getInvoiceStatus().result({
        }, {
            it.data?.let {
                // Reads the "status" entry of the response map; a missing key yields null.
                mInvoiceState.value = it["status"]
            }
        }, { _, _ ->

        }, {

        })?.addTo(autoDisposable)
    }

    /**
     * 取消解约
     */
    fun cancelReleasePayMethod(payAccountId: String) {
        setDialogShow(true)
        getApiClass({ setDialogShow(false) }, true)
            ?.cancelReleasePayMethod(payAccountId)?.transformThreadAndFlatMapLogin(loginOverTime)
            .result({
                setDialogShow(false)
            }, {
                // The success toast shows for any successful response, but mCancel becomes true
                // only when the data holds a userPayAccount entry.
                toastResId.value = R.string.success_cancelling
                if (it.data?.get("userPayAccount") != null) {
                    mCancel.value = true
                }
            }, { code, msg ->
                setDialogShow(false)
                if (msg.isNullOrEmpty()) {
                    toastResId.value = R.string.error_cancelling
                } else {
                    toastMsg.value = msg
                }
                // Error code and throwable both report false, so observers get one failure signal.
                mCancel.value = false
                "$code   $msg 支付方式详情".logI()
            }, {
                setDialogShow(false)

                toastResId.value = R.string.error_cancelling
                ("${it.message} 支付方式详情").logI()

                mCancel.value = false
            })?.addTo(autoDisposable)
    }

    /**
     * 支付方式解约
     */
    fun releasePayMethod(payAccountId: String) {
        setDialogShow(true)
        mModel.releasePayMethod({ setDialogShow(false) }, payAccountId)
            .result({
                setDialogShow(false)
            }, {
                // Seeds are cleared only when the released account is the user's default;
                // releasing id "7" while the default id is "7" clears them, any other id does not.
                val default = UserManager.getInstance().getDefaultPayAccount()
                if (default != null && default.id == payAccountId) {
                    clearCodeSeedDao()
                }
                mReleasePayMethod.value = 0
            }, {code,msg->
                "微信解约：$msg}".logE("releaseWXPay")
                setDialogShow(false)
                // Code 1140 shows no toast and is forwarded as is; any other code becomes -1 with
                // a toast.
                if (code != 1140) {
                    mReleasePayMethod.value = -1
                    if (msg.isNullOrEmpty()) {
                        toastResId.value = R.string.error_wx_pay_release
                    } else {
                        toastMsg.value = msg
                    }
                } else {
                    mReleasePayMethod.value = code
                }

            }, {
                "微信解约：${it.message}}".logE("releaseWXPay")
                setDialogShow(false)
                // A throwable always uses the fixed string resource, never a server message.
                mReleasePayMethod.value = -1
                toastResId.value = R.string.error_wx_pay_release
            })?.addTo(autoDisposable)
    }

    /**
     * 获取支付方式详情
     */
    fun getPaymentMethodDetail(payAccountId: String) {
        setDialogShow(true)
        getApiClass({ setDialogShow(false) }, true)
            ?.getPaymentMethodDetail(payAccountId)?.transformThreadAndFlatMapLogin(loginOverTime)
            ?.result({
                setDialogShow(false)
            }, {
                val data = it.data
                val payAccount = data?.get("userPayAccount")
                // A response without userPayAccount leaves mPayAccount unchanged, so observers see
                // no update.
                if (payAccount != null) {
                    mPayAccount.value = payAccount
                }
            }, { code, msg ->
                setDialogShow(false)
                if (msg.isNullOrEmpty()) {
                    toastResId.value = R.string.error_get_pay_detail
                } else {
                    toastMsg.value = msg
                }
                "$code   $msg 支付方式详情".logI()
            }, {
                setDialogShow(false)
                toastResId.value = R.string.error_get_pay_detail
                ("${it.message} 支付方式详情").logI()
            })?.addTo(autoDisposable)
    }


    /**
     * 获取微信签约参数
     */
    fun getWXPaySignPara() {
        setDialogShow(true)
        mModel.getWXPaySignPara({
            setDialogShow(false)
        }).result({
            setDialogShow(false)
        }, {
            // If data or its url entry is missing, no mini program is launched and no toast is
            // shown.
            it.data?.let {
                "申请微信签约参数返回：${it["url"]}".logE("PaymentMethodViewModel")
                it["url"]?.let {
                    startWxMiniProgramSign(it)
                }
            }
        }, { _, msg ->
            setDialogShow(false)
            "申请微信签约参数异常：$msg}".logE("PaymentMethodViewModel")
            // An error code shows error_wx_pay, while a throwable below shows error_server.
            toastResId.value = R.string.error_wx_pay
        }, {
            setDialogShow(false)
            toastResId.value = R.string.error_server
            "申请微信签约参数错误：${it.message}}".logE("PaymentMethodViewModel")
        })?.addTo(autoDisposable)
    }

    /**
     * 开始微信签约
     */
    fun startWxMiniProgramSign(sign: String) {
        "跳转微信id:${ZApplication.getInstance().weChatId}".logI()
        // Creates a new API instance on each call with the application's weChatId.
        val api = WXAPIFactory.createWXAPI(
            ZApplication.getInstance(),
            ZApplication.getInstance().weChatId
        )
        // The server's url value becomes the mini program page path.
        val request = WXLaunchMiniProgram.Req().apply {
            userName = "YOUR_MINI_PROGRAM_ID" //小程序原始ID
            path = sign   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            "微信签约path：$path".logI()
            // WX_MINI chooses between the release and the preview mini program.
            miniprogramType =
                BuildConfig.WX_MINI.thenWithReturn { WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE } elseWithReturn { WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW }
            "跳转微信type:$miniprogramType".logI()/* 可选打开 开发版，体验版和正式版*/
        }
        //拉起小程序
        if (!api.sendReq(request)) {
            // Any false return from sendReq is reported with the not-installed message.
            setToastResId(R.string.not_install_wx)
        }
    }

    /**
     * Tells the TravelQrCodeViewModel base that this view model is not the QR code one.
     */
    override fun isQRCodeViewModel(): Boolean {
        return false
    }
}
