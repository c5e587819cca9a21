/*
 * Passes an order id to OrderPaySuccessActivity under ORDER_ID. intent() writes the extra, and
 * deserializeFrom reads it back into a new args object.
 */
package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent
import com.sydalin.android.base.mvvm.view.activity.ActivityArgs
import org.bridato.zhx.mall.mvvm.view.activity.OrderPaySuccessActivity

class OrderPaySuccessArgs(var id: String) : ActivityArgs {

    companion object {
        fun deserializeFrom(intent: Intent): OrderPaySuccessArgs {
            // Unlike OrderDetailArgs, no "-1" fallback is applied to the id here.
            val id: String = intent.getStringExtra(ORDER_ID)
            return OrderPaySuccessArgs(id)
        }
    }

    override fun intent(activity: Context): Intent =
        Intent(
            activity,
            OrderPaySuccessActivity::class.java
        ).apply {
            putExtra(ORDER_ID, id)
        }

}
