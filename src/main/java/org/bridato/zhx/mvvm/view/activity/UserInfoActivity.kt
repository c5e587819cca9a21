/*
 * Shows the signed-in user's certification name, masked phone number and password state, reloaded
 * from UserManager on every onResume. showUserInfo also records whether a password exists and the
 * displayed phone text. The password row hands both to ChangePwdActivity.
 */
package org.bridato.zhx.mvvm.view.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import kotlinx.android.synthetic.main.activity_user_info.*
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.widget.customviewgroup.ItemInfoView

class UserInfoActivity : BaseBusinessActivity<BaseViewModel>() {
    /**
     * Copied from the user in showUserInfo. It stays false when no user is loaded.
     */
    private var mHasPassword = false
    /**
     * Holds the masked phone text as displayed, not the raw number.
     */
    private var mPhoneNumber = ""
    override fun providerLayoutId() = R.layout.activity_user_info

    override fun providerToolbar(): Toolbar? = top_toolbar
    override fun providerTitle(): Int = R.string.user_info
    override fun setHomeAsUpEnabled(): Boolean = true

    private fun showUserInfo() {
        // When no user is loaded, the rows keep whatever they showed before.
        UserManager.getInstance().user?.run {
            item_cer_name.rightText = (
                if (isCertified)
                    UserManager.getInstance().getNotImpressionName()
                else
                    getString(R.string.non_real_name_auth)
            )
            mobile.apply {
                // phone_holder receives characters 0 to 2 and 7 to 10 of the number. For
                // 13812345678 these are 138 and 5678.
                item_phone.rightText = (
                    getString(
                        R.string.phone_holder,
                        mobile.subSequence(0, 3),
                        mobile.subSequence(7, 11)
                    )
                )
            }
            // Read back after formatting, so ChangePwdActivity receives the masked text.
            mPhoneNumber = item_phone.rightText.toString()
            mHasPassword = hasPassword
            // With a password set, the row offers changing the login password; without one, it
            // shows the password-management description.
            mHasPassword.thenNoResult {
                item_pwd_manager.rightText = resources.getText(R.string.change_login_pwd)
            }.elseNoResult {
                item_pwd_manager.rightText = resources.getText(R.string.pwd_manager_desc)
            }
        }
    }

    override fun initWidget() {
        super.initWidget()
        item_pwd_manager.setOnClickListener {
            // Passes the values captured by the latest showUserInfo call.
            startActivityWithBundle(ChangePwdActivity::class.java, Bundle().also {
                it.putBoolean("hasPassword", mHasPassword)
                it.putString("phoneNumber", mPhoneNumber)
            })
        }

        item_close_account.setOnClickListener {
            startActivity(DestroyAccountPromptActivity::class.java)
        }
    }

    /**
     * Reloads the rows each time the screen comes back to the foreground, so changes to the user
     * object made elsewhere are shown.
     */
    override fun onResume() {
        super.onResume()
        showUserInfo()
    }
}
