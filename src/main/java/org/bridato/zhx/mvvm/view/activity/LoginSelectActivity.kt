/*
 * Login choice screen: the agreement flag, stored in preferences, must be accepted before fast or
 * normal login, while registration opens without that check. initWidget loads the flag and shows
 * the agreement dialog when it is unset, then routes button clicks. Fast login goes through
 * loginAuth and the JVerification SDK, and a token from code 6000 is passed to
 * LoginViewModel.login. The subscribeUi observer then opens the main screen or returns RESULT_OK,
 * and the normal-login and register screens report back through onActivityResult.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.Observer

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener

import kotlinx.android.synthetic.main.activity_select.*

import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.extentions.*
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.LoginViewModel
import org.bridato.zhx.utils.PreferencesUtils
import org.bridato.zhx.widget.dialog.AgreementDialog

class LoginSelectActivity : BaseBusinessActivity<LoginViewModel>() {

    companion object {
        const val REQUEST_CODE_LOGIN_SELECT = 300
        /**
         * Read once, when the companion is first loaded, and then kept per process; initWidget
         * reads it again and the agreement dialog writes it, so every instance of the screen sees
         * the same value.
         */
        var PROTOCOL_CHECKED_STATUS = PreferencesUtils.getBoolean(
            ZApplication.instance,
            PreferencesUtils.USER_AGREEMENT,
            false
        )
    }

    var mLoginArgs: LoginArgs? = null

    /**
     * Confirming sets the flag, ticks protocol_view and saves true; cancelling only clears the
     * in-memory flag and saves nothing, so the dialog shows again the next time initWidget runs.
     */
    private val mAgreementDialog: AgreementDialog by lazy {
        AgreementDialog(this).setEnsureListener {
            mAgreementDialog.dismiss()
            PROTOCOL_CHECKED_STATUS = true
            protocol_view.setCheckedStatus(PROTOCOL_CHECKED_STATUS)
            PreferencesUtils.putBoolean(
                applicationContext,
                PreferencesUtils.USER_AGREEMENT,
                true
            )
        }
            .setCancelListener {
                mAgreementDialog.dismiss()
                PROTOCOL_CHECKED_STATUS = false
            }
    }

    override fun getBundleData() {
        mLoginArgs = LoginArgs.deserializeFrom(intent)
    }

    override fun providerLayoutId() = R.layout.activity_select

    override fun providerViewModel() = LoginViewModel::class.java

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // Only the first part of the result pair is checked. In its then-branch the screen
            // opens the main home fragment when the args ask for it, or else reports RESULT_OK,
            // and it finishes in both cases.
            loginResult.observe(this@LoginSelectActivity, Observer {
                it.first.thenNoResult {
                    (mLoginArgs != null && mLoginArgs!!.isLoginSuStartMain())
                        .thenNoResult {
                            MainArgs(MainActivity.FRAGMENT_HOME).launch(this@LoginSelectActivity)
                        }.elseNoResult {
                            setResult(Activity.RESULT_OK)
                        }
                    finish()
                }
            })
        }
    }

    private fun getUIConfig(): JVerifyUIConfig {
        val uiConfigBuilder = JVerifyUIConfig.Builder()
        // The dialog size comes from the screen width in dp. For a 360 dp screen, width = 305.28
        // and height = 266.4, so the logo is 65, the logo offset 28, and the button 239 by 38
        // after toInt truncation.
        val width = screenWidthDP * .848
        val height = screenWidthDP * .740
        val layout = RelativeLayout(this)
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // LayoutParams width and height are raw pixels, unlike the margins below, which go through
        // dpToPx.
        params.width = 100
        params.height = 100
        params.topMargin = 10.dpToPx(this)
        params.marginEnd = 10.dpToPx(this)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)

        // This container holds only the centered close icon. It is passed to addCustomView, whose
        // click callback dismisses the auth page.
        layout.layoutParams = params

        val imageView = ImageView(this)
        imageView.setImageResource(R.drawable.ic_jlogin_close)
        val imgPar = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imgPar.width = 14.dpToPx(this)
        imgPar.height = 14.dpToPx(this)
        imgPar.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        imageView.layoutParams = imgPar
        layout.addView(imageView)

        // Every offset and size below is a fraction of the dialog width or height, so the auth
        // page scales with the screen width.
        uiConfigBuilder.setNavTransparent(false)
            .setLogoWidth((width * 0.214).toInt())
            .setLogoHeight((width * 0.214).toInt())
            .setLogoHidden(false)
            .setLogoImgPath("svg_ic_fast_logo")
            .setLogoOffsetY((height * 0.108).toInt())
            .setNumberColor(0xFF1A1A1A.toInt())
            .setNumberSize(16)
            .setNumFieldOffsetY((height * 0.388).toInt())
            .setSloganTextColor(0x661A1A1A)
            .setSloganTextSize(12)
            .setSloganOffsetY((height * 0.475).toInt())
            .setLogBtnText(getString(R.string.fast_login))
            .setLogBtnTextColor(Color.WHITE)
            .setLogBtnTextSize(16)
            .setLogBtnImgPath("umcsdk_login_btn_bg")
            .setLogBtnOffsetY((height * 0.644).toInt())
            .setLogBtnWidth((width * 0.786).toInt())
            .setLogBtnHeight((height * 0.144).toInt())
            .setAppPrivacyColor(0xCC1A1A1A.toInt(), 0xFF0A80FF.toInt())
            .setUncheckedImgPath("svg_ic_not_checked")
            .setCheckedImgPath("svg_ic_checked")
            .setPrivacyCheckboxInCenter(true)
            .setPrivacyCheckboxSize(18)
            .setPrivacyState(false)
            .setPrivacyTextSize(12)
            .setPrivacyOffsetY((height * 0.079).toInt())
            .setPrivacyOffsetX((width * 0.129).toInt())
            .setDialogTheme(width.toInt(), height.toInt(), 0, 0, false)
            .addCustomView(layout, false, JVerifyUIClickCallback { context, view -> JVerificationInterface.dismissLoginAuthActivity() })
        return uiConfigBuilder.build()
    }

    private fun loginAuth() {
        // The loading dialog is shown first, and each exit hides it again: the unsupported early
        // return, the VerifyListener callback and every AuthPageEventListener event.
        mViewModel?.setDialogShow(true)

        if (!JVerificationInterface.checkVerifyEnable(this)) {
            showMToast(R.string.login_failed)
            mViewModel?.setDialogShow(false)
            //此处说明不支持
            return
        }
        // The custom config is set before loginAuth, so the auth page that loginAuth opens uses
        // this layout.
        JVerificationInterface.setCustomUIWithConfig(getUIConfig())
        JVerificationInterface.loginAuth(this, true,
            VerifyListener { code, content, operator ->
                // on success the content is the login token, so it is not written to the log
                val logContent = if (code == 6000) "***" else content
                "code=[$code],message=$logContent, operator=$operator".logI("loginAuth")

                mViewModel?.setDialogShow(false)
                mViewModel?.clearPreLogin()

                // Code 6000 sends the token to the view model with type "3", and the outcome comes
                // back through the loginResult observer in subscribeUi. Code 6002 is shown as a
                // cancel, and any other code as a failure.
                when (code) {
                    6000 -> { // 成功获取
                        mViewModel?.login(loginToken = content, type = "3")
                    }
                    6002 -> {
                        showMToast(getString(R.string.login_cancel))
                    }
                    else -> {
                        showMToast(getString(R.string.login_failed))
                    }
                }


            }, object : AuthPageEventListener() {
                override fun onEvent(cmd: Int, msg: String) {
                    mViewModel?.setDialogShow(false)
                    ("[onEvent]. [" + cmd + "]message=" + msg).logI("loginAuth")
                }
            })
    }

    /**
     * Returns true when protocol_view is ticked. Otherwise it shows the dialog from
     * showProtocolViewDialog and returns false, so the caller skips the login step.
     */
    private fun protocolChecked(): Boolean {
        return protocol_view.isChecked().thenWithReturn {
            true
        }.elseWithReturn {
            showProtocolViewDialog().show()
            false
        }
    }

    override fun initWidget() {
        super.initWidget()
        // Reading it again here uses the value saved now, not the one cached when the companion
        // was first loaded.
        PROTOCOL_CHECKED_STATUS = PreferencesUtils.getBoolean(
            ZApplication.instance,
            PreferencesUtils.USER_AGREEMENT,
            false
        )

        // The agreement dialog opens only while the agreement has not been accepted.
        if (!PROTOCOL_CHECKED_STATUS) {
            mAgreementDialog.show()
        }

        // The close button shares back handling with onBackPressed, so both go through the same
        // main-or-cancel choice.
        val onClickListener = View.OnClickListener {
            when (it) {
                close_login_select -> {
                    onBackPressed()
                }
                phone_fast_login -> {
                    if (protocolChecked()) {
                        loginAuth()
                    }
                }
                // Passes is_need_to_main so the normal-login screen can decide whether to open the
                // main screen; its result comes back to onActivityResult under
                // REQUEST_CODE_LOGIN_SELECT.
                more_method_login -> {
                    if (protocolChecked()) {
                        startActivityWithBundleForResult(
                            LoginNormalActivity::class.java,
                            Bundle().apply {
                                putBoolean(
                                    "is_need_to_main",
                                    mLoginArgs?.isLoginSuStartMain() ?: false)
                            },
                            REQUEST_CODE_LOGIN_SELECT
                        )
                    }
                }
                // Registration opens without protocolChecked, so it is reachable before the
                // agreement is ticked.
                register_login_select -> {
                    startActivityWithBundleForResult(
                        RegisterActivity::class.java,
                        Bundle().apply {
                            putBoolean(
                                "is_need_to_main",
                                mLoginArgs?.isLoginSuStartMain() ?: false)
                        },
                        REQUEST_CODE_LOGIN_SELECT
                    )
                }

            }
        }
        setOnClickListener(
            arrayOf(
                close_login_select,
                phone_fast_login,
                more_method_login,
                register_login_select
                   ),
            onClickListener
                          )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result from either child screen saves the agreement as accepted and passes
        // RESULT_OK to this screen's caller. The in-memory PROTOCOL_CHECKED_STATUS is left
        // unchanged here.
        if (requestCode == REQUEST_CODE_LOGIN_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                PreferencesUtils.putBoolean(
                    applicationContext,
                    PreferencesUtils.USER_AGREEMENT,
                    true
                )
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * When the args ask to start main, the home fragment is launched; otherwise the caller gets
     * RESULT_CANCELED. The screen finishes either way.
     */
    override fun onBackPressed() {
        (mLoginArgs != null && mLoginArgs!!.isLoginSuStartMain())
            .thenNoResult { MainArgs(MainActivity.FRAGMENT_HOME).launch(this) }
            .elseNoResult { setResult(Activity.RESULT_CANCELED) }
        finish()
    }
}

/** 屏幕宽度（dp） */
private val Activity.screenWidthDP: Float
    get() = resources.displayMetrics.widthPixels / resources.displayMetrics.density
