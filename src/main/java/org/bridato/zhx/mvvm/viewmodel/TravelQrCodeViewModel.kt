/*
 * Runs a transit QR-code screen. It takes the user's default pay account and either builds a code
 * from a cached seed or fetches a new seed from the server. Code, error, loading and login states
 * are published through the LiveData in mPropertyData. Once a code is set, a one-shot RxJava timer
 * waits the seed's autoRefreshTime seconds and calls generateQrCode again, so codes keep renewing
 * until onPause or manualRefresh cancels it. onResume restarts the flow only after mHasInitData is
 * set, and flags such as isGettingSeed, isQrCodeGenerateSu and isGetSeedError decide which branch
 * it takes. Home notices and a WeChat mini-program launch for payment share the same
 * autoDisposable.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.HomeNotices
import org.bridato.zhx.data.QrCodeSeed
import org.bridato.zhx.db.AppDatabase
import org.bridato.zhx.db.repository.QrCodeRepository
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.ErrorConsumer
import org.bridato.zhx.http.MConsumer
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.isNetWorkIsConnected
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.HomePageModel
import org.bridato.zhx.mvvm.model.QrCodeModel

/**
 * Open so subclasses can override isQRCodeViewModel and onResume; the error-type constants below
 * are also the server codes passed straight to showErrorLayout.
 */
open class TravelQrCodeViewModel(application: Application) : MallViewModel(application) {

    companion object {
        const val ERROR_TYPE_NO_ERROR = -1 //没有出错
        const val ERROR_TYPE_NOT_LOGIN = 1100 //未登录
        const val ERROR_TYPE_PARAMETER_ERROR = 1101//参数错误
        const val ERROR_TYPE_NEED_COMPLETE_JOURNEY = 1106//上一个行程未完成
        const val ERROR_TYPE_NOT_OPEN_METHOD = 1109//未开通任意一种支付方式
        const val ERROR_TYPE_CURRENT_PAY_METHOD_NOT_EXIST = 1117//没有找到默认的支付方式
        const val ERROR_TYPE_GENERATE_CODE_FAILED = 1118//生成二维码失败
        const val ERROR_TYPE_CURRENT_PAY_METHOD_RELEASING = 1122//当前支付方式支付管道不可用
        const val ERROR_TYPE_CURRENT_PAY_METHOD_IS_NOT_DEFAULT = 1123//当前使用的支付方式不是默认支付方式
        const val ERROR_TYPE__NEED_COMPENSATE = 1154
        const val ERROR_TYPE_DRAGON_NEED_REPLENISHMENT =
            1142
        const val ERROR_TYPE_WALLET_NEED_REPLENISHMENT =
            1141//用户的钱包余额不够
        const val ERROR_TYPE_WE_CHAT_NEED_REPLENISHMENT =
            1140//用户的微信余额不够
        const val ERROR_TYPE_FORBID = 1160
    }

    /**
     * The LiveData the view observes, plus qrCodeState, which mirrors the last state shown.
     */
    val mPropertyData =
        TravelQrCodeViewModelData()
    private val mWeChatMiniProgramId = "YOUR_MINI_PROGRAM_ID"
    /**
     * True from startTimer2Refresh until the timer fires, fails or dispose cancels it; onPause
     * only disposes while it is set.
     */
    private var isTimerRunning = false
    /**
     * Set only in setQrCode and cleared on every failure path; onResume uses it to tell "code
     * already shown" from "never generated".
     */
    internal var isQrCodeGenerateSu = false
    /**
     * Set true only when a seed request throws for a logged-in user; onResume then replays the
     * current error layout instead of requesting again, and onPause clears it.
     */
    internal var isGetSeedError = false
    /**
     * When non-null, generateQrCode builds the code locally instead of asking the server.
     */
    internal var mQrCodeSeed: QrCodeSeed? = null
    private var mTimeDispose: Disposable? = null
    /**
     * Snapshot of the default payment method taken in onPause and compared in onResume.
     */
    private var mDefaultPaymentMethod = ""
    private val mQrCodeModel by lazy { QrCodeModel(this@TravelQrCodeViewModel.loginOverTime) }
    private var hasCheckPayAccount = false
    /**
     * Guards getQrCodeServer and getWXSignCode so that only one seed or sign-code request runs at
     * a time.
     */
    internal var isGettingSeed = false
    var mHasInitData = false
    internal var qrCodeRepository: QrCodeRepository

