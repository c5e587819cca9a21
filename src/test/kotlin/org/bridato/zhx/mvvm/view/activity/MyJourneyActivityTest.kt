/*
 * Checks the journeys list from the home screen down to drawn pixels. A rider with two rides is
 * set up first, the list is reached through the ride tab, and its rows are read by position as
 * headers and entries. Native graphics is required because the last step draws the sticky header
 * decoration into a real bitmap and samples a pixel.
 */
package org.bridato.zhx.mvvm.view.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyJourneyActivityTest {

    @Test
    fun journeysPerCityGroupedUnderStickyHeaders() {
        // The rides are recorded before the home screen starts, so the first load of the journeys
        // list already holds both.
        StandInRider("13900060006").login().signPayMethod().ride("0101", "0105").ride("0201")
        UserManager.instance.getCurCityFromSp()

        // from the app's start: the journeys entry of the first city's ride page
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        StandInRider.waitUntil { main.findViewById<View>(R.id.vit_tab) != null }
        main.findViewById<View>(R.id.vit_tab).performClick()
        // Startup may launch other screens first, so the queue is drained until the journeys
        // intent; if it never appears, the sequence ends at null and first throws.
        val opened = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == MyJourneyActivity::class.java.name }
        val activity = Robolectric.buildActivity(MyJourneyActivity::class.java, opened).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager_activity_pay_method)
        // Two pages are expected, one per city; only the current page's list is read below.
        assertEquals(2, pager.adapter!!.count)
        val list = pager.findViewById<RecyclerView>(R.id.rlv_content)
        // Four children means two group headers, each followed by one journey row.
        StandInRider.waitUntil { list.childCount == 4 }

        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()
        assertEquals("未完成", row(0, R.id.tv_journey_head))
        assertEquals("北客站", row(1, R.id.tv_start))
        assertEquals("已完成", row(2, R.id.tv_journey_head))
        assertEquals("后卫寨", row(3, R.id.tv_start))
        assertEquals("已支付", row(3, R.id.tv_status))

        // scrolled past the first header, the list still shows the group's header on top
        list.scrollBy(0, list.getChildAt(0).height + 1)
        val top = Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)
        list.getItemDecorationAt(0).onDrawOver(Canvas(top), list, RecyclerView.State())
        // A pixel at the right edge, one row from the top, takes the header background only if the
        // decoration painted a header over the scrolled content.
        assertEquals(activity.getColor(R.color.default_bg), top.getPixel(list.width - 1, 1))
    }
}
