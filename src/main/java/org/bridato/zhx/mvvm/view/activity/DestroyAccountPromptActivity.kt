/*
 * Shows the account-closure prompt: the common button asks the view model to check eligibility,
 * and subscribeUi observes isCanCloseAccount to react to the answer. If the pair's first value is
 * true, the next closure step opens for the stored user. If it is false, a single-button failure
 * dialog shows the pair's second value. The base activity takes its layout, toolbar, title and up
 * navigation from the provider overrides.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_closeaccount_prompt.*
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.CloseAccountViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog

/**
 * 注销提示Activity
 *
 */
class DestroyAccountPromptActivity : BaseBusinessActivity<CloseAccountViewModel>() {

    val TYPE_ERROR_CLOSE_ACCOUNT = 1124

    override fun initWidget() {
        super.initWidget()
        tv_button_common.text = getString(R.string.next)
        tv_button_common.setOnClickListener {
            // If mViewModel is null the click does nothing; the result comes back through the
            // isCanCloseAccount observer, not as a return value.
            mViewModel?.checkCanCloseAccount()
        }
    }

    override fun providerViewModel(): Class<CloseAccountViewModel> =
        CloseAccountViewModel::class.java

    override fun providerLayoutId(): Int = R.layout.activity_closeaccount_prompt

    override fun providerTitle(): Int{
        return R.string.close_account
    }

    override fun providerToolbar(): Toolbar? {
        return top_toolbar
    }

    override fun setHomeAsUpEnabled() = true

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            isCanCloseAccount.observe(this@DestroyAccountPromptActivity, Observer {
                logI("isCanClose:$it")
                if (it.first){
                    // With no stored user nothing opens, and the prompt stays on screen.
                    UserManager.instance.user?.let { user ->
                        // Certified users with an ID card go to the verification code step
                        startActivity(
                            if (user.isCertified && UserManager.instance.isIdCard) DestroyAccountCodeActivity::class.java
                            else DestroyAccountContentActivity::class.java
                        )
                    }
                }else{
                    // The second value of the pair is the message shown to the user.
                    showDestroyAccountPromptDialog(it.second)
                }
            })
        }
    }

    private fun showDestroyAccountPromptDialog(errorMsg : String) {
        // Confirming finishes this activity, so a failed check leaves the closure flow.
        CommonTipsDialog(
            this,
            content = errorMsg,
            title = R.string.close_account_failed,
            positiveText = R.string.confirm,
            positiveListener = { finish() },
            singleButton = true
        ).show()
    }
}
