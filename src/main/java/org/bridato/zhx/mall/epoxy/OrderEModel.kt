/*
 * Epoxy row for one order in the order list. bind takes the shop name, picture and goods name from
 * the first line item, sums the quantity over all line items, and shows the payable amount to two
 * decimals. The order status is mapped twice: statusText gives the label, and actions gives up to
 * two button labels. One listener is set on both buttons and on the whole row, so it receives all
 * three kinds of click.
 */
package org.bridato.zhx.mall.epoxy

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R
import org.bridato.zhx.extentions.mLoad
import org.bridato.zhx.extentions.to2Decimal
import org.bridato.zhx.mall.data.OrderListItem
import org.bridato.zhx.mall.data.OrderStatusDesc

/**
 * 订单列表中的一个订单：首件商品、合计和按状态显示的操作按钮；整行和两个按钮都交给 listener
 */
@EpoxyModelClass(layout = R.layout.item_order)
abstract class OrderEModel : EpoxyModelWithHolder<OrderEModel.OrderHolder>() {

    /**
     * This attribute is hashed, so an order that is not equal to the previous one makes Epoxy bind
     * the row again.
     */
    @EpoxyAttribute
    lateinit var order: OrderListItem

    /**
     * With DoNotHash, equality only checks whether a listener is set, so a new lambda on each
     * build does not force a rebind.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    lateinit var listener: View.OnClickListener

    override fun bind(holder: OrderHolder) {
        super.bind(holder)
        holder.mItemView.apply {
            // For an order with no line items, the shop and goods name get null text and the count
            // sums to 0.
            val goods = order.detailList.firstOrNull()
            findViewById<TextView>(R.id.tv_shop_name).text = goods?.merchantName
            findViewById<TextView>(R.id.tv_order_status).text = context.getString(statusText())
            findViewById<ImageView>(R.id.iv_picture).mLoad(goods?.skuImageUrl)
            findViewById<TextView>(R.id.tv_name).text = goods?.skuName
            // For example, line items with quantities 2 and 3 show 5.
            findViewById<TextView>(R.id.tv_count).text =
                context.getString(R.string.quantity_pre, order.detailList.sumBy { it.quantity })
            findViewById<TextView>(R.id.tv_total_price).text =
                context.getString(R.string.rmb_double, order.payableAmount.to2Decimal())
            val actions = actions()
            // Index i pairs each button with the i-th action. WaitingForPayment yields one action,
            // so bt_action1 shows order_pay and bt_action2 is hidden.
            listOf(R.id.bt_action1, R.id.bt_action2).forEachIndexed { i, id ->
                findViewById<AppCompatTextView>(id).apply {
                    val text = actions.getOrNull(i)
                    visibility = if (text == null) View.GONE else View.VISIBLE
                    // setText runs only when an action exists, so a hidden button keeps whatever
                    // text the recycled view had.
                    text?.let { setText(it) }
                    setOnClickListener(listener)
                }
            }
            setOnClickListener(listener)
        }
    }

    /**
     * Any status outside the four listed values falls to order_canceled.
     */
    private fun statusText() = when (order.orderStatus) {
        OrderStatusDesc.WaitingForPayment.value -> R.string.order_wait_pay
        OrderStatusDesc.WaitingForShip.value -> R.string.order_wait_ship
        OrderStatusDesc.WaitingForReceive.value -> R.string.order_wait_receive
        OrderStatusDesc.Finished.value -> R.string.order_finished
        else -> R.string.order_canceled
    }

    /**
     * 按订单状态给出两个按钮的文字，OrdersListFragment 按文字决定点击后的操作
     */
    private fun actions(): List<Int> = when (order.orderStatus) {
        OrderStatusDesc.WaitingForPayment.value -> listOf(R.string.order_pay)
        // No action while waiting for shipment, so both buttons are hidden.
        OrderStatusDesc.WaitingForShip.value -> listOf()
        OrderStatusDesc.WaitingForReceive.value -> listOf(R.string.order_check_ship, R.string.order_ensure_ship)
        OrderStatusDesc.Finished.value -> listOf(R.string.order_again, R.string.order_go_comment)
        else -> listOf(R.string.order_again, R.string.order_delete)
    }

    /**
     * The holder keeps only the root view, and bind looks each child up by id on every bind.
     */
    class OrderHolder : EpoxyHolder() {
        lateinit var mItemView: View
        override fun bindView(itemView: View) {
            mItemView = itemView
        }
    }
}
