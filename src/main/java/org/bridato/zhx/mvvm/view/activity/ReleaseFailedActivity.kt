/*
 * Shows a release-failure result screen. Its title and description switch to alternative strings
 * for one specific error code, and its only button closes the screen.
 */
package org.bridato.zhx.mvvm.view.activity

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import kotlinx.android.synthetic.main.activity_release_failed.*
import org.bridato.zhx.R
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class ReleaseFailedActivity : BaseBusinessActivity<BaseViewModel>() {
    /**
     * Taken from the error_code extra, and -1 when absent. Any value other than 1140 keeps the
     * texts defined in the layout.
     */
    var mErrorCode = -1

    override fun getBundleData() {
        super.getBundleData()
        mErrorCode = intent.getIntExtra("error_code", -1)
    }

    override fun initWidget() {
        super.initWidget()
        // Only RELEASE_FAILED_NEED_REPLENISHMENT (1140) replaces the title and description; every
        // other code leaves them untouched.
        if (mErrorCode == RELEASE_FAILED_NEED_REPLENISHMENT) {
            val errorTitle = findViewById<TextView>(R.id.error_title_release)
            errorTitle.text = getString(R.string.wx_release_failed_title)
            val errorDesc = findViewById<TextView>(R.id.error_desc_release)
            errorDesc.text = getString(R.string.wx_release_failed_reason)
        }
        tv_button_common.text = getText(R.string.try_again)
        // The try-again button only finishes, which returns to the previous screen.
        tv_button_common.setOnClickListener {
            finish()
        }
    }

    override fun setHomeAsUpEnabled() = true

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerTitle(): Int = R.string.release_result

    override fun providerLayoutId() = R.layout.activity_release_failed

    companion object {
        const val RELEASE_FAILED_NEED_REPLENISHMENT = 1140
    }
}