    /**
     * Kotlin runs initializers in declaration order, so the repository is assigned here before the
     * later init block uses it.
     */
    init {
        qrCodeRepository = QrCodeRepository.getInstance(
            AppDatabase.getInstance(ZApplication.getInstance()).qrCodeSeedDao()
        )
    }

    open fun isQRCodeViewModel(): Boolean {
        return true
    }

    private val mHomeModel by lazy { HomePageModel(this@TravelQrCodeViewModel.loginOverTime) }
    val notices = MutableLiveData<HomeNotices?>()

    /**
     * Seconds the phone clock may differ from the server's before QrCodeSeedHandler refuses a seed.
     */
    internal val mSystemDiffTime = 60

    /**
     * isQRCodeViewModel is open and is called during construction, so an override runs before the
     * subclass's own fields are initialised. Failures while loading stored seeds are ignored by
     * the empty error consumer.
     */
    init {
        if (isQRCodeViewModel()) {
            qrCodeRepository.getAllQrCodeSeeds(SeedsConsumer(this), Consumer { })
        }
    }

    /**
     * Works when no timer exists; clearing the reference and flag lets the next setQrCode start a
     * fresh timer.
     */
    private fun dispose() {
        mTimeDispose?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        mTimeDispose = null
        isTimerRunning = false
    }

    /**
     * Only pay methods "001", "002" and "003" lead to a code. Any other value, including null when
     * there is no account, shows ERROR_TYPE_NOT_OPEN_METHOD only if the user has some pay method;
     * otherwise nothing changes.
     */
    private fun generateQrCode() {
        val payAccount = UserManager.getInstance().defaultPayAccount
        logI("${payAccount}---", "defaultPaymentMethod")
        mPropertyData.currentPaymentMethod.value = payAccount?.payMethod

        when (payAccount?.payMethod) {
            "001",
            "002",
            "003" -> {
                logI("${mQrCodeSeed}---", "mQrCodeSeed")
                (mQrCodeSeed != null).thenNoResult {
                    // payAccount is non-null here because its payMethod matched one of the strings
                    // above.
                    GenerateQrCodeAction(this, payAccount!!).invoke()
                }.elseNoResult {
                    // With no seed in memory, a new one is requested from the server.
                    getQrCodeServer(
                        payAccount?.payMethod!!,
                        payAccount?.channelNo ?: ""
                    )
                }
            }
            else -> {
                //支付方式不存在
                UserManager.getInstance().hasPayMethods().thenNoResult {
                    showErrorLayout(ERROR_TYPE_NOT_OPEN_METHOD)
                }
            }
        }
    }

