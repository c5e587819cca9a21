/*
 * Logs a user in with a phone number, either by handing off to a verification-code screen or by
 * sending a password through LoginViewModel. The activity starts in code mode, and the pwd_login
 * link switches the same layout into password mode. A back press in password mode returns to code
 * mode instead of closing. mIsCodeLogin is the shared flag that the click, text and back handlers
 * all branch on. A successful login, or a RESULT_OK from either child screen, ends the activity:
 * it opens the main screen or returns RESULT_OK, depending on the is_need_to_main extra.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import org.bridato.zhx.R
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.args.VerifyCodeArgs
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.showProtocolViewDialog
import org.bridato.zhx.extentions.startActivityWithBundleForResult
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.extentions.verifyPassword
import org.bridato.zhx.extentions.verifyPhoneNum
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.activity.base.getMColor
import org.bridato.zhx.mvvm.viewmodel.LoginViewModel
import org.bridato.zhx.widget.customview.PasteEditText
import org.bridato.zhx.widget.customviewgroup.ProtocolView

class LoginNormalActivity : BaseBusinessActivity<LoginViewModel>() {


    /**
     * Request codes for the verification-code screen (301) and the find-password screen (302);
     * onActivityResult treats both the same way.
     */
    companion object {
        const val REQUEST_CODE_LOGIN_NORMAL = 301

        const val REQUEST_CODE_LOGIN_NORMAL_FIND_PWD = 302
    }


    /**
     * Read from the is_need_to_main extra and forwarded to both child screens; after a successful
     * login it decides between launching MainActivity's home fragment and just returning
     * RESULT_OK.
     */
    var mIsNeedToMain = false

    /**
     * True in code mode; it is changed only through changeLoginMethod, which keeps the visible
     * layout in step with it.
     */
    var mIsCodeLogin = true

    /**
     * Phone number captured when switching to password mode; the password login sends this saved
     * value rather than re-reading the now-hidden phone field.
     */
    var mPhoneNumber = ""

    override fun getBundleData() {
        super.getBundleData()

        // Falls back to false when the intent or the extra is missing.
        mIsNeedToMain = intent?.getBooleanExtra("is_need_to_main", false) ?: false

    }

    override fun initWidget() {
        super.initWidget()

        // Starts in code mode with the button disabled; the phone field's change listener enables
        // it once text is present.
        changeLoginMethod(true)

        setCommitBtnEnable(false)

        findViewById<Toolbar>(R.id.top_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // One listener serves six views and tells them apart by comparing the clicked view with
        // findViewById results. The toggle, clear and forget-password actions run without checks,
        // while the main button and the pwd_login link first need a valid phone number.
        val onClickListener = View.OnClickListener { v: View ->
            run {
                when {
                    v == findViewById<ConstraintLayout>(R.id.ctr_pwd_show_or_hide) -> {
                        // Flipping the checkbox fires its change listener below, which does the
                        // actual show or hide of the password.
                        findViewById<CheckBox>(R.id.pwd_show_or_hide).isChecked = !findViewById<CheckBox>(R.id.pwd_show_or_hide).isChecked
                    }
                    v == findViewById<ConstraintLayout>(R.id.clear_phone) -> {
                        findViewById<PasteEditText>(R.id.edt_phone).setText("")
                    }
                    v == findViewById<ConstraintLayout>(R.id.clear_pwd) -> {
                        findViewById<EditText>(R.id.edt_pwd).requestFocus()
                        // Clearing the password also clears any error notice, so a stale red line
                        // does not stay on an empty field.
                        setErrorNoticeView(false)
                        findViewById<EditText>(R.id.edt_pwd).setText("")
                    }
                    v == findViewById<TextView>(R.id.forget_pwd) -> {
                        // Passes the current phone text and the flag on; a RESULT_OK with request
                        // code 302 finishes this activity in onActivityResult.
                        startActivityWithBundleForResult(
                            FindPwdActivity::class.java,
                            Bundle().apply {
                                putString("phone", getEdtContent())
                                putBoolean("is_need_to_main", mIsNeedToMain)
                            },
                            REQUEST_CODE_LOGIN_NORMAL_FIND_PWD
                        )
                    }
                    else -> {
                        when {
                            // An empty number shows a toast and an invalid one shows an error
                            // toast; only a number that passes verifyPhoneNum reaches the branches
                            // for the button and the link.
                            getEdtContent().isEmpty() -> {
                                showMToast(getString(R.string.input_phone_number))
                                return@OnClickListener
                            }
                            !getEdtContent().verifyPhoneNum() -> {
                                showMToast(R.string.error_phone)
                            }
                            else -> {
                                when {
                                    v == findViewById<TextView>(R.id.tv_button_common) -> {
                                        // When the protocol is unchecked, protocolChecked shows
                                        // its dialog and the click does nothing more.
                                        if (!protocolChecked()) return@OnClickListener
                                        when {
                                            mIsCodeLogin -> {
                                                VerifyCodeArgs("login", getEdtContent(), needToMain = mIsNeedToMain).launch(
                                                    this,
                                                    REQUEST_CODE_LOGIN_NORMAL
                                                )
                                            }
                                            else -> {
                                                val pwd = findViewById<EditText>(R.id.edt_pwd).text.toString()
                                                findViewById<EditText>(R.id.edt_pwd).clearFocus()

                                                when {
                                                    // An empty password, or one that fails
                                                    // verifyPassword, puts new_pwd_desc under the field
                                                    // and marks the line red without sending a request.
                                                    pwd.isEmpty() || !pwd.verifyPassword() -> {
                                                        findViewById<TextView>(R.id.error_password).text = resources.getString(R.string.new_pwd_desc)
                                                        setErrorNoticeView(true)
                                                    }

                                                    else -> {
                                                        // The outcome arrives asynchronously through the
                                                        // loginResult observer set up in subscribeUi.
                                                        mViewModel?.login(mobile = mPhoneNumber, password = pwd, type = "1")
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    v == findViewById<TextView>(R.id.pwd_login) -> {
                                        if (!protocolChecked()) return@OnClickListener
                                        // The number is stored before switching because password
                                        // mode hides the phone layout.
                                        mPhoneNumber = getEdtContent()
                                        changeLoginMethod(false)
                                        // The button stays disabled until the password field has
                                        // text, and that field's changedCallback re-enables it in
                                        // password mode.
                                        setCommitBtnEnable(false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        setOnClickListener(
            findViewById(R.id.clear_phone),
            findViewById(R.id.clear_pwd),
            findViewById(R.id.tv_button_common),
            findViewById(R.id.pwd_login),
            findViewById(R.id.forget_pwd),
            findViewById(R.id.ctr_pwd_show_or_hide),
            onClickListener = onClickListener
        )

        findViewById<CheckBox>(R.id.pwd_show_or_hide).setOnCheckedChangeListener { _, isChecked ->
            run {
                findViewById<EditText>(R.id.edt_pwd).apply {
                    // The cursor position is saved before the transformation method is swapped and
                    // then restored, so it stays at the end of the text.
                    val pos = text.length
                    transformationMethod =
                        if (isChecked)
                            HideReturnsTransformationMethod.getInstance()
                        else
                            PasswordTransformationMethod.getInstance()
                    setSelection(pos)
                }
            }
        }

        // Phone text drives both the button's enabled state and the visibility of the clear icon.
        addEditTextChangeListener(edt = findViewById<PasteEditText>(R.id.edt_phone), focusChangeCallback = {}, changedCallback = {
            setCommitBtnEnable(!it.isNullOrEmpty())
            findViewById<ConstraintLayout>(R.id.clear_phone).visibility = if (it?.isNotEmpty() == true) View.VISIBLE else View.GONE
        })

        // The password callbacks do nothing in code mode. When the field gains focus in password
        // mode, the error is hidden and the clear icon appears only if the field already has text.
        addEditTextChangeListener(edt = findViewById<EditText>(R.id.edt_pwd), focusChangeCallback = {
            when {
                mIsCodeLogin -> {

                }
                else -> {
                    if (it) {
                        setErrorNoticeView(false)
                        findViewById<ConstraintLayout>(R.id.clear_pwd).visibility = if (it && findViewById<EditText>(R.id.edt_pwd).text.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                }
            }

        }, changedCallback = {
            when {
                mIsCodeLogin -> {

                }
                else -> {
                    setCommitBtnEnable(!it.isNullOrEmpty())
                    findViewById<ConstraintLayout>(R.id.clear_pwd).visibility = if (it?.isNotEmpty() == true) View.VISIBLE else View.GONE
                }
            }

        })


    }

    /**
     * Switches between code and password mode. It shows one of layout_phone or layout_pwd, shows
     * pwd_login or forget_pwd to match, and updates the title, button text and description.
     */
    private fun changeLoginMethod(isCode: Boolean) {


        mIsCodeLogin = isCode
        findViewById<LinearLayout>(R.id.layout_phone).visibility = if (isCode) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.pwd_login).visibility = if (isCode) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layout_pwd).visibility = if (isCode) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.forget_pwd).visibility = if (isCode) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.title_page).text = if (isCode) getString(R.string.login_xa) else getString(R.string.pwd_login)
        findViewById<TextView>(R.id.tv_button_common).text = if (isCode) getString(R.string.code_login) else getString(R.string.pwd_login)
        findViewById<TextView>(R.id.desc_page).setTextColor(getMColor(this, if (isCode) R.color.text401A1A1A else R.color.text1A1A1A))
        // In password mode the description is formatted with the phone number, and the characters
        // from index 6 to the end are colored blue.
        findViewById<TextView>(R.id.desc_page).text = if (isCode) getString(R.string.code_login_desc) else SpannableString(getString(R.string.pwd_login_desc, findViewById<PasteEditText>(R.id.edt_phone).text.toString())).also {
            it.setSpan(ForegroundColorSpan(Color.argb(255, 24, 127, 230)), 6, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun getEdtContent(): String = findViewById<PasteEditText>(R.id.edt_phone).content

    private fun protocolChecked(): Boolean {
        // Returns true when the protocol is checked; otherwise it shows the protocol dialog and
        // returns false.
        return findViewById<ProtocolView>(R.id.protocol_view).isChecked() thenWithReturn { true } elseWithReturn {
            showProtocolViewDialog().show()
            false
        }
    }

    private fun setCommitBtnEnable(enable: Boolean) {
        findViewById<TextView>(R.id.tv_button_common).isEnabled = enable
    }

    /**
     * Shows the error text with a red bottom line, or hides it and restores the neutral line
     * color.
     */
    fun setErrorNoticeView(isShow: Boolean) {
        findViewById<TextView>(R.id.error_password).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<View>(R.id.line_bottom).setBackgroundResource(if (isShow) R.color.redFF283B else R.color.textEBEBEB)
    }


    override fun subscribeUi() {
        super.subscribeUi()

        // The first element of the emitted value decides success; on failure the third element is
        // the message shown under the password field.
        mViewModel?.loginResult?.observe(this, Observer {
            it.first thenNoResult {
                when {
                    mIsNeedToMain -> {
                        MainArgs(MainActivity.FRAGMENT_HOME).launch(this)
                    }
                    else -> {
                        setResult(Activity.RESULT_OK)
                    }
                }
                // Runs in both success cases, so the login screen leaves the back stack either
                // way.
                finish()
            } elseNoResult {
                findViewById<TextView>(R.id.error_password).text = it.third
                setErrorNoticeView(true)
            }
        })

    }


    override fun providerViewModel(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerLayoutId(): Int = R.layout.activity_normal_login

    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Success from either child screen means login is done, so this activity passes RESULT_OK
        // up and closes.
        if ((requestCode == REQUEST_CODE_LOGIN_NORMAL || requestCode == REQUEST_CODE_LOGIN_NORMAL_FIND_PWD) && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The protocol checkbox is set from LoginSelectActivity's shared status on every resume,
        // so a choice made on another screen carries over.
        findViewById<ProtocolView>(R.id.protocol_view).setCheckedStatus(LoginSelectActivity.PROTOCOL_CHECKED_STATUS)
    }

    /**
     * In password mode, back clears the password and error and returns to code mode. The button is
     * re-enabled because a valid phone number was needed to reach password mode.
     */
    override fun onBackPressed() {
        when {
            mIsCodeLogin -> {
                super.onBackPressed()
            }
            else -> {
                findViewById<EditText>(R.id.edt_pwd).setText("")
                setErrorNoticeView(false)
                changeLoginMethod(true)
                setCommitBtnEnable(true)
            }
        }

    }


}
