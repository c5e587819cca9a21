/*
 * Passes an order's id and status string to OrderDetailActivity. intent() stores both as extras,
 * and deserializeFrom restores them under the same ORDER_ID and ORDER_STATUS keys.
 */
package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent
import com.sydalin.android.base.mvvm.view.activity.ActivityArgs
import org.bridato.zhx.mall.mvvm.view.activity.OrderDetailActivity

//订单参数
const val ORDER_ID = "order_id"
//订单参数
const val ORDER_STATUS = "order_status"

class OrderDetailArgs(var id: String, var status: String) : ActivityArgs {

    companion object {
        fun deserializeFrom(intent: Intent): OrderDetailArgs {
            // A missing id extra becomes "-1" instead of null.
            val id = intent.getStringExtra(ORDER_ID) ?: "-1"
            val status: String = intent.getStringExtra(ORDER_STATUS)
            return OrderDetailArgs(id, status)
        }
    }

    override fun intent(activity: Context): Intent =
        Intent(
            activity,
            OrderDetailActivity::class.java
        ).apply {
            // The order of these puts does not matter, because each value is read back by its own
            // key.
            putExtra(ORDER_STATUS, status)
            putExtra(ORDER_ID, id)
        }
}