    internal fun getQrCodeServer(
        payMethod: String,
        channelNo: String,
        isShowLoading: Boolean = true
    ) {
        // A call made while a request is in flight is dropped; the callbacks below clear the flag
        // so a later tap can retry.
        if (isGettingSeed) {
            return
        }
        isGettingSeed = true
        if (isShowLoading) {
            showLoadingView()
        }
        val disposable = mQrCodeModel.getQrCodeCipherText2(
            {
                this@TravelQrCodeViewModel.isGettingSeed = false
                isQrCodeGenerateSu = false
                setToastResId(R.string.retry_by_click_screen)
                showRetryView()
            }
            , payMethod, channelNo
        )
            .result({
                this@TravelQrCodeViewModel.isGettingSeed = false//为了重试
            }, {
                this@TravelQrCodeViewModel.isGettingSeed = false
                QrCodeSeedHandler(this@TravelQrCodeViewModel).invoke(it)
            }, { code, msg ->
                logI("获取生码种子errorCode:$code   errorMsg:$msg")
                this@TravelQrCodeViewModel.isGetSeedError = false
                isQrCodeGenerateSu = false
                // The server's error code is used directly as the error-layout type.
                showErrorLayout(code)
            }, { t ->
                if (UserManager.getInstance().hasLogin()) {
                    this@TravelQrCodeViewModel.isGetSeedError = true
                    showRetryView()
                }
                this@TravelQrCodeViewModel.isGettingSeed = false
                isQrCodeGenerateSu = false
                setToastResId(R.string.error_generate_code)
            })
        // The model may return no disposable, hence the null-safe add.
        disposable?.addTo(autoDisposable)
    }

    /**
     * mQrCodeSeed must be non-null, or the !! below throws. This shares the isGettingSeed guard
     * with getQrCodeServer, so the two never overlap; on error the flag is reset and the retry
     * view is shown.
     */
    internal fun getWXSignCode() {

        if (isGettingSeed) {
            return
        }
        isGettingSeed = true
        mQrCodeModel.createCodeContent(mQrCodeSeed!!)
            .subscribe(WXSignCodeConsumer(this), Consumer {
                this@TravelQrCodeViewModel.isGettingSeed = false
                it.message?.let {
                    this@TravelQrCodeViewModel.toastMsg.postValue(it)
                }
                this@TravelQrCodeViewModel.isQrCodeGenerateSu = false
                showRetryView()
            }).addTo(autoDisposable)
    }

    /**
     * Gives this setter a JVM name distinct from the setter generated for the var mQrCodeSeed.
     */
    @JvmName("setSeedValue")
    internal fun setMQrCodeSeed(value: QrCodeSeed?) {
        mQrCodeSeed = value
    }

    val seed: QrCodeSeed?
        get() = mQrCodeSeed

    /**
     * Marks the state as success, publishes the code, blocks screenshots and re-arms the refresh
     * timer.
     */
    internal fun setQrCode(code: String) {
        mPropertyData.qrCodeState = ERROR_TYPE_NO_ERROR
        mPropertyData.qrCodeData.setValue(code)
        isQrCodeGenerateSu = true
        if ("product" == "product") {
            mPropertyData.canScreenShot.setValue(false)
        }
        // Cancelling first keeps at most one refresh timer pending.
        dispose()

        startTimer2Refresh()
    }

    private fun showErrorLayout(errorType: Int) {
        this@TravelQrCodeViewModel.mPropertyData.qrCodeState = errorType
        this@TravelQrCodeViewModel.mPropertyData.showErrorLayout.setValue(errorType)
    }

    private fun showLoadingView() {
        this@TravelQrCodeViewModel.mPropertyData.showLoadingViewState.setValue(true)
    }

    private fun showLoginState(hasLogin: Boolean) {
        this@TravelQrCodeViewModel.mPropertyData.showLoginState.setValue(hasLogin)
    }

    /**
     * ERROR_TYPE_PARAMETER_ERROR doubles as the tap-to-retry layout; the code is nulled so a stale
     * one is not left on screen.
     */
    internal fun showRetryView() {
        this@TravelQrCodeViewModel.mPropertyData.qrCodeState = ERROR_TYPE_PARAMETER_ERROR
        this@TravelQrCodeViewModel.mPropertyData.qrCodeData.setValue(null)
        this@TravelQrCodeViewModel.mPropertyData.showErrorLayout.setValue(
            ERROR_TYPE_PARAMETER_ERROR //显示点击屏幕重试的布局block
        )
    }

