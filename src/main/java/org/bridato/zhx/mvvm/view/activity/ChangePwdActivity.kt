/*
 * Runs a password screen with three steps chosen by mState: enter an SMS code before changing, set
 * a first password, or type a new password twice. Intent extras pick the first step. initWidget
 * then shows only that step's layout and wires shared click, toggle and text listeners. Input goes
 * to LoginViewModel, whose LiveData results come back through subscribeUi. These results drive the
 * resend-code button, the countdown, the token that allows a change, and finishing the screen on
 * success. Pause state and the last remaining time are kept in fields, so onResume can restore the
 * code button that observers skipped while paused.
 */
package org.bridato.zhx.mvvm.view.activity

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.activity_change_pwd.*

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.formatPhoneNumber
import org.bridato.zhx.extentions.verifyPassword
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.LoginViewModel
import org.bridato.zhx.widget.customviewgroup.CodeViewLayout

class ChangePwdActivity : BaseBusinessActivity<LoginViewModel>() {

    // 0: verify code before changing, 1: set a first password, 2: enter the new password twice
    internal var mState = 0
    private var mPhoneNumber = ""
    private var mHasPassword = false
    /**
     * -1 means no countdown has been recorded, so onResume leaves the button alone, and 0 means
     * the countdown has ended. The fields here are internal rather than private, so module code
     * such as the observer objects that receive this activity can reach them.
     */
    internal var mRemainingTime: Long = -1
    internal var isPause = false
    internal var mValidToken = ""

    override fun providerLayoutId(): Int = R.layout.activity_change_pwd
    override fun providerViewModel(): Class<LoginViewModel> = LoginViewModel::class.java
    override fun providerTitle(): Int = R.string.set_pwd
    override fun setHomeAsUpEnabled(): Boolean = true
    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun getBundleData() {
        super.getBundleData()
        // Missing extras fall back to no password and an empty phone number, which sends the
        // screen to the set-first-password step.
        intent?.run {
            mHasPassword = getBooleanExtra("hasPassword", false)
            mPhoneNumber = getStringExtra("phoneNumber") ?: ""
        }
    }

