/*
 * Shows the real-name riding notice. On confirm it opens one of two certification screens, chosen
 * by the openType extra, and then closes itself.
 */
package org.bridato.zhx.mvvm.view.activity

import androidx.appcompat.widget.Toolbar
import kotlinx.android.synthetic.main.activity_real_name_ride_tip.*
import org.bridato.zhx.R
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class RealNameRideTipActivity : BaseBusinessActivity<BaseViewModel>() {
    /**
     * Read from the boolean openType extra and false when absent. true opens
     * RealNameCertifyDragonActivity, false opens RealNameCertifyActivity.
     */
    var mIsOpenDragon = false

    override fun initWidget() {
        super.initWidget()
        tv_button_common.setText(R.string.ensure_and_real_name)
        tv_button_common.setOnClickListener {
            startActivity(
                if (mIsOpenDragon)
                    RealNameCertifyDragonActivity::class.java
                else
                    RealNameCertifyActivity::class.java
            )
            // Finishing removes this notice from the back stack, so Back from the certification
            // screen does not return to it.
            finish()
        }
    }

    override fun setHomeAsUpEnabled() = true

    /**
     * Runs before the button is tapped, so the click handler sees the value taken from the extra.
     */
    override fun getBundleData() {
        intent?.run {
            mIsOpenDragon = getBooleanExtra("openType", false)
        }
        logI("RealNameRideTipActivity $mIsOpenDragon")
    }

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerTitle(): Int = R.string.real_name_ride_tip_title

    override fun providerLayoutId(): Int = R.layout.activity_real_name_ride_tip
}