    /**
     * For example, an autoRefreshTime of 30 emits after 30 seconds, then generateQrCode runs and,
     * if it reaches setQrCode, starts the next 30-second wait. This throws if mQrCodeSeed is null.
     */
    private fun startTimer2Refresh() {
        isTimerRunning = true

        mTimeDispose = Observable.just(1)
            .delay(
                mQrCodeSeed!!.autoRefreshTime.toLong(), TimeUnit.SECONDS
            )
            .transformThread()
            .subscribe({
                mTimeDispose?.dispose()
                isTimerRunning = false
                generateQrCode()
            }, {
                isTimerRunning = false
            })

    }

    /**
     * Shows a progress dialog, requests payment parameters for openId and opens the mini program
     * at the returned "url" entry; with no url nothing opens. Completion and both error paths
     * close the dialog.
     */
    fun getTenPayPara(openId: String) {
        setDialogShowWithMsg(true, R.string.start_wx)
        mQrCodeModel.getTenPayPara(openId)
            .subscribe(object : MConsumer<ResponseData<Map<String, String>>>() {
                override fun onComplete() {
                    setDialogShowWithMsg(false)
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    setDialogShowWithMsg(false)
                    logE("申请微信还款参数异常：$errorMsg}", "getTenPayPara")
                    toastResId.setValue(R.string.error_wx_pay)
                }

                override fun onSuccess(data: ResponseData<Map<String, String>>) {
                    data.data?.let {

                        logE("申请微信还款参数返回：${it["url"]}", "getTenPayPara")
                        it["url"]?.let { url ->
                            goWXMiniProgram(url)
                        }
                    }
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    setDialogShowWithMsg(false)
                    toastResId.setValue(R.string.error_server)
                    logE("申请微信还款参数错误：${t.message}}", "getTenPayPara")
                }
            }).addTo(autoDisposable)
    }

