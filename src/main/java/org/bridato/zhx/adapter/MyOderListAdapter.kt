/*
 * Shows up to five fixed order-status entries, each with an icon, a label and a notification count
 * from its data item. The adapter position picks the icon and label from the holder's arrays, so
 * the data order must match those arrays. Tapping an entry opens its mall route when the user is
 * logged in, or the login screen otherwise.
 */
package org.bridato.zhx.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.data.mall.MyOderTypeData
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.view.activity.MallActivity
import org.bridato.zhx.widget.customview.PointImageView

/**
 * 我的订单部分适配器
 */
class MyOderListAdapter(var data: List<MyOderTypeData>) :
    RecyclerView.Adapter<MyOderListAdapter.MyOderListViewHolder>() {
  override fun getItemCount(): Int {
    return data.size
  }

  override fun onBindViewHolder(holder: MyOderListViewHolder, position: Int) {
    // The position is passed on because it, not the item, selects the icon and label.
    holder.bind(data[position], position)
  }

  @SuppressLint("InflateParams")
  override fun onCreateViewHolder(
      parent: ViewGroup, viewType: Int
  ): MyOderListViewHolder {
    val v = LayoutInflater.from(
        parent.context
    ).inflate(R.layout.item_my_oder_me, null)
    return MyOderListViewHolder(v!!)
  }

  class MyOderListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Indexed by adapter position, so a list longer than five items throws
     * ArrayIndexOutOfBoundsException when the sixth is bound.
     */
    val mResMyOrderDrawables = intArrayOf(
        R.drawable.svg_ic_wait_pay_me,
        R.drawable.svg_ic_wait_shipments,
        R.drawable.svg_ic_delivered,
        R.drawable.svg_ic_completed,
        R.drawable.svg_ic_after_sale
    )

    val mResMyOrderTexts = intArrayOf(
        R.string.mall_wait_payment,
        R.string.mall_wait_shipments,
        R.string.mall_delivered,
        R.string.mall_completed,
        R.string.mall_after_sale
    )

    fun bind(data: MyOderTypeData, position: Int) {
      val mIBvMyOrderMe =
          itemView.findViewById<PointImageView>(R.id.iv_item_my_order_me)

      val mTvMyOrderMe = itemView.findViewById<TextView>(R.id.tv_item_my_order_me)
      mIBvMyOrderMe.setMessageNum(data.notifyCount)
      mIBvMyOrderMe.setHaveMessage(true)
      mIBvMyOrderMe.setImageResource(mResMyOrderDrawables[position])
      mTvMyOrderMe.setText(mResMyOrderTexts[position])
      // The listener is replaced on each bind, so it always acts on the item currently shown.
      itemView.setOnClickListener {
        if (UserManager.instance.hasLogin()) {
          // The logging and page-opening block is handed to thenNoResult together with the
          // route-not-empty condition.
          thenNoResult(data.route.isNotEmpty()) {
            data.route.logI("MyOrderClick")
            MallActivity.startMallPage(
                itemView.context, data.route
            )
          }
        } else {
          LoginArgs(false).launch(itemView.context)
        }
      }

    }
  }
}
