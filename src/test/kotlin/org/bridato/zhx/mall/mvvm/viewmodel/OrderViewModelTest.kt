/*
 * Checks the paging of OrderViewModel against the mall server without any screen. The view model
 * is bound to an owner whose lifecycle is already resumed. After each call, its orders LiveData is
 * polled with MallTestUser.waitUntil.
 */
package org.bridato.zhx.mall.mvvm.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.bridato.zhx.mall.MallTestUser
import org.bridato.zhx.mall.data.OrderStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrderViewModelTest {

    /**
     * An owner set to resumed when it is created, as a shown screen would be, for bind2Life to
     * bind to.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @After
    fun logout() = MallTestUser.logout()

    @Test
    fun nextPageOfOrdersComesAfterTheOnesShownAndRefreshStartsOver() {
        MallTestUser.login()
        MallTestUser.callJson("mall/api/address/add", """{"receiver":"张三","mobile":"13812345678","address":"科技路1号",
            "province":"陕西省","provinceId":"610000","city":"西安市","cityId":"610100","county":"雁塔区","countyId":"610113"}""")
        val addressId = Gson().fromJson(MallTestUser.call("GET", "mall/api/address/default"), JsonObject::class.java)["data"]
            .asJsonObject["id"].asString
        // Seventeen orders, one more than the first page holds, as the assertions below expect.
        repeat(17) {
            MallTestUser.callJson("mall/api/order/create", """{"addressId":"$addressId","goods":[{"spuCode":"NM002","quantity":1}]}""")
        }

        val vm = OrderViewModel(RuntimeEnvironment.getApplication()).apply { bind2Life(owner.lifecycle) }
        // refreshOrders loads the first page: 16 results with a total of 17.
        vm.refreshOrders(OrderStatus.WaitingForPayment.value)
        MallTestUser.waitUntil { vm.orders.value != null }
        val first = vm.orders.value!!
        assertEquals(16, first.results.size)
        assertEquals(17, first.total)

        // getOrders fetches the next page and appends it. The list grows to 17, and its first 16
        // codes stay in the same order.
        vm.getOrders(OrderStatus.WaitingForPayment.value)
        MallTestUser.waitUntil { vm.orders.value!!.results.size == 17 }
        assertEquals(first.results.map { it.orderCode }, vm.orders.value!!.results.take(16).map { it.orderCode })

        // A refresh for another status starts over. This user has no orders in that status, so the
        // total becomes 0.
        vm.refreshOrders(OrderStatus.WaitingForShip.value)
        MallTestUser.waitUntil { vm.orders.value!!.total == 0 }
    }
}
