/*
 * Carries a JSON string of the order's goods to OrderConfirmationActivity. intent() writes it
 * under ORDER_GOODS, and deserializeFrom reads it back on the receiving side, so both ends depend
 * on that one key.
 */
package org.bridato.zhx.mall.args

import android.content.Context
import android.content.Intent
import com.sydalin.android.base.mvvm.view.activity.ActivityArgs
import org.bridato.zhx.mall.mvvm.view.activity.OrderConfirmationActivity

//商品参数
const val ORDER_GOODS = "order_goods"

class OrderConfirmationArgs(var orderGoodsJson: String) : ActivityArgs {

    companion object {
        /**
         * Reverses intent(): the activity rebuilds its args from the extra stored under
         * ORDER_GOODS.
         */
        fun deserializeFrom(intent: Intent): OrderConfirmationArgs {
            val orderGoodsJson: String = intent.getStringExtra(ORDER_GOODS)
            return OrderConfirmationArgs(orderGoodsJson)
        }
    }

    override fun intent(activity: Context): Intent =
        Intent(
            activity,
            OrderConfirmationActivity::class.java
        ).apply {
            putExtra(ORDER_GOODS, orderGoodsJson)
        }
}
