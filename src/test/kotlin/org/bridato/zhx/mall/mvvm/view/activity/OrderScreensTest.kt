/*
 * Drives the order confirmation and payment screens under Robolectric against the mall server.
 * Each test logs the mall test user in, launches the confirmation screen from a bare host activity
 * with a goods JSON, and follows each started intent with next. The first test adds an address up
 * front and checks the WeChat payment result against the server's order list. The second starts
 * without an address and adds it while the address picker opens.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.bridato.zhx.R
import org.bridato.zhx.mall.MallTestUser
import org.bridato.zhx.mall.args.OrderConfirmationArgs
import org.bridato.zhx.mall.args.OrderManagerArgs
import org.bridato.zhx.mall.args.OrderPaySuccessArgs
import org.bridato.zhx.mall.data.OrderStatus
import org.bridato.zhx.mall.mvvm.view.fragment.OrdersListFragment
import org.bridato.zhx.widget.ItemTextInfoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderScreensTest {

    /**
     * Only logs in. Each test adds the address itself, since the second one needs a user with none
     * when confirmation opens.
     */
    @Before
    fun login() {
        MallTestUser.login()
    }

    private fun addAddress() {
        MallTestUser.callJson("mall/api/address/add", """{"receiver":"张三","mobile":"13812345678","address":"科技路1号",
            "province":"陕西省","provinceId":"610000","city":"西安市","cityId":"610100","county":"雁塔区","countyId":"610113"}""")
    }

    @After
    fun logout() = MallTestUser.logout()

    /**
     * Works as the list test's helper does: waits for a started intent, consumes it, checks its
     * target and builds A from it.
     */
    private inline fun <reified A : Activity> next(from: Activity): A {
        MallTestUser.waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    @Test
    fun confirmedOrderIsPaidWithWeChat() {
        addAddress()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderConfirmationArgs("""[{"spuCode":"NM002","skuCode":"NM002-1","quantity":1}]""").launch(host)
        val confirmation = next<OrderConfirmationActivity>(host)
        // The address line starting with the receiver's name shows the default address has loaded.
        MallTestUser.waitUntil { confirmation.findViewById<TextView>(R.id.tv_address).text.startsWith("张三") }

        confirmation.findViewById<TextView>(R.id.tv_submit).performClick()
        val payment = next<OrderPaymentActivity>(confirmation)
        payment.findViewById<CheckBox>(R.id.check_we_chat).isChecked = true
        payment.findViewById<TextView>(R.id.tv_ensure).performClick()
        // The view model's result is set once the payment request has been answered.
        MallTestUser.waitUntil { payment.mViewModel?.result?.value != null }
        val orders = MallTestUser.callJson("mall/api/order/list", """{"type":${OrderStatus.WaitingForPayment.value}}""")
        // Takes the first waiting order, which the test expects to be the one just placed.
        val order = Gson().fromJson(orders, JsonObject::class.java)["data"].asJsonObject["results"].asJsonArray[0].asJsonObject
        assertEquals(order["orderCode"].asString, payment.mViewModel!!.result.value!!.orderCode)
        assertTrue(payment.mViewModel!!.result.value!!.wxPaymentRequestResult.prepayId.isNotEmpty())
    }

    @Test
    fun aUserWithNoAddressPicksTheOneAddedAndOrders() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderConfirmationArgs("""[{"spuCode":"NM002","skuCode":"NM002-1","quantity":1}]""").launch(host)
        val confirmation = next<OrderConfirmationActivity>(host)
        confirmation.findViewById<TextView>(R.id.tv_address).performClick()
        // Added after the tap but before the picker is built, so the picker's list load already
        // sees it.
        addAddress()
        val picker = next<AddressManagerActivity>(confirmation)
        val list = picker.findViewById<RecyclerView>(R.id.rv_address_list)
        MallTestUser.waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_receiver) != null }

        // a tap picks the address and goes back to the order with it
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping the row finishes the picker with a result.
        assertTrue(picker.isFinishing)
        // Robolectric does not hand a finished activity's result back by itself. Here the picker's
        // code and intent are passed to the confirmation screen, with the picker's own intent as
        // the request.
        shadowOf(confirmation).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        MallTestUser.waitUntil { confirmation.findViewById<TextView>(R.id.tv_address).text.startsWith("张三") }
        confirmation.findViewById<TextView>(R.id.tv_submit).performClick()
        next<OrderPaymentActivity>(confirmation)
    }
}
