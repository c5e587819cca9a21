/*
 * Shows a travel QR code drawn from string data that the view model publishes, and switches
 * between three layouts (code, error, loading) held in mLayoutArray. loadData and onMResume both
 * run doOnResume, which shows the loading layout, raises brightness and resumes the view model.
 * onMPause restores brightness, pauses the view model and cancels the refresh timer. subscribeUi
 * connects view-model LiveData to drawing the code, the error layout, the screenshot flag and the
 * payment label. Each drawn code starts a timer that re-enables manual refresh, and the error code
 * saved in mBtnType decides what the error button does.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.Observer

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import com.sydalin.android.base.extentions.elseNoResult
import com.sydalin.android.base.extentions.elseWithReturn
import com.sydalin.android.base.extentions.logI
import com.sydalin.android.base.extentions.thenNoResult
import com.sydalin.android.base.extentions.thenWithReturn
import com.sydalin.android.base.extentions.transformThread

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_qr_code.view.*

import net.glxn.qrgen.android.QRCode

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.ccb.CCBFaceHelper
import org.bridato.zhx.extentions.getColor
import org.bridato.zhx.extentions.isNetWorkIsConnected
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.viewmodel.TravelQrCodeViewModel

/**
 * 生成二维码（乘车码）Fragment
 */
class QrCodeFragment : BaseXiAnFragment<TravelQrCodeViewModel>(), Fragment2ActivityLifecycle {
    /**
     * False until the refresh timer fires after a code is drawn. The three manual refresh paths
     * return early while it is false, so a new code cannot be requested before intervalTime
     * seconds pass. delayTime2ShowRefresh sets it back to false each time it runs.
     */
    private var mCanRefreshCode: Boolean = false
    /**
     * Handle of the pending refresh-delay timer, kept so onMPause can dispose it.
     */
    private var mDelayTimeDisposable: Disposable? = null
    /**
     * 从缓存通知标记(刷新二维码)
     */
    private var mForceGetQrCode: String? = null

    /**
     * 布局切换
     */
    private var mLayoutArray: Array<View>? = null

    /**
     * Holds the errorType last passed to showErrorLayout, and doOnResume resets it to -1. The
     * error button's click handler switches on it, and -1 matches no branch, so a tap then does
     * nothing.
     */
    private var mBtnType: Int = -1//按钮状态

    /**
     * Positions in mLayoutArray. They must match the order initWidget builds it in (code, error,
     * loading), because setLayoutVisibility compares array indices with these values.
     */
    private val mLayoutQrCode = 0
    private val mLayoutError = 1
    private val mLayoutLoading = 2


    /**
     * Created on first use, which is a face-layout tap or the 1109 error-button branch.
     */
    private val mCCBFaceHelper: CCBFaceHelper by lazy {
        CCBFaceHelper()
    }

    /**
     * 创建 ViewModel
     */
    override fun providerViewModel(): Class<TravelQrCodeViewModel> {
        return TravelQrCodeViewModel::class.java
    }

    override fun setPageName(): Int {
        return R.string.nav_qr_code
    }

    /**
     * The first load goes through the same doOnResume path as a later resume.
     */
    override fun loadData() {
        super.loadData()
        logI("loadData--", "load--")
        doOnResume()
    }

    /**
     * Brightness is restored here because doOnResume raised it to maximum for showing the code.
     */
    override fun onMPause() {
        logI("TravelQrCodeFragment onMPause", "pause")
        setMaxBrightness(false)//隐藏后 恢复默认亮度
        mViewModel?.onPause()
        //取消定时器
        mDelayTimeDisposable?.let {
            // The timer is disposed and cleared on every pause, so it cannot flip mCanRefreshCode
            // while paused.
            it.dispose()
            mDelayTimeDisposable = null
        }
    }

    override fun onMResume() {
        doOnResume()
    }

    /**
     * 返回页面后的操作
     */
    private fun doOnResume() {
        // Clears the error action so the error button does nothing while the code reloads.
        mBtnType = -1
        setRefreshTipText(R.drawable.svg_refresh, R.string.refresh_qr_code)
        setMaxBrightness(true)//允许修改亮度

        logI(UserManager.instance.hasLogin(), "hasLogin:")

        // Switches to loading, which sets the code layout GONE. The next line then overrides that
        // with INVISIBLE so the layout keeps its space. generateQrCodeWithSize sizes the bitmap
        // from iv_code's current width and height.
        setLayoutVisibility(mLayoutLoading)
        view!!.cst_qr_code_layout?.visibility = View.INVISIBLE
        // A pending force flag from the "get_qr_code_force" event is consumed exactly once here.
        // With payment method "002" the forced resume replaces the normal mHasInitData resume
        // below; otherwise the view model resumes as it would without the flag.
        if (mForceGetQrCode != null) {
            // The flag is cleared before the payment-method check, so a method other than "002"
            // also drops it.
            mForceGetQrCode = null

            when (UserManager.instance.defaultPaymentMethod) {
                "002" -> {
                    mViewModel?.apply {
                        setForceGetQrCode()
                        onResume()
                    }
                    return
                }
            }
        }
        // Resumes only once the view model reports its data as initialised. Otherwise, and with a
        // null view model, only the loading layout is left showing.
        if (mViewModel?.mHasInitData == true) {
            mViewModel?.onResume()
        }
    }

