/*
 * Confirms a paid order by showing its id from the intent and offering two ways out. The toolbar's
 * navigation icon is removed and back presses are ignored, so the buttons are the only exits.
 * "Check order" starts the main screen with the orders screen on top, and "to mall" opens the main
 * screen.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.content.Intent

import androidx.appcompat.widget.Toolbar

import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

import kotlinx.android.synthetic.main.activity_order_pay_success.*

import org.bridato.zhx.R
import org.bridato.zhx.mall.args.OrderPaySuccessArgs
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.activity.MainActivity

class OrderPaySuccessActivity : BaseBusinessActivity<BaseViewModel>() {
    override fun providerLayoutId(): Int {
        return R.layout.activity_order_pay_success
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }


    override fun providerToolbar(): Toolbar? {
        return top_toolbar
    }

    override fun isSetInnerLayoutFullScreen(): Boolean {
        return true
    }


    override fun initWidget() {
        super.initWidget()
        tv_tips.text = getString(R.string.order_pay_success,OrderPaySuccessArgs.deserializeFrom(intent).id)
        // Cleared after super.initWidget so the icon set up for home-as-up does not show.
        top_toolbar.navigationIcon = null

        bt_check_order.setOnClickListener {
            // Starting both screens together places OrdersManagerActivity over MainActivity, so
            // backing out of the orders screen lands on the main screen.
            startActivities(arrayOf(
                Intent(this, MainActivity::class.java),
                Intent(this, OrdersManagerActivity::class.java)))
        }

        bt_to_mall.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    /**
     * Left empty so the system back press does nothing here.
     */
    override fun onBackPressed() {
    }
}
