/*
 * A two-step password recovery screen that changes its layout and its submit action by the
 * isFromLogin flag. In the phone step, the user types a phone number and commitClick asks
 * LoginViewModel.checkRegister. The phoneIsRegister observer then opens the verification-code
 * screen or shows an error. In the password step, the phone row is hidden and two password fields
 * appear. commitClick then sends the phone, the first password and validToken to forgetPassword.
 * getBundleData supplies the phone, onNewIntent supplies the step and token, and onResume rebuilds
 * texts and listeners from that state.
 */
package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import org.bridato.zhx.R
import org.bridato.zhx.args.VerifyCodeArgs
import org.bridato.zhx.extentions.formatPhoneNumber
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.verifyPassword
import org.bridato.zhx.extentions.verifyPhoneNum
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.LoginViewModel
import org.bridato.zhx.widget.customview.PasteEditText

class FindPwdActivity :
    BaseBusinessActivity<LoginViewModel>() {

    /**
     * Starts true, so the first launch shows the phone step. Only onNewIntent changes it, and it
     * becomes false when the "fromLogin" extra is absent.
     */
    private var isFromLogin = true
    /**
     * Read from the "phone" extra in getBundleData; subscribeUi puts it into the phone field
     * formatted, and a null value leaves the field untouched.
     */
    private var phoneNumber: String? = ""
    /**
     * Set only in onNewIntent and passed to forgetPassword in the password step.
     */
    private var validToken: String? = ""
    /**
     * Read from "is_need_to_main" with a default of false; internal, so other code in the same
     * module can read it.
     */
    internal var mIsNeedToMain = false

    /**
     * Reads the step and token from the new intent argument, not from getIntent, which Android
     * does not replace here; phoneNumber keeps its first value.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            isFromLogin = intent.getBooleanExtra("fromLogin", false)
            validToken = intent.getStringExtra("validToken")
        }
    }

    /**
     * Android calls onNewIntent before onResume, so setView and addListener see the updated step
     * when the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        "isFromLogin:$isFromLogin,phoneNumber:$phoneNumber,validToken$validToken".logI("findPwdBundle")

        setView()
        addListener()
    }

    override fun getBundleData() {
        super.getBundleData()
        intent?.let {
            phoneNumber = intent.getStringExtra("phone")
            mIsNeedToMain = intent?.getBooleanExtra("is_need_to_main", false) ?: false

        }
    }

    /**
     * Picks title, description and button text by step, for example isFromLogin false gives
     * input_new_pwd, new_pwd_desc and modify_and_login.
     */
    private fun setView() {
        findViewById<TextView>(R.id.title_page).setText(if (isFromLogin) R.string.find_pwd else R.string.input_new_pwd)
        findViewById<TextView>(R.id.desc_page).setText(if (isFromLogin) R.string.find_pwd_desc else R.string.new_pwd_desc)
        findViewById<TextView>(R.id.tv_button_common).setText(if (isFromLogin) R.string.next else R.string.modify_and_login)
        // The phone step enables the button at once; the password step enables it only when both
        // fields have text, so "abc" with "" stays disabled.
        setCommitBtnEnable(isFromLogin || (findViewById<EditText>(R.id.edt_find_pwd_one).text.isNotEmpty() && findViewById<EditText>(R.id.edt_find_pwd_two).text.isNotEmpty()))

        if (!isFromLogin) {
            findViewById<LinearLayout>(R.id.layout_phone_find_pwd).visibility = View.GONE
            findViewById<View>(R.id.line_find_pwd).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_pwd_find_pwd).visibility = View.VISIBLE

            // Each field's change handler also checks the other field, so the button turns on only
            // once both are filled, whichever is typed last.
            addEditTextChangeListener(
                findViewById<EditText>(R.id.edt_find_pwd_one),
                { },
                { input ->
                    setCommitBtnEnable(!input.isNullOrEmpty() && findViewById<EditText>(R.id.edt_find_pwd_two).text.toString().isNotEmpty())
                })
            addEditTextChangeListener(
                findViewById<EditText>(R.id.edt_find_pwd_two),
                { }, { input ->
                    setCommitBtnEnable(!input.isNullOrEmpty() && findViewById<EditText>(R.id.edt_find_pwd_one).text.toString().isNotEmpty())
                })
        }
    }

    private fun setCommitBtnEnable(enable: Boolean) {
        findViewById<TextView>(R.id.tv_button_common).isEnabled = enable
    }

    /**
     * The clear button collapses with GONE while the eye toggle uses INVISIBLE, so the toggle
     * keeps its place in the layout when hidden.
     */
    private fun setClearPwdBtnVisibility(
        show: Boolean,
        clearPwd: ConstraintLayout,
        pwdShowOrHide: ConstraintLayout
    ) {
        clearPwd.visibility = if (show) View.VISIBLE else View.GONE
        pwdShowOrHide.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun addListener() {
        if (isFromLogin) {
            // The phone listeners are added only in the phone step; focus on a non-empty field
            // shows the clear button and resets the error style.
            addEditTextChangeListener(
                findViewById<PasteEditText>(R.id.edt_phone_find_pwd),
                { focused ->
                    if (focused && findViewById<PasteEditText>(R.id.edt_phone_find_pwd).text?.isNotEmpty() == true) {
                        findViewById<ConstraintLayout>(R.id.clear_phone_find_pwd).visibility =
                            View.VISIBLE
                        setErrorNoticeView(false)
                    }
                },
                { et ->
                    val show = !et.isNullOrEmpty()
                    setCommitBtnEnable(show)
                    // Emptying the field also removes any shown error, since there is no number
                    // left to be wrong.
                    if (!show) {
                        setErrorNoticeView(false)
                    }
                    findViewById<ConstraintLayout>(R.id.clear_phone_find_pwd).visibility =
                        if (show) View.VISIBLE else View.GONE

                })
        }

        // The cursor position is saved before swapping the transformation method and restored
        // afterwards, so with 10 characters typed it stays at 10.
        findViewById<CheckBox>(R.id.pwd_show_or_hide_one).setOnCheckedChangeListener { _, isChecked ->
            val edt = findViewById<EditText>(R.id.edt_find_pwd_one)
            val selection = edt.text.length
            edt.transformationMethod =
                if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            edt.setSelection(selection)
        }
        findViewById<CheckBox>(R.id.pwd_show_or_hide_two).setOnCheckedChangeListener { _, isChecked ->
            val edt = findViewById<EditText>(R.id.edt_find_pwd_two)
            val selection = edt.text.length
            edt.transformationMethod =
                if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            edt.setSelection(selection)
        }

        // Unlike the phone listeners, these run in both steps; changes keep the clear and eye
        // buttons in sync with the text, and the Elvis false covers a null text.
        addEditTextChangeListener(
            findViewById<EditText>(R.id.edt_find_pwd_one),
            { focused ->
                setClearPwdBtnVisibility(
                    focused && findViewById<EditText>(R.id.edt_find_pwd_one).text.isNotEmpty(),
                    findViewById(R.id.clear_pwd_one),
                    findViewById(R.id.ctr_pwd_show_or_hide_one)
                )
            },
            {
                setClearPwdBtnVisibility(
                    !it.isNullOrEmpty(),
                    findViewById(R.id.clear_pwd_one),
                    findViewById(R.id.ctr_pwd_show_or_hide_one)
                )
                setCommitBtnEnable(!it.isNullOrEmpty() && findViewById<EditText>(R.id.edt_find_pwd_two).text?.isNotEmpty()?:false)

            })

        addEditTextChangeListener(
            findViewById<EditText>(R.id.edt_find_pwd_two),
            { focused ->
                setClearPwdBtnVisibility(
                    focused && findViewById<EditText>(R.id.edt_find_pwd_two).text.isNotEmpty(),
                    findViewById(R.id.clear_pwd_two),
                    findViewById(R.id.ctr_pwd_show_or_hide_two)
                )
            },
            {
                setClearPwdBtnVisibility(
                    !it.isNullOrEmpty(),
                    findViewById(R.id.clear_pwd_two),
                    findViewById(R.id.ctr_pwd_show_or_hide_two)
                )
                setCommitBtnEnable(!it.isNullOrEmpty() && findViewById<EditText>(R.id.edt_find_pwd_one).text?.isNotEmpty()?:false)
            })
    }

    /**
     * One listener serves every clickable view and picks the branch by comparing the clicked view
     * with each findViewById result.
     */
    override fun initWidget() {
        super.initWidget()
        val onClickListener =
            View.OnClickListener {
                when (it) {
                    findViewById<ConstraintLayout>(R.id.clear_pwd_one) -> {
                        findViewById<EditText>(R.id.edt_find_pwd_one).setText("")
                    }
                    findViewById<ConstraintLayout>(R.id.clear_pwd_two) -> {
                        findViewById<EditText>(R.id.edt_find_pwd_two).setText("")
                    }
                    // Flipping the checkbox fires its checked-change listener from addListener,
                    // which swaps the password masking.
                    findViewById<ConstraintLayout>(R.id.ctr_pwd_show_or_hide_one) -> {
                        findViewById<CheckBox>(R.id.pwd_show_or_hide_one).isChecked =
                            !findViewById<CheckBox>(R.id.pwd_show_or_hide_one).isChecked
                    }
                    findViewById<ConstraintLayout>(R.id.ctr_pwd_show_or_hide_two) -> {
                        findViewById<CheckBox>(R.id.pwd_show_or_hide_two).isChecked =
                            !findViewById<CheckBox>(R.id.pwd_show_or_hide_two).isChecked
                    }
                    findViewById<ImageView>(R.id.back_find_pwd) -> {
                        onBackPressed()
                    }
                    findViewById<ConstraintLayout>(R.id.clear_phone_find_pwd) -> {
                        findViewById<PasteEditText>(R.id.edt_phone_find_pwd).setText("")
                    }
                    // The submit button delegates to commitClick for both steps.
                    findViewById<TextView>(R.id.tv_button_common) -> {
                        commitClick()
                    }
                }
            }
        setOnClickListener(
            findViewById<ConstraintLayout>(R.id.clear_pwd_one),
            findViewById<ConstraintLayout>(R.id.clear_pwd_two),
            findViewById<ConstraintLayout>(R.id.ctr_pwd_show_or_hide_one),
            findViewById<ConstraintLayout>(R.id.ctr_pwd_show_or_hide_two),
            findViewById<ImageView>(R.id.back_find_pwd),
            findViewById<ConstraintLayout>(R.id.clear_phone_find_pwd),
            findViewById<TextView>(R.id.tv_button_common),
            listener = onClickListener
        )

    }

    /**
     * Error state shows the message and turns the underline from textEBEBEB to redFF283B; false
     * hides the message and restores the plain colour.
     */
    private fun setErrorNoticeView(isError: Boolean) {
        val visibility = if (isError) View.VISIBLE else View.GONE
        val colorId = if (isError) R.color.redFF283B else R.color.textEBEBEB
        findViewById<TextView>(R.id.error_password_find_pwd).visibility = visibility
        findViewById<View>(R.id.line_find_pwd).setBackgroundResource(colorId)
    }

    private fun commitClick() {
        val phone = findViewById<PasteEditText>(R.id.edt_phone_find_pwd).content
        if (isFromLogin) {
            // An empty or rejected number shows the error_phone text in the error view instead of
            // calling the view model.
            if (phone.isNotEmpty() && phone.verifyPhoneNum()) {
                mViewModel?.checkRegister(phone)
            } else {
                findViewById<TextView>(R.id.error_password_find_pwd).run {
                    this.text = resources.getString(R.string.error_phone)
                    setErrorNoticeView(true)
                }
            }
        } else {
            // The keyboard is hidden before validation so the toast from verifyTwoTimesPWd is not
            // covered.
            hideSoftInput(findViewById<EditText>(R.id.edt_find_pwd_one))
            // The phone field is hidden in this step but still holds the number subscribeUi put
            // there from phoneNumber.
            val currentPhone = findViewById<PasteEditText>(R.id.edt_phone_find_pwd).content
            val pwd1 = findViewById<EditText>(R.id.edt_find_pwd_one).text.toString()
            val pwd2 = findViewById<EditText>(R.id.edt_find_pwd_two).text.toString()
            if (verifyTwoTimesPWd(pwd1, pwd2)) {
                mViewModel?.forgetPassword(currentPhone, pwd1, validToken!!)
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: "abc123" stops at the
     * length check with new_pwd_desc, and a valid "abcdefgh" against "abcdefgi" reaches
     * pwd_not_same.
     */
    private fun verifyTwoTimesPWd(pwdOne: String, pwdTwo: String): Boolean {
        if (pwdOne.isEmpty()) {
            showMToast(getString(R.string.input_pwd)); return false
        }
        // Eight characters is the minimum here, checked before verifyPassword so short input gets
        // the same message without calling it.
        if (pwdOne.length < 8) {
            showMToast(getString(R.string.new_pwd_desc)); return false
        }
        if (!pwdOne.verifyPassword()) {
            showMToast(getString(R.string.new_pwd_desc)); return false
        }
        if (pwdOne != pwdTwo) {
            showMToast(getString(R.string.pwd_not_same)); return false
        }

        return true
    }

    override fun providerViewModel(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }

    /**
     * The phone field is filled before the observers are attached, so the phone step opens with
     * the number already in place.
     */
    override fun subscribeUi() {
        super.subscribeUi()
        phoneNumber?.let {
            findViewById<PasteEditText>(R.id.edt_phone_find_pwd).setText(it.formatPhoneNumber())
        }
        mViewModel?.apply {
            phoneIsRegister.observe(this@FindPwdActivity, Observer { isRegister ->
                if (isRegister) {
                    // The verification screen gets the "forgetPassword" tag and the phone as it is
                    // in the field now, not the original extra.
                    VerifyCodeArgs("forgetPassword",findViewById<PasteEditText>(R.id.edt_phone_find_pwd).content).launch(this@FindPwdActivity)
                } else {
                    // A number that is not registered reuses the same error view and red underline
                    // as a bad format, with a different message.
                    findViewById<TextView>(R.id.error_password_find_pwd).run {
                        this.text = resources.getString(R.string.phone_not_register_find_pwd)
                        setErrorNoticeView(true)
                    }
                }
            })
            // Success opens the main screen or returns OK to the login screen, as they asked.
            forgetPasswordSucc.observe(this@FindPwdActivity, FindPwdSubscribeObserver(this@FindPwdActivity))
        }
    }

    /**
     * Supplies the layout that holds every view id looked up above.
     */
    override fun providerLayoutId(): Int = R.layout.activity_find_pwd
}