    /**
     * The argument is the mini-program path. The observable emits the result of sendReq, or false
     * for an empty path, and any false shows the not_install_wx toast.
     */
    fun goWXMiniProgram(mErrorWeChatNeedReplenishment: String) {

        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            if (!emitter.isDisposed) {
                if (mErrorWeChatNeedReplenishment.isNotEmpty()) {

                    val api: IWXAPI =
                        WXAPIFactory.createWXAPI(
                            ZApplication.getInstance(),
                            ZApplication.getInstance().weChatId
                        )
                    val request: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
                    request.path = mErrorWeChatNeedReplenishment
                    request.userName = mWeChatMiniProgramId
                    request.miniprogramType =
                        ("product" == "product").thenWithReturn {
                            WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                        }.elseWithReturn {
                            WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                        }
                    val result = api.sendReq(request)
                    logI("微信发起result=$result", "TravelQrCodeViewModel")
                    emitter.onNext(result)
                } else {
                    emitter.onNext(false)
                }
                emitter.onComplete()
            }
        }).transformThread().subscribe(Consumer {
            if (!it) {
                setToastResId(R.string.not_install_wx)
            }
        }).addTo(autoDisposable)
    }

    /**
     * Notices are published only when the list has at least one entry; a null or empty list, a
     * server error or a throwable all post null so the view can hide the notice area.
     */
    fun loadNotices() {
        mHomeModel.getHomeNotices({ })
            .result({ }, {
                logI("加载首页通知成功")
                var size = 0
                it.data?.list?.let { list ->
                    size = list.size
                }
                if (size > 0) {
                    notices.setValue(it.data)
                } else {
                    notices.setValue(null)
                }
            }, { code, msg ->
                logI("加载首页通知失败$msg")
                notices.setValue(null)

            }, {
                logI("加载失败${it.message}")
                notices.setValue(null)
            })?.addTo(autoDisposable)
    }

    /**
     * Cancels any pending refresh before regenerating, so no timer fires on top of this code.
     */
    fun manualRefresh() {
        dispose()
        generateQrCode()
    }

    fun onPause() {
        if (isTimerRunning) {
            dispose()
        }
        isGetSeedError = false
        // Recorded so onResume can detect a default-method change made while the screen was away.
        mDefaultPaymentMethod =
            UserManager.getInstance().defaultPaymentMethod
        // Screenshots are re-allowed whenever the screen is left.
        mPropertyData.canScreenShot.setValue(true)
    }

    /**
     * Does nothing until mHasInitData is set. For example, if a code was shown for "001" and the
     * user switched the default to "002" while paused, "001" != "002", so the old code is cleared
     * before a new one is generated.
     */
    open fun onResume() {

        if (!mHasInitData) {
            return
        }
        logI("login:${UserManager.getInstance().hasLogin()}")
        if (!UserManager.getInstance().hasLogin()) {
            isGetSeedError = false
            showLoginState(false)
        } else {
            //浏览二维码
            val hasCard = UserManager.getInstance().hasPayMethods()
            logI("${hasCard} ,${isQrCodeGenerateSu}", "hasCard:")

            if (hasCard) {
                if (isQrCodeGenerateSu) {
                    val currentPaymentMethod =
                        UserManager.getInstance().defaultPaymentMethod
                    logI("$currentPaymentMethod---", "defaultPaymentMethod:")
                    if (mDefaultPaymentMethod != currentPaymentMethod) {
                        mPropertyData.qrCodeData.setValue(null)
                        mDefaultPaymentMethod = currentPaymentMethod
                    }
                    generateQrCode()
                } else {
                    logI("isGetSeedError: $isGetSeedError")
                    if (!isGetSeedError) {
                        generateQrCode()
                    } else {
                        val value = mPropertyData.showErrorLayout.value
                        showErrorLayout(
                            value ?: ERROR_TYPE_GENERATE_CODE_FAILED
                        )
                    }
                }
            } else {
                // Without any pay method, an offline device gets ERROR_TYPE_GENERATE_CODE_FAILED
                // and an online one ERROR_TYPE_NOT_OPEN_METHOD.
                showErrorLayout(
                    if (isNetWorkIsConnected()) {
                        ERROR_TYPE_NOT_OPEN_METHOD
                    } else {
                        ERROR_TYPE_GENERATE_CODE_FAILED
                    }
                )
            }
            // Reached for every logged-in user, whichever branch ran above.
            showLoginState(true)
        }
    }

    /**
     * Logs each code state the screen shows, -1 for a code on screen, else the error code.
     */
    fun onCodeStateChangeTrace(errorType: Int?) {
        logI("$errorType", "qrCodeState")
    }

    fun setGetSeedErrorValue(boolean: Boolean) {
        this@TravelQrCodeViewModel.isGetSeedError = boolean
    }

    fun setSeed(qrCodeSeed: QrCodeSeed?) {
        setMQrCodeSeed(qrCodeSeed)
    }

    /**
     * Acts only when the default method is "002": it clears the success flag and deletes the
     * stored seeds through the repository.
     */
    fun setForceGetQrCode() {
        if (UserManager.getInstance().defaultPaymentMethod == "002") {
            isQrCodeGenerateSu = false
            qrCodeRepository.deleteAllQrCode()
        }
    }

    /**
     * qrCodeState is declared in the body, so it is left out of equals, hashCode and copy.
     */
    data class TravelQrCodeViewModelData(
        val qrCodeData: MutableLiveData<String> = MutableLiveData(),
        val showErrorLayout: MutableLiveData<Int> = MutableLiveData(),
        val currentPaymentMethod: MutableLiveData<String> = MutableLiveData(),
        val canScreenShot: MutableLiveData<Boolean> = MutableLiveData(),
        val showLoadingViewState: MutableLiveData<Boolean> = MutableLiveData(),
        val showLoginState: MutableLiveData<Boolean> = MutableLiveData()
    ) {
        /** The state of the code last set: ERROR_TYPE_NO_ERROR once a code is drawn, else the error code. */
        var qrCodeState: Int? = null
    }

}
