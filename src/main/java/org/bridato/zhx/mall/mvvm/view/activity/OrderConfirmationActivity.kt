/*
 * Confirms an order before payment. getBundleData parses the goods from the launch arguments'
 * JSON. initWidget shows their total quantity and requests the user's default address. The address
 * LiveData fills the address text whether the address is the default or one picked in the address
 * list and returned through onActivityResult. Submitting needs an address with an id; the created
 * order opens payment and this screen finishes. goods is lateinit, so it must be filled before
 * initWidget reads it.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_order_confirmation.*
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.toast
import org.bridato.zhx.mall.args.AddressManagerArgs
import org.bridato.zhx.mall.args.OrderConfirmationArgs
import org.bridato.zhx.mall.args.OrderPaymentArgs
import org.bridato.zhx.mall.data.Address
import org.bridato.zhx.mall.data.OrderCreateBody
import org.bridato.zhx.mall.data.PayInfo
import org.bridato.zhx.mall.mvvm.viewmodel.OrderConfirmationViewModel
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity

/**
 * Order confirmation: the shipping address (the default one, or one picked from the address list)
 * and the goods of OrderConfirmationArgs; submitting creates the order and opens its payment.
 */
class OrderConfirmationActivity : BaseBusinessActivity<OrderConfirmationViewModel>() {

    /**
     * Parsed once from the arguments and sent unchanged in the create-order body.
     */
    private lateinit var goods: List<OrderCreateBody.OrderCreateGoods>

    override fun providerLayoutId(): Int = R.layout.activity_order_confirmation

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun providerTitle(): Int = R.string.order_confirm

    override fun providerViewModel(): Class<OrderConfirmationViewModel>? = OrderConfirmationViewModel::class.java

    override fun getBundleData() {
        super.getBundleData()
        // TypeToken keeps the element type, which generic erasure would otherwise hide from Gson.
        goods = Gson().fromJson(OrderConfirmationArgs.deserializeFrom(intent).orderGoodsJson,
                object : TypeToken<List<OrderCreateBody.OrderCreateGoods>>() {}.type)
    }

    override fun initWidget() {
        super.initWidget()
        tv_address.setText(R.string.order_choose_address)
        // For example, goods with quantities 1 and 3 show 4.
        tv_goods_count.text = getString(R.string.product_num_pre, goods.sumOf { it.quantity })
        tv_address.setOnClickListener {
            // a non-null id puts the list in picking mode (empty: none picked yet)
            AddressManagerArgs(mViewModel?.address?.value?.id ?: "").launch(this, REQUEST_ADDRESS)
        }
        tv_submit.setOnClickListener {
            // Reading the LiveData at tap time picks up the latest address, whether default or
            // picked.
            val address = mViewModel?.address?.value
            // With no address, or one without an id, the tap only shows a toast and nothing is
            // submitted.
            if (address?.id == null) toast(R.string.order_choose_address)
            else mViewModel?.createOrder(OrderCreateBody(UserManager.getInstance().getUserId(), address.id!!, goods))
        }
        // The result arrives later, and until then tv_address keeps the hint set above.
        mViewModel?.getDefaultAddress(UserManager.getInstance().getUserId())
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.address?.observe(this, Observer {
            // no default address: the hint stays until one is picked
            it ?: return@Observer
            tv_address.text = "${it.receiver} ${it.mobile}\n${it.province}${it.city}${it.county}${it.address}"
        })
        mViewModel?.createdOrder?.observe(this, Observer {
            // The order and its score go into PayInfo. finish then removes this screen, so going
            // back from payment does not return to it.
            OrderPaymentArgs(PayInfo(it, it.orderScore)).launch(this)
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without an Address, keeps the current address.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<Address>(AddressManagerActivity.SHIPPING_ADDRESS)?.let { mViewModel?.address?.value = it }
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the address pick.
         */
        private const val REQUEST_ADDRESS = 1
    }
}