    private fun hasOpenScanFacePay(): Boolean {
        return UserManager.instance.hasOpenScanFacePay()
    }

    /**
     * 拿到ViewModel 对象 在此创建监听器
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //监听乘车码状态回调
        LiveEventBus.get().with("get_qr_code_force", Boolean::class.java).observe(this, Observer { isForceGetQrCode ->
            logI("收到重新获取生种子消息:$isForceGetQrCode", "get_qr_code_force")
            if (isForceGetQrCode)
                mForceGetQrCode = "get_qr_code_force"
        })
    }

    /**
     * 控制屏幕亮度
     */
    private fun setMaxBrightness(isMax: Boolean) {
        // The host activity is cast to MainActivity, so this fragment must be hosted by it. A null
        // activity skips the call.
        activity?.let {
            (it as MainActivity).setScreenMaxBrightness(isMax)
        }
    }

    override fun onMBackPress(): Boolean {
        return false
    }

    /**
     * 设置布局ID
     */
    override fun providerLayoutId(): Int {
        return R.layout.fragment_qr_code
    }

    /**
     * 将ViewModel中 的值与View增加观察 视为 初始化操作
     */
    override fun subscribeUi() {
        super.subscribeUi()
        // All observers use the fragment as lifecycle owner, so they stop delivering once it is
        // destroyed.
        mViewModel?.apply {
            //页面操作数据处理
            mPropertyData.apply {
                //错误页面
                showErrorLayout.observe(this@QrCodeFragment, Observer { errorType ->
                    showErrorLayout(errorType)
                    //此接口回调失败 停止生种子定时器
                    onPause()
                    // Removes the previous code image so it is not shown behind the error layout.
                    view!!.iv_code?.setImageDrawable(null)
                })
                //通过二维码数据生成二维码图片
                qrCodeData.observe(this@QrCodeFragment, Observer { qrStr ->
                    generateQrCodeWithSize(qrStr)
                })
                //是否允许截屏
                canScreenShot.observe(this@QrCodeFragment, Observer { canScreenShot ->
                    setScreenShot(canScreenShot)
                })
                //设置支付状态
                currentPaymentMethod.observe(this@QrCodeFragment, Observer { paymentValues ->
                    setPayMethod(paymentValues.image, paymentValues.title)
                })

            }
            //接口回调操作
            updateInfo.observe(this@QrCodeFragment, Observer { result ->
                when (result) {
                    is Result.UserInfo -> {
                        // The label comes from UserManager for a user-info result, and from the
                        // result's own isOpen flag for an open-face-pay result.
                        if (hasOpenScanFacePay()) {
                            setFacePay(R.string.to_use)
                        } else setFacePay(R.string.to_open)
                    }
                    is Result.OpenFacePayInfo -> {
                        if (result.isOpen)
                            setFacePay(R.string.to_use)
                        else setFacePay(R.string.to_open)
                    }
                    is Result.ErrorMsg -> {
                        // Every error result first requests a seed code again, without the true
                        // argument that the refresh taps pass, then picks a toast by errorCode.
                        // Only FACECOUNT9140 also resets the face-pay label to to_open.
                        mViewModel?.getSeedQrCode()
                        //活体已经开通
                        when (result.errorCode) {
                            "G0003" -> showMToast(getString(R.string.face_has_open))
                            "FACECZYZ0003" -> showMToast(getString(R.string.face_has_open_gone))
                            "FACECOUNT9140" -> {
                                setFacePay(R.string.to_open)
                                showMToast(getString(R.string.face_count_9140))
                            }
                            else -> showMToast("${getString(R.string.failed_open_facepay)}：${result.errorText}")
                        }
                    }
                }
            })
        }

    }

