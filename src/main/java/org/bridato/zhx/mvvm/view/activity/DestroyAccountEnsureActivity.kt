/*
 * Last step of closing an account: the ID card number and content from the earlier screens arrive
 * as extras and are sent to CloseAccountViewModel when the button is tapped. The screen observes
 * the view model's closeAccountState; a true value logs the user out, opens the login screen and
 * finishes this one.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.appcompat.widget.Toolbar

import kotlinx.android.synthetic.main.activity_closeaccount_ensure.*

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.CloseAccountViewModel

class DestroyAccountEnsureActivity : BaseBusinessActivity<CloseAccountViewModel>() {
    /**
     * Both fields are filled by getBundleData and stay empty strings when an extra is missing.
     */
    var mIDCard: String = ""
    var mContent: String = ""

    override fun providerLayoutId(): Int = R.layout.activity_closeaccount_ensure
    override fun providerTitle(): Int = R.string.close_account
    override fun setHomeAsUpEnabled(): Boolean = true
    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)
    override fun providerViewModel(): Class<CloseAccountViewModel> = CloseAccountViewModel::class.java

    override fun getBundleData() {
        intent?.apply {
            this.getStringExtra("idCard").let {
                mIDCard = it ?: ""
            }
            this.getStringExtra("content").let {
                mContent = it ?: ""
            }
        }
    }

    override fun initWidget() {
        super.initWidget()
        tv_button_common.text = getString(R.string.close_account_ensure_btn)
        // With no view model the tap does nothing; the outcome arrives only through the observer
        // in subscribeUi.
        tv_button_common.setOnClickListener { mViewModel?.run { closeAccountState(mIDCard, mContent) } }
    }

    /**
     * 订阅UI相关数据
     */
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            closeAccountState.observe(this@DestroyAccountEnsureActivity) {
                // A false value is ignored, so the user stays on this screen.
                if (it) {
                    // The session is cleared before the login screen is launched, and finish keeps
                    // this screen out of the back stack.
                    UserManager.getInstance().logOut()
                    LoginArgs(true).launch(this@DestroyAccountEnsureActivity)
                    finish()
                }
            }
        }
    }
}
