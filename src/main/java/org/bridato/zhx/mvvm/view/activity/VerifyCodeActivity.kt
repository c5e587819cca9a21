/*
 * Drives the SMS verification-code screen for login and forgot-password flows, using a
 * LoginViewModel for all network work. On first start a VerificationDialog opens; its success data
 * becomes a code request, and codeSendSuccess closes the dialog again. A finished entry in
 * codeView is sent either to checkVerifyCode or to login, depending on mCodeType. The view model's
 * LiveData streams then drive the resend button, the countdown text, the error line and
 * navigation. Countdown ticks are cached in mRemainingTime so that onResume can redraw the button
 * from that value when ticks arrived while paused.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_verify_code.*
import org.bridato.zhx.R
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.args.VerifyCodeArgs
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.formatPhoneNumber
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.showProtocolViewDialog
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.activity.base.getMColor
import org.bridato.zhx.mvvm.view.fragment.VerificationData
import org.bridato.zhx.mvvm.view.fragment.VerificationDialog
import org.bridato.zhx.mvvm.viewmodel.LoginViewModel
import org.bridato.zhx.widget.customviewgroup.CodeViewLayout

class VerifyCodeActivity : BaseBusinessActivity<LoginViewModel>() {

    /**
     * When true, a successful login opens MainActivity on the home fragment instead of returning
     * RESULT_OK to the caller.
     */
    var mIsNeedToMain = false
    private var mCodeType: String = LOGIN
    private var mPhoneNumber: String = ""
    private var mPassWord: String = ""
    /**
     * Makes sure that onStart opens the verification dialog only on the first start, not again
     * after returning from the background.
     */
    private var mIsInit = true
    /**
     * Built once on first use; the same instance is shown again on every resend tap.
     */
    private val mVerificationDialog: VerificationDialog by lazy {
        VerificationDialog.newInstance(object : VerificationDialog.VerificationDialogListener {
            override fun onVerificationSuccess(verificationData: VerificationData?) {
                verificationData?.logI("verificationData")
                verificationData?.apply {
                    getCode(verificationData)
                }
            }
        })
    }
    /**
     * Last countdown value received; -1 means no countdown has started yet, and 0 means it has run
     * out.
     */
    private var mRemainingTime = -1L
    /**
     * While true, observers skip UI updates; onResume then rebuilds the button from
     * mRemainingTime.
     */
    private var isPause = false

    companion object {
        const val LOGIN = "login"
        const val FORGET_PASSWORD = "forgetPassword"
        const val CHANGE_PASSWORD = "changePassword"
    }

    /**
     * Passes the dialog's sessionId, sig and token, together with the current phone number and
     * code type, to the view model's code request.
     */
    private fun getCode(verificationData: VerificationData) {
        "mCodeType:${mCodeType},mPhoneNumber:${mPhoneNumber}".logI("getCode")
        mViewModel?.getCodeOperate(mPhoneNumber, mCodeType, verificationData.sessionId, verificationData.sig, verificationData.token, false)
    }

    /**
     * Returns true when the protocol box is checked; otherwise shows the protocol dialog and
     * returns false, which blocks submission.
     */
    private fun protocolChecked(): Boolean {
        return protocol_view.isChecked().thenWithReturn { true }.elseWithReturn {
            showProtocolViewDialog().show()
            return@elseWithReturn false
        }
    }

    private fun setErrorVerifyVisible(isShow: Boolean, errorMsg: String = "") {
        if (isShow) {
            codeView.setErrorLayout()
            // An empty errorMsg falls back to the generic verify-code error string.
            error_verify_code.text = if (errorMsg.isNotEmpty()) errorMsg else getString(R.string.error_verify_code)
            error_verify_code.visibility = View.VISIBLE
        } else {
            error_verify_code.text = ""
            error_verify_code.visibility = View.GONE
        }
    }

    private fun setReGetCode(resText: Int) {
        tv_get_code.run {
            text = getString(resText)
            setTextColor(resources.getColor(R.color.text0A80FF))
        }
    }

    /**
     * Fills the phone number into either the login or the code-sent template, then colors the last
     * 17 characters of the result blue.
     */
    private fun setView(title: Int) {
        title_page.text = getString(title)
        desc_page.setTextColor(getMColor(this@VerifyCodeActivity, R.color.text1A1A1A))
        desc_page.run {
            val string = mPhoneNumber.formatPhoneNumber()
            val spannableString =
                SpannableString(getString(if (mCodeType == LOGIN) R.string.login_cur_phone else R.string.get_code_success, string))
            spannableString.setSpan(
                ForegroundColorSpan(Color.argb(255, 0x0A, 0x80, 0xFF)),
                spannableString.length - 17, spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = spannableString
        }

    }

    override fun getBundleData() {
        VerifyCodeArgs.deserializeFrom(intent).let {
            mCodeType = it.codeType
            mPhoneNumber = it.phone_number
            mPassWord = it.pwd
            mIsNeedToMain = it.needToMain
        }
    }

    /**
     * Only LOGIN and FORGET_PASSWORD get a title and description; LOGIN also gets the larger 24
     * text size in place of 20.
     */
    override fun initWidget() {
        super.initWidget()
        tv_get_code.visibility = View.VISIBLE
        title_page.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text20))
        when (mCodeType) {
            LOGIN -> {
                title_page.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text24))
                setView(R.string.code_login)
            }
            FORGET_PASSWORD -> {
                setView(R.string.verify_phone)
            }
        }
        setReGetCode(R.string.send_sms)
        codeView.setOnFinishListener(object : CodeViewLayout.OnFinishListener {
            override fun onFinish(text: String) {
                codeView.clearFoucs()
                // The code is submitted only after the protocol check passes, and focus is cleared
                // first.
                if (!protocolChecked()) return
                mViewModel?.run {
                    // Forgot-password only checks the code, and its result arrives through
                    // validToken; any other type logs in with the code, with its result arriving
                    // through loginResult.
                    when (mCodeType) {
                        FORGET_PASSWORD -> checkVerifyCode(mPhoneNumber, FORGET_PASSWORD, text)
                        else -> login(mPhoneNumber, mPassWord, text, type = "2")
                    }

                }
            }

            // When the input becomes incomplete again, any earlier error line is hidden.
            override fun onUnFinish() {
                setErrorVerifyVisible(false)
            }
        })

        setOnClickListener(arrayOf<View>(tv_get_code, re_input_phone), View.OnClickListener {
            when (it) {
                re_input_phone -> finish()
                tv_get_code -> {
                    setErrorVerifyVisible(false)
                    // Clears the old input before a new code is requested through the dialog.
                    codeView.clean()
                    mVerificationDialog.show(supportFragmentManager, "VerificationDialog")
                }

            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel?.dispose()
    }

    /**
     * Paired with onResume, this flag gates every UI update in the countdown and button observers.
     */
    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        // Syncs the checkbox with the status shared from LoginSelectActivity, since it may have
        // changed on another screen.
        protocol_view.setCheckedStatus(LoginSelectActivity.PROTOCOL_CHECKED_STATUS)
        isPause = false
        if (mRemainingTime == -1L) return
        // For example, mRemainingTime 30 shows the wait text with 30 and disables the button,
        // while 0 shows the resend text and enables it.
        val isTimeOut = if (mRemainingTime == 0L) true else false
        tv_get_code.text = if (isTimeOut.not()) getString(R.string.get_code_wait_time, mRemainingTime) else getString(R.string.get_code_resend)
        tv_get_code.isEnabled = isTimeOut

    }

    /**
     * Opens the verification dialog automatically so the first code request starts without a tap.
     */
    override fun onStart() {
        super.onStart()
        if (mIsInit) {
            mVerificationDialog.show(supportFragmentManager, "VerificationDialog")
            mIsInit = false
        }
    }

    override fun providerToolbar(): Toolbar? {
        return top_toolbar
    }

    override fun providerLayoutId(): Int = R.layout.activity_verify_code

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerViewModel(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            // Fires when a code request finishes: on success the input is cleared, and on failure
            // the message in second is shown.
            codeSendSuccess.observe(this@VerifyCodeActivity, Observer {
                mVerificationDialog.dismiss()
                if (it.first) {
                    codeView.clean()
                } else {
                    setErrorVerifyVisible(true, it.second)
                }
            })
            codeBtnEnable.observe(this@VerifyCodeActivity, Observer {
                // The enabled state is not applied while paused, so onResume's own enable logic
                // decides it instead.
                if (isPause) return@Observer
                val enable = it.first
                tv_get_code.isEnabled = enable
                tv_get_code.visibility = View.VISIBLE
                if (enable) {
                    setReGetCode(R.string.get_code_resend)
                }
            })

            // The first tick finds mRemainingTime at -1 and clears the input once; later ticks
            // only update the label.
            countDowntime.observe(this@VerifyCodeActivity, Observer {
                "time:${it}".logI("time")
                if (mRemainingTime == -1L) {
                    codeView.clean()
                }
                mRemainingTime = it
                // The time is stored before this check, so a paused screen still gets the latest
                // value in onResume.
                if (isPause) return@Observer
                // A positive value shows the gray wait text; zero or less switches the button back
                // to the blue resend text.
                tv_get_code.text = (it > 0).thenWithReturn {
                    tv_get_code.setTextColor(getMColor(this@VerifyCodeActivity, R.color.text401A1A1A))
                    getString(R.string.get_code_wait_time, it)
                }.elseWithReturn {
                    setReGetCode(R.string.get_code_resend)
                    getString(R.string.get_code_resend)
                }
            })

            // On success the screen finishes after navigating or setting RESULT_OK; on failure the
            // message in third is shown.
            loginResult.observe(this@VerifyCodeActivity, Observer {
                it.first.thenNoResult {
                    val context = this@VerifyCodeActivity
                    if (mIsNeedToMain) {
                        MainArgs(MainActivity.FRAGMENT_HOME).launch(context)
                    } else {
                        setResult(Activity.RESULT_OK)
                    }
                    finish()
                }.elseNoResult {
                    setErrorVerifyVisible(true, it.third)
                }
            })

            // A valid token opens FindPwdActivity, marked as not coming from login and carrying
            // the token in second; otherwise the default error line is shown.
            validToken.observe(this@VerifyCodeActivity, Observer {
                it.first.thenNoResult {
                    Bundle().run {
                        putBoolean("fromLogin", false)
                        putString("validToken", it.second)
                        startActivityWithBundle(FindPwdActivity::class.java, this)
                    }
                }.elseNoResult {
                    setErrorVerifyVisible(true)
                }
            })

        }
    }
}