    /**
     * 是否允许截屏
     */
    private fun setScreenShot(enable: Boolean) {
        // FLAG_SECURE is set on the activity's window, not on this fragment. It therefore stays in
        // force for the whole activity until a later true value clears it.
        if (!enable) {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )

        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    /**
     * 生成二维码
     * @param data 二维码文字
     */
    private fun generateQrCodeWithSize(data: String?) {

        // Null or empty data only clears the image. The current layout, the refresh tip and the
        // timer stay as they were.
        if (data != null && data.isNotEmpty()) {
            logI("${view!!.iv_code.width}, ${view!!.iv_code.height}", "iv---")
            // Error correction level L and margin 0 are used, with the bitmap sized to iv_code's
            // current pixel width and height.
            view!!.iv_code.setImageBitmap(
                QRCode.from(data)
                    .withErrorCorrection(ErrorCorrectionLevel.L)
                    .withHint(EncodeHintType.MARGIN, 0)
                    .withSize(view!!.iv_code.width, view!!.iv_code.height)
                    .bitmap()
            )
            // On success, the title returns to the normal code title in case an error title was
            // showing. The code layout is shown, the tip turns to the has-refreshed state, the
            // refresh timer starts and any request dialog is dismissed.
            view!!.tv_title_code_layout.setText(R.string.code_title_xa_qr_code)
            setLayoutVisibility(mLayoutQrCode)
            setRefreshTipText(R.drawable.svg_ic_has_refresh, R.string.qr_code_has_refresh)
            //定时读秒
            delayTime2ShowRefresh()

            dismissMRequestDialog()

        } else {
            view!!.iv_code.setImageDrawable(null)
        }

    }

    /**
     * 设置刷新二维码文字
     */
    private fun setRefreshTipText(img: Int, tip: Int) {
        view!!.tv_refresh?.apply {
            setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0)
            setText(tip)
            // The qr_code_has_refresh tip gets R.color.text52C41A, and every other tip gets
            // R.color.text999999.
            setTextColor(getColor(if (tip == R.string.qr_code_has_refresh) R.color.text52C41A else R.color.text999999))
        }

    }

    /**
     * 延时展示刷新二维码
     */
    private fun delayTime2ShowRefresh() {
        // With a null seed no timer is created and mCanRefreshCode stays false, so refresh taps
        // are ignored until the next drawn code. For example, an intervalTime of 30 enables
        // refresh and resets the tip after 30 seconds. The error callback is empty, so a failed
        // timer leaves refresh disabled.
        mCanRefreshCode = false
        mViewModel?.seed?.apply {
            mDelayTimeDisposable = Observable.just(1).delay(
                this.intervalTime.toLong(),
                TimeUnit.SECONDS
            ).transformThread().subscribe({
                mCanRefreshCode = true
                setRefreshTipText(R.drawable.svg_refresh, R.string.refresh_qr_code)
            }, { })
        }

    }


    /**
     * 切换状态
     * @param index 模型下标
     */
    private fun setLayoutVisibility(index: Int) {
        // For example, index 2 sets positions 0 and 1 to GONE and position 2 to VISIBLE. Before
        // initWidget the array is null and the call does nothing.
        mLayoutArray?.forEachIndexed { indexIv, item ->
            item.visibility = (indexIv == index).thenWithReturn { View.VISIBLE }.elseWithReturn { View.GONE }
        }
    }

    /**
     * 没有登录
     */
    private fun setNotLogin() {
        mViewModel?.onPause()
        view!!.iv_code.setImageDrawable(null)
        showErrorLayout(1100)
        setFacePay(R.string.login_open_method)
        setPayMethod(0, R.string.login_open_method)
    }

    /**
     * 设置FacePay
     */
    private fun setFacePay(textRes: Int) {
        view!!.tv_face_train.apply {
            setText(textRes)
        }
    }

