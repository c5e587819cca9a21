/*
 * Carries a PayInfo into OrderPaymentActivity. intent() stores it as a parcelable extra under
 * ORDER_PAY_INFO, and deserializeFrom reads that same key back on the receiving side, so both
 * sides must keep using it.
 */
package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent
import com.sydalin.android.base.mvvm.view.activity.ActivityArgs
import org.bridato.zhx.mall.data.PayInfo
import org.bridato.zhx.mall.mvvm.view.activity.OrderPaymentActivity


const val ORDER_PAY_INFO = "order_pay_info"

class OrderPaymentArgs(
    var payInfo: PayInfo
) : ActivityArgs {


    companion object {

        fun deserializeFrom(intent: Intent): OrderPaymentArgs {
            return OrderPaymentArgs(intent.getParcelableExtra<PayInfo>(ORDER_PAY_INFO))
        }
    }

    override fun intent(activity: Context): Intent {
        return Intent(activity, OrderPaymentActivity::class.java).apply {
            putExtra(ORDER_PAY_INFO, payInfo)
        }
    }

}