    override fun initWidget() {
        tv_button_common.text = getString(R.string.confirm)
        title_page.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text16))

        // One listener serves every clickable view and dispatches on view identity.
        setOnClickListener(
            clear_pwd_one,
            clear_pwd_two,
            ctr_pwd_show_or_hide_one,
            ctr_pwd_show_or_hide_two,
            tv_get_code,
            clear_pwd,
            ctr_pwd_show_or_hide,
            tv_button_common,
            onClickListener = View.OnClickListener {
                when {
                    it == clear_pwd_one -> edt_find_pwd_one.setText("")
                    it == clear_pwd_two -> edt_find_pwd_two.setText("")
                    it == ctr_pwd_show_or_hide_one -> pwd_show_or_hide_one.isChecked =
                            !pwd_show_or_hide_one.isChecked
                    it == ctr_pwd_show_or_hide_two -> pwd_show_or_hide_two.isChecked =
                            !pwd_show_or_hide_two.isChecked
                    // Clears any typed code and the error message before asking for a new SMS. The
                    // mobile number comes from the current user, with an empty string when there
                    // is none.
                    it == tv_get_code -> {
                        codeView.clean()
                        setErrorVerifyVisible(false)
                        mViewModel?.getCodeOperate(UserManager.getInstance().getUser()?.mobile
                                                            ?: "", "changePassword", null, null,
                                                   null, true)
                    }
                    it == clear_pwd -> {
                        edt_pwd.requestFocus()
                        edt_pwd.setText("")
                    }
                    it == ctr_pwd_show_or_hide -> pwd_show_or_hide.isChecked =
                            !pwd_show_or_hide.isChecked
                    it == tv_button_common -> commitBtnClick()
                }
            })

        // Order matters here: mState must be decided before setViewVisibility and addListener read
        // it. The commit button starts disabled until the text listeners see input.
        setListener()

        mState = if (!mHasPassword) {
            1
        } else
            0

        setViewVisibility()

        setCommitBtnEnable(false)

        // In the code step, the button starts active with the initial send text instead of the
        // resend text used by the observer.
        if (mState == 0) {
            tv_get_code.isEnabled = true
            tv_get_code.text = getString(R.string.send_sms)
            tv_get_code.setTextColor(resources.getColor(R.color.text187FE6))
        }

        addListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel?.dispose()
    }

    /**
     * The two observer classes receive this activity and handle the countdown and the verification
     * token.
     */
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            codeBtnEnable.observe(this@ChangePwdActivity, Observer {
                // Updates are dropped while paused; onResume rebuilds the button from
                // mRemainingTime instead.
                if (isPause) {
                    return@Observer
                }
                val enable = it.first
                tv_get_code.isEnabled = enable
                if (enable) {
                    tv_get_code.setTextColor(tv_get_code.resources.getColor(R.color.text187FE6))
                    tv_get_code.text = getString(R.string.get_code_resend)
                }
            })

            countDowntime.observe(this@ChangePwdActivity, ChangePwdActivityTimeObserver(this@ChangePwdActivity))

            validToken.observe(this@ChangePwdActivity, ChangePwdActivityValidObserver(this@ChangePwdActivity))

            // A successful first password marks the cached user as having one and saves it, so
            // later screens see the change before this one closes.
            setPasswordSucc.observe(this@ChangePwdActivity, Observer<Boolean> {
                if (it) {
                    UserManager.getInstance().getUser()?.run {
                        hasPassword = it;
                        UserManager.getInstance().updateUserInfo(this)
                    }

                    finish()
                }
            })

            setNewPasswordSucc.observe(this@ChangePwdActivity, Observer<Boolean> {
                if (it) {
                    finish()
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        isPause = false
        if (mRemainingTime == (-1).toLong()) {
            return
        }

        // For example, mRemainingTime 30 shows the wait text with 30 and keeps the button
        // disabled, while 0 shows the resend text and enables it.
        val enable = mRemainingTime == 0L
        tv_get_code.text =
            if (!enable) getString(R.string.get_code_wait_time, mRemainingTime) else getString(R.string.get_code_resend)
        tv_get_code.isEnabled = enable
    }

    private fun setListener() {
        // onFinish fires once all code digits are entered and sends them for checking under the
        // changePassword type. onUnFinish hides a stale error as soon as the code is incomplete
        // again.
        codeView.setOnFinishListener(object : CodeViewLayout.OnFinishListener {
            override fun onFinish(text: String) {
                codeView.clearFoucs()
                mViewModel?.checkVerifyCode(UserManager.getInstance().getUser()?.mobile ?: "", type = "changePassword", code = text)
            }

            override fun onUnFinish() {
                setErrorVerifyVisible(false)
            }
        })
    }

    /**
     * Runs only once. State 0 takes the else branch, so the two-field listeners are already in
     * place if the screen later moves to state 2.
     */
    private fun addListener() {
        if (mState == 1) {
            pwd_show_or_hide.setOnCheckedChangeListener { buttonView, isChecked ->
                edt_pwd.run {
                    val end: Int = text.length
                    // Switches between plain and masked text, then moves the cursor back to the
                    // end so it does not jump after the transformation changes.
                    transformationMethod =
                            if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                    setSelection(end)
                }
            }

            // The Boolean callback is empty here. The text callback shows the clear button and
            // enables commit only while the field has text.
            addEditTextChangeListener(edt_pwd, { }, {
                val show = if (it.isNullOrEmpty() || edt_pwd.text.isNullOrEmpty()) {
                    false
                } else
                    true
                clear_pwd.visibility = if (show) View.VISIBLE else View.GONE
                setCommitBtnEnable(show)
            })
        } else {
            pwd_show_or_hide_one.setOnCheckedChangeListener { buttonView, isChecked ->
                edt_find_pwd_one.run {
                    val end: Int = text.length
                    transformationMethod =
                            if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                    setSelection(end)
                }
            }
            pwd_show_or_hide_two.setOnCheckedChangeListener { buttonView, isChecked ->
                edt_find_pwd_two.run {
                    val end: Int = text.length
                    transformationMethod =
                            if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                    setSelection(end)
                }
            }

            // The first callback gets a Boolean and shows the clear and toggle controls only when
            // it is true and the field has text. Commit needs both fields to be non-empty.
            addEditTextChangeListener(edt_find_pwd_one, {
                setClearPwdBtnVisibility(it && edt_find_pwd_one.text.length > 0, clear_pwd_one, ctr_pwd_show_or_hide_one)
            },
                                      {
                                          val hasInputContent = !it.isNullOrEmpty()
                                          setClearPwdBtnVisibility(hasInputContent, clear_pwd_one, ctr_pwd_show_or_hide_one)
                                          setCommitBtnEnable(hasInputContent && !edt_find_pwd_two.text.isNullOrEmpty())
                                      })

            addEditTextChangeListener(edt_find_pwd_two, {
                setClearPwdBtnVisibility(it && edt_find_pwd_two.text.length > 0, clear_pwd_two, ctr_pwd_show_or_hide_two)
            },
                                      {
                                          val hasInputContent = !it.isNullOrEmpty()
                                          setClearPwdBtnVisibility(hasInputContent, clear_pwd_two, ctr_pwd_show_or_hide_two)
                                          setCommitBtnEnable(hasInputContent && !edt_find_pwd_one.text.isNullOrEmpty())
                                      })
        }
    }

    /**
     * State 0 does nothing because its commit button is hidden; that step goes forward through
     * code entry instead.
     */
    private fun commitBtnClick() {

        when (mState) {
            1 -> edt_pwd.text.toString().run {
                hideSoftInput(edt_pwd)
                // An empty entry and one that fails verifyPassword show the same hint toast.
                if (isEmpty()) {
                    showMToast(R.string.new_pwd_desc)
                    return
                }

                if (!verifyPassword()) {
                    showMToast(R.string.new_pwd_desc)
                    return
                }

                mViewModel?.setPassword(this)
            }

            2 -> edt_find_pwd_one.text.toString().run {
                hideSoftInput(edt_find_pwd_one)

                if (!verifyTwoTimesPWd(this, edt_find_pwd_two.text.toString())) {
                    return
                }

                // mValidToken passes along the result of the code check, so the server can allow
                // the change.
                mViewModel?.setNewPassword(this, mValidToken)
            }

            else -> {
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own toast. For example, a
     * 7-character entry stops at the length check before format or match are tested. Only the
     * first field is format-checked; the second only has to equal it.
     */
    private fun verifyTwoTimesPWd(pwdOne: String, pwdTwo: String): Boolean {
        if (pwdOne.isEmpty()) {
            showMToast(getString(R.string.input_pwd));
            return false;
        }

        if (pwdOne.length < 8) {
            showMToast(getString(R.string.new_pwd_desc));
            return false;
        }

        if (!pwdOne.verifyPassword()) {
            showMToast(getString(R.string.incorrect_format_pwd));
            return false;
        }

        if (pwdOne != pwdTwo) {
            showMToast(getString(R.string.pwd_not_same));
            return false;
        }

        return true;
    }

    /**
     * Hides every section, then shows the one for mState. The confirm button appears only in
     * states 1 and 2.
     */
    internal fun setViewVisibility() {
        layout_pwd.visibility = View.GONE
        layout_codeView_change_pwd.visibility = View.GONE
        layout_pwd_find_pwd.visibility = View.GONE
        tv_button_common.visibility = View.GONE

        when (mState) {
            0 -> {
                top_title.text = getString(R.string.change_pwd)
                layout_codeView_change_pwd.visibility = View.VISIBLE
            }

            1 -> {
                top_title.text = getString(R.string.set_pwd)
                layout_pwd.visibility = View.VISIBLE
            }

            2 -> {
                top_title.text = getString(R.string.reset_pwd)
                layout_pwd_find_pwd.visibility = View.VISIBLE
            }

        }

        if (mState != 0) {
            tv_button_common.visibility = View.VISIBLE
        }

        setView()
    }

    private fun setView() {
        title_page.text = when (mState) {
            0 -> getString(R.string.set_pwd_code_desc)
            1 -> getString(R.string.set_pwd_set_desc)
            2 -> getString(R.string.set_pwd_new_desc)
            else -> ""
        }

        // In the code step, the formatted phone number goes into the message, and the last 17
        // characters are colored blue (RGB 24, 127, 230) with a span. Other steps show the
        // password rule hint in a fixed color.
        desc_page.text = if (mState == 0) {
            SpannableString(getString(R.string.login_cur_phone, mPhoneNumber.formatPhoneNumber()))
                .run {
                    setSpan(ForegroundColorSpan(Color.argb(255, 24, 127, 230)), length - 17, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    this
                }
        } else {
            desc_page.setTextColor(resources.getColor(R.color.text401A1A1A))
            getString(R.string.new_pwd_desc)
        }
    }

    private fun setCommitBtnEnable(enable: Boolean) {
        tv_button_common.isEnabled = enable;
    }

    /**
     * The clear button is removed from layout, but the toggle only becomes invisible, so the
     * toggle keeps its space when hidden.
     */
    private fun setClearPwdBtnVisibility(show: Boolean, clearPwd: ConstraintLayout, pwdShowOrHide: ConstraintLayout) {
        clearPwd.visibility = if (show) View.VISIBLE else View.GONE
        pwdShowOrHide.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    internal fun setErrorVerifyVisible(show: Boolean) {
        // Showing the error also switches codeView to its error layout. Hiding only removes the
        // message and leaves codeView's look to its own clean() call.
        if (show) {
            codeView.setErrorLayout()
            error_verify_code.visibility = View.VISIBLE
        } else {
            error_verify_code.visibility = View.GONE
        }
    }
}