    /**
     * 设置PayMethod
     */
    private fun setPayMethod(drawableLeft: Int, textRes: Int) {
        // A drawableLeft of 0 removes the left drawable, which the 1109 branch of showErrorLayout
        // relies on.
        view!!.tv_pay_method_travel.apply {
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0)
            setText(textRes)
        }

    }


    /**
     * 错误展示页面
     * @param errorType 错误类型
     */
    private fun showErrorLayout(errorType: Int) {

        // Resets the tip so the has-refreshed state from a drawn code does not linger on the error
        // screen.
        setRefreshTipText(R.drawable.svg_refresh, R.string.refresh_qr_code)

        // The title, icon, notice and button tables all key on the same errorType, and unknown
        // codes fall through to the else defaults. Several codes share resources, so editing one
        // entry can affect how other codes look.
        view!!.tv_title_code_layout.apply {
            setText(
                when (errorType) {
                    1100 -> R.string.code_title_not_login
                    1101 -> R.string.code_title_retry
                    1106 -> R.string.code_title_account_aband
                    1109 -> R.string.code_title_not_open_method
                    1117 -> R.string.code_title_account_aband
                    1118 -> R.string.code_title_retry
                    1122 -> R.string.code_title_release
                    1123 -> R.string.code_title_account_aband
                    1140 -> R.string.code_title_account_aband
                    1141 -> R.string.code_title_account_aband
                    else -> R.string.code_title_xa_qr_code
                }
            )
        }

        view!!.iv_error.apply {
            setImageResource(
                when (errorType) {
                    1100 -> R.drawable.svg_ic_code_not_login
                    1101 -> R.drawable.svg_ic_code_retry
                    1106 -> R.drawable.svg_ic_code_account_aband
                    1109 -> R.drawable.svg_ic_code_not_auth
                    1117 -> R.drawable.svg_ic_code_account_aband
                    1118 -> R.drawable.svg_ic_code_retry
                    1122 -> R.drawable.svg_ic_code_release
                    1123 -> R.drawable.svg_ic_code_account_aband
                    1140 -> R.drawable.svg_ic_code_account_aband
                    1141 -> R.drawable.svg_ic_code_account_aband
                    else -> R.drawable.svg_default_error
                }
            )
        }


        // In this table 1106 maps to a journey-exception notice, while 1117 and 1123 share the
        // account-exception notice, even though all three share a title.
        view!!.tv_error_notice.apply {
            setText(
                when (errorType) {
                    1100 -> R.string.code_notice_not_login
                    1101 -> R.string.code_notice_retry
                    1106 -> R.string.code_notice_journey_exception
                    1117 -> R.string.code_notice_account_exception
                    1118 -> R.string.code_notice_retry
                    1122 -> R.string.code_notice_release
                    1109 -> R.string.code_notice_not_open_method
                    1123 -> R.string.code_notice_account_exception
                    1140 -> R.string.code_notice_account_aband
                    1141 -> R.string.code_notice_account_aband
                    else -> R.string.code_notice_retry
                }
            )
        }

        // The label chosen here must agree with the branch for the same code in initWidget's
        // tv_error_btn handler. Unknown codes get code_btn_retry here, but the handler has no
        // branch for them.
        view!!.tv_error_btn.apply {
            setText(
                when (errorType) {
                    1100 -> R.string.code_btn_to_login
                    1101 -> R.string.code_btn_refresh
                    1106 -> R.string.online_service
                    1117 -> R.string.code_btn_to_open
                    1118 -> R.string.code_btn_refresh
                    1122, 1123 -> R.string.code_btn_to_open
                    1140, 1141 -> R.string.to_pay
                    1109 -> R.string.code_btn_to_open_method
                    else -> R.string.code_btn_retry
                }
            )
        }

        // Only 1109 also changes the face-pay and payment-method labels outside the error layout.
        if (errorType == 1109) {
            setFacePay(R.string.to_open)
            setPayMethod(0, R.string.to_open)
        }
        // Stored so the error button's click handler can dispatch on the same code.
        mBtnType = errorType
        setLayoutVisibility(mLayoutError)

    }


    /**
     * 初始化UI
     */
    override fun initWidget() {
        super.initWidget()
        // This order defines the meaning of mLayoutQrCode, mLayoutError and mLayoutLoading.
        mLayoutArray = arrayOf(
            view!!.cst_qr_code_layout,
            view!!.cst_error_layout,
            view!!.cst_loading_layout
        )

        // One listener serves five views and dispatches on view id.
        setOnClickListener(
            arrayOf(
                view!!.iv_code,
                view!!.tv_refresh,
                view!!.tv_error_btn,
                view!!.cst_face_layout,
                view!!.cst_pay_method
            ),
            object : BaseRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(view: View) {
                    when (view.id) {
                        R.id.iv_code -> {
                            //刷新二维码
                            if (!mCanRefreshCode) {
                                return
                            }

                            mViewModel?.getSeedQrCode(true)
                            setLayoutVisibility(mLayoutLoading)
                        }
                        R.id.tv_refresh -> {
                            //刷新二维码
                            if (!mCanRefreshCode) {
                                return
                            }
                            mViewModel?.getSeedQrCode(true)
                            setLayoutVisibility(mLayoutLoading)
                        }
                        R.id.cst_face_layout -> {
                            //刷脸
                            when (UserManager.instance.hasLogin()) {
                                false -> startInvokeLogin()
                                true -> {
                                    if (hasOpenScanFacePay()) {
                                        //设置
                                        mCCBFaceHelper.getSubmitOrderInfo(CART_TYPE_SCAN_PAY)
                                    } else {
                                        //去开通
                                        val logonToken =
                                            UserManager.instance.userSettingInfo?.logonToken
                                        if (logonToken != null && logonToken.isNotEmpty()) {
                                            context?.let {
                                                showMRequestDialog(it)
                                                mCCBFaceHelper.openFacePayFeature(logonToken)
                                            }
                                        } else showMToast(getString(R.string.try_later))
                                    }
                                }
                            }
                        }
                        R.id.cst_pay_method -> {
                            // Opens payment-method selection without the user-permission check.
                            // Its result arrives in onActivityResult.
                            startForResult<SelectedPayMethodActivity>(
                                userPermissionCheck = false,
                                requestCode = toSelectPayActivity
                            )
                        }
                        R.id.tv_error_btn -> {
                            // Dispatches on the error code saved by showErrorLayout. The 1101
                            // branch acts only if mCanRefreshCode is true, and only the timer
                            // after a successfully drawn code sets that.
                            when (mBtnType) {
                                1100 -> {
                                    startForResult<XiAnLoginActivity>(userPermissionCheck = false, requestCode = toXiAnLogin)
                                }
                                1101 -> {
                                    //刷新二维码
                                    if (!mCanRefreshCode) {
                                        return
                                    }
                                    mViewModel?.getSeedQrCode(true)
                                    setLayoutVisibility(mLayoutLoading)
                                }
                                1106, 1118 -> {
                                    startUrlActivity(URLS.NEED_OPEN, getString(R.string.need_open_service))
                                }
                                1109 -> {
                                    when (UserManager.instance.hasLogin()) {
                                        false -> startInvokeLogin()
                                        true -> {
                                            // Unlike the face-layout tap, 1109 with face pay
                                            // already open opens payment-method selection rather
                                            // than calling getSubmitOrderInfo.
                                            if (hasOpenScanFacePay()) {
                                                //设置
                                                startForResult<SelectedPayMethodActivity>(
                                                    userPermissionCheck = false,
                                                    requestCode = toSelectPayActivity
                                                )
                                            } else {
                                                //去开通
                                                val logonToken =
                                                    UserManager.instance.userSettingInfo?.logonToken
                                                if (logonToken != null && logonToken.isNotEmpty()) {
                                                    context?.let {
                                                        showMRequestDialog(it)
                                                        mCCBFaceHelper.openFacePayFeature(logonToken)
                                                    }

                                                } else showMToast(getString(R.string.try_later))
                                            }
                                        }
                                    }
                                }
                                1140, 1141 -> startForResult<CollectionCodeManageActivity>(true, toCollectionCodeActivity)
                                1117, 1122, 1123 -> startForResult<OpenLRTActivity>(true, RequestCode.toOpenFaceLRTActivity)


                            }

                        }
                    }
                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both extras are read for every result, and a null Intent yields null for both.
        val mErrorCode = data?.getStringExtra("errorCode")
        val msg = data?.getStringExtra("errorMg")
        logI("开通人脸 ErrorCode:$mErrorCode  requestCode:$requestCode    resultCode:$resultCode   msg:$msg")

        // Dispatches first on resultCode, then on requestCode. With RESULT_OK, only request 200
        // reacts, showing a success toast and reloading user info. With resultCode 100,
        // FACECZFA9997 on request 200 reloads user info, and anything else toasts msg if present.
        // Every other resultCode, including RESULT_CANCELED, goes to showFaceErrorMsg.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    200 -> {
                        showMToast(getString(R.string.open_face_success))
                        //开通刷脸成功
                        mViewModel?.getUserInfo(true)
                    }
                }
            }
            100 -> {
                ("FACECZFA9997" == mErrorCode && requestCode == 200).thenNoResult {
                    mViewModel?.getUserInfo(true)
                }.elseNoResult {
                    msg?.let { showMToast(it) }
                }
            }
            else -> {
                showFaceErrorMsg(msg, mErrorCode)
            }
        }
    }

    /**
     * 显示人脸错误信息
     */
    private fun showFaceErrorMsg(msg: String?, errorCode: String?) {
        // Toasts only when both msg and errorCode are non-empty. The errorCode!! is reached only
        // after TextUtils.isEmpty has rejected a null errorCode.
        if (msg != null && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(errorCode)) {
            showMToast(getString(R.string.face_error_msg, errorCode!!, msg))
        }

    }


    companion object {
        /**
         * Takes no arguments, so it is equivalent to calling the constructor directly.
         */
        fun newInstance(): QrCodeFragment {
            return QrCodeFragment()
        }
    }
}
