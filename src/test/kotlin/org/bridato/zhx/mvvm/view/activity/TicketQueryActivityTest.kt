/*
 * Checks the fare query and the station picker it opens. The fare test taps each station field,
 * checks that the picker was started in ticket-query mode, builds that picker from the started
 * intent, and taps the named row. It then returns the picker's result to the query screen and
 * waits for the fare to update. The search test types a character into the picker and checks the
 * matches through the Epoxy models. The helpers flatten view trees to their leaf views and poll
 * the main looper until a condition holds.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyControllerAdapter
import org.bridato.zhx.R
import org.bridato.zhx.data.Station
import org.bridato.zhx.epoxymodel.StationSearchModel_
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TicketQueryActivityTest {

    @Test
    fun fareBetweenTwoStationsPickedFromTheLineLists() {
        val query = Robolectric.buildActivity(TicketQueryActivity::class.java).setup().get()
        // Before any station is picked, the price reads zero.
        assertEquals("票价：0.00元", query.findViewById<TextView>(R.id.tv_price_ticket_query).text.toString())

        // The start station is picked first, then the end station; each call finishes a whole
        // picker round trip before the next one begins.
        pickInto(query, R.id.tv_station_start_value, "三桥")
        pickInto(query, R.id.tv_station_end_value, "开远门")

        assertEquals("三桥", query.findViewById<TextView>(R.id.tv_station_start_value).text.toString())
        assertEquals("开远门", query.findViewById<TextView>(R.id.tv_station_end_value).text.toString())
        // 4 stops on line 1: the server's first fare band
        waitFor { query.findViewById<TextView>(R.id.tv_price_ticket_query).text.toString() == "票价：2.00元" }
    }

    @Test
    fun searchListsMatchingStationsOfEveryLineOrderedByNumber() {
        val picker = Robolectric.buildActivity(StationQueryActivity::class.java,
            Intent().putExtra("isTicketQuery", true)).setup().get()
        val stations = picker.findViewById<RecyclerView>(R.id.rcv_station)
        // The search is typed only once the full station list has rows.
        waitFor { texts(stations).isNotEmpty() }

        picker.findViewById<EditText>(R.id.et_station_search).setText("门")
        val found = picker.findViewById<RecyclerView>(R.id.rcv_station_search)
        waitFor { texts(found).isNotEmpty() }
        assertEquals(View.VISIBLE, found.visibility)
        // Reads the Epoxy adapter's models, not the views, so rows scrolled off screen are still
        // counted.
        val result = (found.adapter as EpoxyControllerAdapter).copyOfModels.map { (it as StationSearchModel_).station() }
        assertTrue(result.all { "门" in it.stationName })
        // Comparing the list with its sorted copy asserts ascending stationNo order; this is a
        // string sort, so "10" comes before "9".
        assertEquals(result.map { it.stationNo }.sorted(), result.map { it.stationNo })
        assertTrue(result.map { it.lineNo }.containsAll(listOf("1", "2", "3")))

        picker.findViewById<EditText>(R.id.et_station_search).setText("")
        // No wait here: clearing the text must hide the result list at once.
        assertEquals(View.GONE, found.visibility)
    }

    /** Taps a station field, runs the picker it starts, and hands the picked station back. */
    private fun pickInto(query: TicketQueryActivity, field: Int, stationName: String) {
        query.findViewById<View>(field).performClick()
        // This takes the started intent off the queue, so a second call would return the screen
        // started after it.
        val started = shadowOf(query).nextStartedActivityForResult
        assertEquals(StationQueryActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.getBooleanExtra("isTicketQuery", false))

        // Robolectric does not launch the started activity, so the picker is built by hand from
        // that intent.
        val picker = Robolectric.buildActivity(StationQueryActivity::class.java, started.intent).setup().get()
        val stations = picker.findViewById<RecyclerView>(R.id.rcv_station)
        waitFor { stationName in texts(stations) }
        // Taps the first leaf TextView whose text equals the name; first throws
        // NoSuchElementException when there is none.
        views(stations).first { (it as? TextView)?.text == stationName }.performClick()

        assertTrue(picker.isFinishing)
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(stationName, result.getParcelableExtra<Station>(STATION)!!.stationName)
        // Delivers the picker's own result intent to the query screen, as the system would.
        shadowOf(query).receiveResult(started.intent, Activity.RESULT_OK, result)
    }

    /**
     * Flattens depth first: each ViewGroup is replaced by its leaves, in child order, so a row
     * holding two TextViews yields both of them and never the row itself.
     */
    private fun views(group: ViewGroup): List<View> =
        (0 until group.childCount).map { group.getChildAt(it) }.flatMap { if (it is ViewGroup) views(it) else listOf(it) }

    /**
     * Only leaf TextViews count; any other leaf view is dropped.
     */
    private fun texts(group: ViewGroup) = views(group).mapNotNull { (it as? TextView)?.text?.toString() }

    /**
     * Checks the condition before the first sleep, so a condition that already holds returns at
     * once. Otherwise it sleeps 20 ms and runs the main looper's queued tasks each round, and
     * fails after 10 s.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
