/*
 * Completes an unfinished journey end to end. The rider's only ride has just an entry, and the
 * journey list opens its detail screen. The detail's button starts the station picker, and the
 * test forwards the picker's result with receiveResult, after which the detail shows the exit, the
 * fare and the confirm label. Confirming finishes the detail screen, and the server then reports
 * the new pay status. Last, the list receives the detail's result and reloads with the journey
 * under the finished header.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JourneyDetailActivityTest {

    @Test
    fun anUnfinishedJourneyIsCompletedAtThePickedExit() {
        val rider = StandInRider("13900060007").login().signPayMethod().ride("0101")
        UserManager.instance.getCurCityFromSp()

        val journeys = Robolectric.buildActivity(MyJourneyActivity::class.java).setup().get()
        val list = journeys.findViewById<RecyclerView>(R.id.rlv_content)
        // Two children are a header row plus the one journey, so the journey is at index 1.
        StandInRider.waitUntil { list.childCount == 2 }
        list.getChildAt(1).performClick()
        val opened = shadowOf(journeys).nextStartedActivity
        val detail = Robolectric.buildActivity(JourneyDetailActivity::class.java, opened).setup().get()
        val button = detail.findViewById<TextView>(R.id.tv_button_common)
        // The detail loads asynchronously, so its start station label is polled before anything is
        // read.
        StandInRider.waitUntil { detail.findViewById<TextView>(R.id.tv_start_journey_detail).text == "后卫寨" }
        assertEquals("行程未完成", detail.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick()
        val picker = shadowOf(detail).nextStartedActivity
        assertEquals(StationQueryActivity::class.java.name, picker.component!!.className)
        val stations = Robolectric.buildActivity(StationQueryActivity::class.java, picker).setup().get()
        val lineOne = stations.findViewById<RecyclerView>(R.id.rcv_station)
        StandInRider.waitUntil { lineOne.childCount > 4 }
        // the fifth station of line 1
        lineOne.getChildAt(4).performClick()
        // The picker's result code and data must be delivered by hand. The button only changes to
        // the confirm label after this result arrives.
        shadowOf(detail).receiveResult(picker, shadowOf(stations).resultCode, shadowOf(stations).resultIntent)
        StandInRider.waitUntil { button.text == "确认补登" }
        assertEquals("汉城路", detail.findViewById<TextView>(R.id.tv_end_journey_detail).text.toString())
        // Once the exit is picked, the fare is shown in place of the unfinished text.
        assertEquals("¥2.00", detail.findViewById<TextView>(R.id.tv_price).text.toString())

        button.performClick()
        StandInRider.waitUntil { detail.isFinishing }
        assertEquals("补登成功", ShadowToast.getTextOfLatestToast())
        // The single journey's payStatus is 3 after the completion.
        assertEquals(3, rider.journeys().single()["payStatus"].asInt)

        // back on the list, the journey moves under the finished header
        shadowOf(journeys).receiveResult(opened, Activity.RESULT_OK, null)
        StandInRider.waitUntil { list.childCount == 2 && list.getChildAt(0).findViewById<TextView>(R.id.tv_journey_head).text == "已完成" }
    }
}
