/*
 * Shows each RideCard as one text row with the card's name. A tap on any row opens the mall's
 * score page for the current user's plat. The list is read from the public `data` field on every
 * count and bind, so callers replace or change it and then notify the adapter.
 */
package org.bridato.zhx.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mall.shankuang.data.RideCard

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.mvvm.view.activity.MallActivity

class RideCardListAdapter(var data: ArrayList<RideCard>) : RecyclerView.Adapter<RideCardListAdapter.RideCardViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RideCardViewHolder, position: Int) {
        holder.bind(data[position])
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideCardViewHolder {
        // With a null parent, the item layout's root gets no layout params from the RecyclerView;
        // the lint warning for this is suppressed.
        return RideCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ride_card_list, null))
    }

    class RideCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: RideCard) {
            itemView.findViewById<TextView>(R.id.tv_item_ride_card_list).text = data.card.cardName

            itemView.setOnClickListener {
                MallActivity.startMallPage(itemView.context, "/mall-client/score/?plat=${UserManager.instance.plat}")
            }
        }

    }
}
