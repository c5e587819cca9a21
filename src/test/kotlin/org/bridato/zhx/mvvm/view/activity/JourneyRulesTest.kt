/*
 * Covers the journey list's states: logged out, empty, a paid journey's detail, paging and a
 * refresh after paging. pullUpToPageTwoOfElevenTrips creates eleven rides and waits for the first
 * page. It then scrolls to the end and drags the refresh layout upward with raw MotionEvents, so
 * the next page loads. It returns the controller so another test can pause and resume the same
 * activity. A refresh request is posted on LiveEventBus under "shouldRefresh" while the list is
 * paused. Asynchronous loads are awaited with StandInRider.waitUntil before each assertion.
 */
package org.bridato.zhx.mvvm.view.activity

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.widget.customviewgroup.ItemInfoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JourneyRulesTest {

    @Test
    fun loggedOutTheListAsksToLogInAndWithoutTripsItShowsTheEmptyView() {
        // Logging out first makes the screen start logged out whatever earlier tests left behind.
        UserManager.instance.logOut()
        UserManager.instance.getCurCityFromSp()
        val loggedOut = Robolectric.buildActivity(MyJourneyActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, loggedOut.findViewById<View>(R.id.view_not_login).visibility)
        loggedOut.findViewById<View>(R.id.view_not_login).findViewById<View>(R.id.tv_to_login).performClick()
        // Only the class name's suffix is compared.
        assertTrue(shadowOf(loggedOut).nextStartedActivity.component!!.className.endsWith("LoginSelectActivity"))

        StandInRider("13900060010").login()
        val empty = Robolectric.buildActivity(MyJourneyActivity::class.java).setup().get()
        StandInRider.waitUntil { empty.findViewById<View>(R.id.view_empty).visibility == View.VISIBLE }
        // Besides the empty view, an empty list also shows a toast.
        assertEquals("暂无行程", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPaidWalletJourneyShowsItsFareDiscountAndPayMethod() {
        StandInRider("13900060011").login().signPayMethod("001").ride("0101", "0105")
        UserManager.instance.getCurCityFromSp()
        val journeys = Robolectric.buildActivity(MyJourneyActivity::class.java).setup().get()
        val list = journeys.findViewById<RecyclerView>(R.id.rlv_content)
        StandInRider.waitUntil { list.childCount == 2 }
        // Index 1 is the journey, because row 0 is the header.
        assertEquals("¥1.90", list.getChildAt(1).findViewById<TextView>(R.id.tv_price).text.toString())
        list.getChildAt(1).performClick()

        val detail = Robolectric.buildActivity(JourneyDetailActivity::class.java, shadowOf(journeys).nextStartedActivity).setup().get()
        val price = detail.findViewById<TextView>(R.id.tv_price)
        StandInRider.waitUntil { price.text.isNotEmpty() }
        fun row(id: Int) = detail.findViewById<ItemInfoView>(id).rightText.toString()
        // the wallet takes 5 % off the 2.00 fare
        assertEquals("¥1.90", price.text.toString())
        assertEquals("¥2.00", row(R.id.order_account_journey_detail))
        assertEquals("本次行程已优惠0.10元", detail.findViewById<TextView>(R.id.discount_account_tip_journey_detail).text.toString())
        assertEquals("¥0.10", row(R.id.discount_account_journey_detail))
        assertEquals("钱包", row(R.id.pay_method_journey_detail))
        assertEquals("二维码", row(R.id.out_type_journey_detail))
        // The completion button is hidden for a paid journey.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_button_common).visibility)
    }

    @Test
    fun pullingUpAtTheEndAppendsTheNextPageWithoutASecondHeader() {
        pullUpToPageTwoOfElevenTrips("13900060013")
    }

    /** Eleven trips: the list shows a page of 10 under the finished header, then pulling up adds the 11th. */
    private fun pullUpToPageTwoOfElevenTrips(mobile: String): ActivityController<MyJourneyActivity> {
        val rider = StandInRider(mobile).login().signPayMethod()
        repeat(11) { rider.ride("0101", "0105") }
        UserManager.instance.getCurCityFromSp()
        val controller = Robolectric.buildActivity(MyJourneyActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.rlv_content)
        // a page of 10 under the finished header
        StandInRider.waitUntil { list.adapter!!.itemCount == 11 }
        // An oversized scroll reaches the end of the list, where an upward drag loads more instead
        // of scrolling.
        list.scrollBy(0, 100_000)

        val refresh = controller.get().findViewById<View>(R.id.srl_activity_list)
        // Every event is at x 10 with times 0. The y value falls from 600 to 300, so the drag
        // moves 300 px upward.
        fun touch(action: Int, y: Float) = refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 600f)
        touch(MotionEvent.ACTION_MOVE, 500f)
        touch(MotionEvent.ACTION_MOVE, 300f)
        touch(MotionEvent.ACTION_UP, 300f)
        // 12 is one header plus all 11 journeys, so the second page added one row and no second
        // header.
        StandInRider.waitUntil { list.adapter!!.itemCount == 12 }
        return controller
    }

    @Test
    fun aRefreshAskedForAfterPagingReplacesTheListInsteadOfAppendingPageOne() {
        val controller = pullUpToPageTwoOfElevenTrips("13900060014")
        val list = controller.get().findViewById<RecyclerView>(R.id.rlv_content)

        // another screen asks for a refresh; back on the list, page one replaces what was shown
        controller.pause()
        LiveEventBus.get().with("shouldRefresh").postValue(true)
        shadowOf(Looper.getMainLooper()).idle()
        controller.resume()
        StandInRider.waitUntil { list.adapter!!.itemCount != 12 }
        // 11 means page one replaced the list: one header plus 10 journeys. Appending instead
        // would have grown the count past 12.
        assertEquals(11, list.adapter!!.itemCount)
    }

    @Test
    fun retryingAnEmptyJourneyListSaysAgainThatThereAreNoTrips() {
        StandInRider("13900060017").login()
        UserManager.instance.getCurCityFromSp()
        val journeys = Robolectric.buildActivity(MyJourneyActivity::class.java).setup().get()
        val empty = journeys.findViewById<View>(R.id.view_empty)
        StandInRider.waitUntil { empty.visibility == View.VISIBLE }
        // Clearing toasts here means the toast asserted after the retry can only come from the
        // retry.
        ShadowToast.reset()

        empty.findViewById<View>(R.id.tv_refresh).performClick()
        StandInRider.waitUntil { empty.visibility == View.VISIBLE }
        assertEquals("暂无行程", ShadowToast.getTextOfLatestToast())
    }
}
