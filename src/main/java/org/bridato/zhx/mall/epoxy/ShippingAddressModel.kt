/*
 * Epoxy row for one shipping address. It shows the receiver and phone, and joins province, city,
 * county and street with no separators. A tag appears when defaultFlag is 1, and a check mark
 * appears when selected is set. The listener covers the whole row.
 */
package org.bridato.zhx.mall.epoxy

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R
import org.bridato.zhx.mall.data.Address

/**
 * 收货地址列表中的一项；默认地址带“默认”标签，选择地址时已选的带勾
 */
@EpoxyModelClass(layout = R.layout.item_shipping_address)
abstract class ShippingAddressModel : EpoxyModelWithHolder<ShippingAddressModel.ShippingAddressHolder>() {

    @EpoxyAttribute
    lateinit var address: Address

    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    lateinit var listener: View.OnClickListener

    /**
     * Hashed, so toggling it binds the row again. Defaults to false, which hides the check mark.
     */
    @EpoxyAttribute
    var selected: Boolean = false

    override fun bind(holder: ShippingAddressHolder) {
        super.bind(holder)
        holder.mItemView.apply {
            findViewById<TextView>(R.id.tv_receiver).text = address.receiver
            findViewById<TextView>(R.id.tv_phone).text = address.mobile
            findViewById<TextView>(R.id.tv_address).text =
                address.province + address.city + address.county + address.address
            // Any defaultFlag other than 1, including 0, hides the tag.
            findViewById<View>(R.id.tv_default).visibility = if (address.defaultFlag == 1) View.VISIBLE else View.GONE
            findViewById<View>(R.id.iv_selected).visibility = if (selected) View.VISIBLE else View.GONE
            setOnClickListener(listener)
        }
    }

    class ShippingAddressHolder : EpoxyHolder() {
        lateinit var mItemView: View
        override fun bindView(itemView: View) {
            mItemView = itemView
        }
    }
}
