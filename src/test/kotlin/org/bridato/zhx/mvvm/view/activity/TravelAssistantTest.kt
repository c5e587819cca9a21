/*
 * Opens the travel assistant, waits for the notice ticker to show text, then follows the ticker to
 * the notice list and "more news" to the news list, and waits for each list to show rows.
 */
package org.bridato.zhx.mvvm.view.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TravelAssistantTest {

    /** The travel assistant shows the stand-in's notices; the ticker opens the notice list, "more news" the news list. */
    @Test
    fun noticesAndNewsOpenTheirLists() {
        val assistant = start(TravelAssistantActivity::class.java)
        waitFor { assistant.findViewById<TextView>(R.id.tv_home_notice).text.isNotBlank() }

        click(assistant, R.id.fl_notice)
        val notices = next(assistant, NoticeListActivity::class.java)
        // The child count counts laid-out rows, so the test waits until the list has actually
        // drawn rows.
        waitFor { notices.findViewById<RecyclerView>(R.id.rcv_list).childCount > 0 }

        click(assistant, R.id.tv_home_more_news)
        val news = next(assistant, InformationActivity::class.java)
        waitFor { news.findViewById<RecyclerView>(R.id.rlv_content).childCount > 0 }
        // Also checks the adapter's item count, so the news data itself is present and not only
        // the drawn views.
        assertTrue(news.findViewById<RecyclerView>(R.id.rlv_content).adapter!!.itemCount > 0)
    }
}
