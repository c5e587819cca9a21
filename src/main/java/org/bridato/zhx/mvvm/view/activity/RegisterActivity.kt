/*
 * Drives a phone-number registration screen where the user enters a phone number, an SMS code and
 * a password. Requesting a code first opens a verification dialog, and only its success callback
 * asks the view model to send the code. Submitting checks the protocol and the password, then asks
 * the view model whether the phone is registered; a "not registered" answer starts a login call
 * with type "2", and its result either opens the main screen or returns RESULT_OK before
 * finishing. LiveData observers style the code button and show the countdown, skipping view work
 * while paused.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_register.*
import org.bridato.zhx.R
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.showProtocolViewDialog
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.extentions.verifyPassword
import org.bridato.zhx.extentions.verifyPhoneNum
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.activity.base.getMColor
import org.bridato.zhx.mvvm.view.fragment.VerificationData
import org.bridato.zhx.mvvm.view.fragment.VerificationDialog
import org.bridato.zhx.mvvm.viewmodel.LoginViewModel

class RegisterActivity : BaseBusinessActivity<LoginViewModel>() {

    private var isPause: Boolean = false
    private var mIsNeedToMain = false

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun getBundleData() {
        super.getBundleData()
        intent?.apply {
            // Defaults to false; on a successful login it picks between launching the home
            // fragment of MainActivity and returning RESULT_OK to the caller.
            mIsNeedToMain = getBooleanExtra("is_need_to_main", false)
        }
    }

    override fun providerViewModel(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        title_page.text = getString(R.string.register_app_account)
        tv_button_common.text = getString(R.string.register_account)
        desc_page.text = getString(R.string.register_account_tip)
        addListener()
        setOnClickListener(
            clear_pwd_register,
            ctr_pwd_show_or_hide_register,
            tv_get_code_register,
            tv_button_common
        ) {
            when {
                it == clear_pwd_register -> {
                    edt_pwd_register.requestFocus()
                    edt_pwd_register.setText("")
                }
                // Flipping the checkbox fires the listener set in addListener, which swaps the
                // password's transformation method.
                it == ctr_pwd_show_or_hide_register -> pwd_show_or_hide_register.isChecked =
                    !pwd_show_or_hide_register.isChecked
                it == tv_get_code_register -> when {
                    // The dialog opens only for a phone number that passes verifyPhoneNum, so an
                    // invalid number never reaches the code request.
                    !phoneContent.verifyPhoneNum() -> showMToast(R.string.error_phone)
                    else -> {
                        mVerificationDialog.show(
                            supportFragmentManager,
                            "VerificationDialog"
                        )
                    }
                }
                it == tv_button_common -> {
                    // protocolChecked has already shown the protocol dialog when it returns false,
                    // so the submit just stops here.
                    if (!protocolChecked()) return@setOnClickListener
                    val password = edt_pwd_register.text.toString()
                    edt_pwd_register.clearFocus()
                    if (password.isNotEmpty() && password.verifyPassword())
                        // Only the phone is sent now; the password and code are read from the
                        // fields later, in the phoneIsRegister observer, so any edits made in
                        // between are what login receives.
                        mViewModel?.checkRegister(phoneContent)
                    else
                        showMToast(R.string.new_pwd_desc)
                }
            }
        }
        // Starts disabled; the text listeners in addListener enable it only once all three fields
        // are non-empty.
        setCommitBtnEnable(false)
    }

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerLayoutId(): Int = R.layout.activity_register

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            codeSendSuccess.observe(this@RegisterActivity, Observer {
                mVerificationDialog.dismiss()
            })
            codeBtnEnable.observe(this@RegisterActivity, Observer {
                // Button styling is skipped while paused and the latest state is applied on
                // resume.
                if (isPause)
                    return@Observer
                applyCodeBtnEnable(it.first)
            })
            countDowntime.observe(this@RegisterActivity, Observer { time ->
                mRemainingTime = time
                if (isPause)
                    return@Observer
                // For example, 42 shows the waiting text formatted with 42, while 0 shows the
                // resend text; values that arrive while paused are stored in mRemainingTime but
                // not drawn.
                tv_get_code_register.text = when {
                    time > 0 -> getString(R.string.get_code_wait_time_register, time)
                    else -> getString(R.string.get_code_resend)
                }
            })

            phoneIsRegister.observe(this@RegisterActivity, Observer {
                when {
                    it -> showMToast(R.string.phone_number_registered)
                    else -> mViewModel?.login(
                        phoneContent,
                        edt_pwd_register.text.toString(),
                        edt_verify_code_register.text.toString(),
                        type = "2"
                    )
                }
            })

            loginResult.observe(this@RegisterActivity, Observer {
                "result $it".logI()
                // it.first chooses the branch; on success the screen routes by mIsNeedToMain and
                // finishes, otherwise the message in it.third is toasted.
                elseNoResult(thenNoResult(it.first) {
                    when {
                        mIsNeedToMain -> MainArgs(MainActivity.FRAGMENT_HOME).launch(this@RegisterActivity)
                        else -> setResult(Activity.RESULT_OK)
                    }
                    finish()
                }) {
                    showMToast(it.third)
                }
            })
        }
    }

    private fun protocolChecked(): Boolean {
        // Returns true when the protocol view is checked; otherwise it shows the protocol dialog
        // and returns false.
        return elseWithReturn(thenWithReturn(protocol_view.isChecked()) {
            true
        }) {
            showProtocolViewDialog().show()
            false
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel?.dispose()
    }

    private fun addListener() {
        pwd_show_or_hide_register.setOnCheckedChangeListener { _, isChecked ->
            edt_pwd_register.also {
                // The length is taken before the swap and used in setSelection so the cursor ends
                // at the end of the text.
                val cursorLength = edt_pwd_register.text.length
                it.transformationMethod = when {
                    isChecked -> {
                        HideReturnsTransformationMethod.getInstance()
                    }
                    else -> PasswordTransformationMethod.getInstance()
                }
                it.setSelection(cursorLength)
            }
        }
        // Each field's listener combines its own new text with the other two fields, so the button
        // tracks whichever field changed last.
        edt_phone_register.addEditTextChangeListener({}) {
            setCommitBtnEnable(!it.isNullOrEmpty() && !edt_verify_code_register.text.isNullOrEmpty() && !edt_pwd_register.text.isNullOrEmpty())
        }
        edt_verify_code_register.addEditTextChangeListener({}) {
            setCommitBtnEnable(!it.isNullOrEmpty() && !edt_phone_register.text.isNullOrEmpty() && !edt_pwd_register.text.isNullOrEmpty())
        }
        // The first callback receives a Boolean; the clear and show/hide controls appear only when
        // it is true and the password is non-empty.
        edt_pwd_register.addEditTextChangeListener({
            setClearPwdBtnVisibility(it && edt_pwd_register.text.length > 0)
        }, {
            setClearPwdBtnVisibility(!it.isNullOrEmpty())
            setCommitBtnEnable(!it.isNullOrEmpty() && !edt_phone_register.text.isNullOrEmpty() && !edt_verify_code_register.text.isNullOrEmpty())
        })
    }

    /**
     *控制清除密码按钮的显示样式
     */
    private fun setClearPwdBtnVisibility(isShow: Boolean) {
        // INVISIBLE rather than GONE keeps the space the controls take in the layout, and both
        // controls always share one visibility.
        val visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        clear_pwd_register.visibility = visibility
        ctr_pwd_show_or_hide_register.visibility = visibility
    }

    private fun setCommitBtnEnable(enable: Boolean) {
        tv_button_common.isEnabled = enable
    }

    /**
     * Holds -1 until the first countdown value arrives.
     */
    private var mRemainingTime: Long = -1

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        isPause = false
        // Applies the last enabled state that may have been skipped while paused; the countdown
        // text is redrawn only when the next value is emitted.
        mViewModel?.codeBtnEnable?.value?.let { applyCodeBtnEnable(it.first) }
    }

    private fun applyCodeBtnEnable(enabled: Boolean) {
        // Enabled uses the blue stroke and blue text, disabled the grey stroke and faded text, and
        // isEnabled also blocks clicks.
        tv_get_code_register.setBackgroundResource(
            if (enabled) R.drawable.bg_stroke_0a80ff_15dp else R.drawable.bg_stroke_d6d6d6_15dp
        )
        tv_get_code_register.setTextColor(
            getMColor(
                if (enabled) R.color.text0A80FF else R.color.text801A1A1A
            )
        )
        tv_get_code_register.isEnabled = enabled
    }

    /**
     * Lazy, so one dialog instance is built on first use and reused for each show; a null
     * VerificationData is ignored, otherwise its sessionId, sig and token go to getCodeOperate
     * with the "login" argument and false.
     */
    private val mVerificationDialog: VerificationDialog by lazy {
        VerificationDialog.newInstance(object : VerificationDialog.VerificationDialogListener {
            override fun onVerificationSuccess(verificationData: VerificationData?) {
                verificationData?.logI("verificationData")
                verificationData?.let { data ->
                    mViewModel?.getCodeOperate(
                        phoneContent,
                        "login", data.sessionId, data.sig, data.token, false
                    )
                }
            }
        })
    }

    private val phoneContent: String
        get() {
            // Read from the field on each access, so every caller sees the current text.
            return edt_phone_register.content
        }

}
