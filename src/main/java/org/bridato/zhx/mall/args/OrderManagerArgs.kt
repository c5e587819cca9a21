/*
 * Opens OrdersManagerActivity with an integer status under ORDER_STATUS. OrderDetailArgs uses that
 * same key to hold a string.
 */
package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent
import com.sydalin.android.base.mvvm.view.activity.ActivityArgs
import org.bridato.zhx.mall.mvvm.view.activity.OrdersManagerActivity

class OrderManagerArgs(var status: Int = -1) : ActivityArgs {

    companion object {
        fun deserializeFrom(intent: Intent): OrderManagerArgs {
            // -1 is both the constructor default and the fallback for an absent extra, so an unset
            // status reads back unchanged.
            val status = intent.getIntExtra(ORDER_STATUS, -1)
            return OrderManagerArgs(status)
        }
    }

    override fun intent(activity: Context): Intent =
        Intent(
            activity,
            OrdersManagerActivity::class.java
        ).apply {
            putExtra(ORDER_STATUS, status)
        }

}
