/*
 * Drives the mall order screens end to end under Robolectric against the mall server, for a user
 * who has one address. Each test creates orders through MallTestUser's API calls, opens the orders
 * manager from a bare host activity, and moves from screen to screen with next. next reads the
 * intent the current screen started and builds the target activity from it. The item counts assume
 * the user's waiting-for-payment list holds only the orders the test itself created.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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

/** In a class (and so a JVM) of its own: in the JVM of the other order test, its user's mall calls are refused now and then. */
@RunWith(RobolectricTestRunner::class)
class OrderListScreensTest {

    /**
     * Runs before each test. Both tests later read back the default address id, and the address
     * added here is what they create orders with.
     */
    @Before
    fun userWithAddress() {
        MallTestUser.login()
        MallTestUser.callJson("mall/api/address/add", """{"receiver":"张三","mobile":"13812345678","address":"科技路1号",
            "province":"陕西省","provinceId":"610000","city":"西安市","cityId":"610100","county":"雁塔区","countyId":"610113"}""")
    }

    @After
    fun logout() = MallTestUser.logout()

    /**
     * Peeks first, so the wait does not consume the intent. It then takes that intent, asserts it
     * targets A, and runs A through its full setup with the same intent so the new screen sees the
     * extras. A is reified so that A::class.java is available.
     */
    private inline fun <reified A : Activity> next(from: Activity): A {
        MallTestUser.waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    @Test
    fun orderOfTheListOpensItsDetailAndPaySuccessLeadsBackToTheOrders() {
        val addressId = Gson().fromJson(MallTestUser.call("GET", "mall/api/address/default"), JsonObject::class.java)["data"]
            .asJsonObject["id"].asString
        // Places one order of one item; its code is what the detail screen must show below.
        val created = MallTestUser.callJson("mall/api/order/create", """{"addressId":"$addressId","goods":[{"spuCode":"NM002","quantity":1}]}""")
        val orderCode = Gson().fromJson(created, JsonObject::class.java)["data"].asJsonObject["orderCode"].asString

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderManagerArgs(OrderStatus.WaitingForPayment.value).launch(host)
        val manager = next<OrdersManagerActivity>(host)
        // Of the manager's list fragments, only the page being shown is visible with the
        // user-visible hint set; first throws if none is.
        val list = manager.supportFragmentManager.fragments.filterIsInstance<OrdersListFragment>()
            .first { it.isVisible && it.userVisibleHint }.requireView().findViewById<RecyclerView>(R.id.rv_orders)
        // A bound name view on row 0 shows the list has loaded at least one order. Row 0 is
        // expected to be the order just created, as the detail check requires.
        MallTestUser.waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_name) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = next<OrderDetailActivity>(manager)
        MallTestUser.waitUntil { detail.findViewById<ItemTextInfoView>(R.id.item_order_num).rightText == orderCode }

        // The pay-success screen is opened straight from the host with the order code, with no
        // real payment made.
        OrderPaySuccessArgs(orderCode).launch(host)
        val success = next<OrderPaySuccessActivity>(host)
        assertTrue(success.findViewById<TextView>(R.id.tv_tips).text.contains(orderCode))
        success.findViewById<TextView>(R.id.bt_check_order).performClick()
        // The check-order button is expected to lead back to the orders manager.
        assertEquals(OrdersManagerActivity::class.java.name, shadowOf(success).nextStartedActivity.component!!.className)
    }

    @Test
    fun ordersPlacedAfterTheWholeListWasShownLoadPageByPage() {
        val addressId = Gson().fromJson(MallTestUser.call("GET", "mall/api/address/default"), JsonObject::class.java)["data"]
            .asJsonObject["id"].asString
        // A local helper that creates one more waiting order on each call.
        fun order() = MallTestUser.callJson("mall/api/order/create", """{"addressId":"$addressId","goods":[{"spuCode":"NM002","quantity":1}]}""")
        order()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        OrderManagerArgs(OrderStatus.WaitingForPayment.value).launch(host)
        val manager = next<OrdersManagerActivity>(host)
        val fragment = manager.supportFragmentManager.fragments.filterIsInstance<OrdersListFragment>()
            .first { it.isVisible && it.userVisibleHint }.requireView()
        val list = fragment.findViewById<RecyclerView>(R.id.rv_orders)
        // the one order and the no-more row
        MallTestUser.waitUntil { list.adapter!!.itemCount == 2 }

        // Sixteen more orders make 17 in all.
        repeat(16) { order() }
        val refresh = fragment.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // autoRefresh reloads the list from its first page.
        refresh.autoRefresh()
        // a page of 16 of the 17
        MallTestUser.waitUntil { list.adapter!!.itemCount == 16 }
        // Scrolls far past the end so the list rests on its last row, where an upward drag on the
        // refresh layout asks for more.
        list.scrollBy(0, 100_000)
        // Sends a synthetic touch at x 10 through the refresh layout's own dispatch, with zero
        // event times and no meta state.
        fun touch(action: Int, y: Float) = refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        // Down at 600, two moves to 500 and 300, then up: an upward drag of 300 pixels.
        touch(MotionEvent.ACTION_DOWN, 600f)
        touch(MotionEvent.ACTION_MOVE, 500f)
        touch(MotionEvent.ACTION_MOVE, 300f)
        touch(MotionEvent.ACTION_UP, 300f)
        // After the second page, 17 orders plus the no-more row make 18.
        MallTestUser.waitUntil { list.adapter!!.itemCount == 18 }
    }
}
