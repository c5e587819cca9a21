/*
 * Runs the invoicing flow screen by screen under Robolectric, feeding each screen the intent its
 * predecessor recorded. A StandInRider logs in, signs a pay method and rides two journeys. The
 * test then picks one journey, fills a personal title and phone, confirms, and checks the success
 * and history screens against the server's invoice history. A second test checks that the
 * receiver-choice sheet does not survive recreation of its screen.
 */
package org.bridato.zhx.mvvm.view.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InvoiceFlowTest {

    @Test
    fun picksJourneysFillsTheTitleConfirmsAndSucceeds() {
        // The two rides give the journey picker exactly two rows to choose from.
        val rider = StandInRider("13900060003").login().signPayMethod().ride("0101", "0105").ride("0201", "0204")

        // The current city is loaded before the journeys screen is built, so the screen has it
        // when it queries journeys.
        UserManager.instance.getCurCityFromSp()
        val journeys = Robolectric.buildActivity(MyJourneyActivity::class.java).setup().get()
        val invoicing = journeys.findViewById<View>(R.id.right_btn_title)
        // The invoicing button appears only after the journeys have loaded.
        StandInRider.waitUntil { invoicing.visibility == View.VISIBLE }
        invoicing.performClick()
        val pick = Robolectric.buildActivity(InvoiceJourneyActivity::class.java, shadowOf(journeys).nextStartedActivity).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.rlv_content)
        StandInRider.waitUntil { list.childCount == 2 }
        // Only the first row is picked, so the invoice should cover a single journey.
        list.getChildAt(0).performClick()
        pick.findViewById<View>(R.id.tv_invoice_journey_confirm).performClick()

        val info = Robolectric.buildActivity(InvoiceInfoActivity::class.java, shadowOf(pick).nextStartedActivity).setup().get()
        info.findViewById<View>(R.id.tv_invoice_info_person).performClick()
        info.findViewById<EditText>(R.id.et_invoice_info_company_name).setText("张三")
        info.findViewById<EditText>(R.id.et_invoice_info_receiver_number_phone).setText("13900060003")
        info.findViewById<View>(R.id.tv_invoice_info_commit).performClick()
        // Submitting opens a confirm dialog, and its positive button sends the request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_invoice_ensure_positive).performClick()
        StandInRider.waitUntil { info.isFinishing }

        val success = shadowOf(info).nextStartedActivity
        assertEquals(InvoiceSuccessActivity::class.java.name, success.component!!.className)
        val done = Robolectric.buildActivity(InvoiceSuccessActivity::class.java, success).setup().get()
        done.findViewById<View>(R.id.tv_invoice_success_to_history).performClick()
        assertEquals(InvoiceHistoryActivity::class.java.name, shadowOf(done).nextStartedActivity.component!!.className)
        // The server history for page 1 of size 10 must hold exactly one invoice; single throws
        // otherwise.
        val invoice = rider.envelope("GET", "/platform/orders/invoice/history", "page" to "1", "pageSize" to "10")
            .asJsonObject["list"].asJsonArray.single().asJsonObject
        // the newest journey (0201 -> 0204) was the first row
        assertEquals(rider.journeys().first()["payAmount"].asInt, invoice["price"].asInt)
    }

    @Test
    fun receiverChoiceClosesWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(InvoiceInfoActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.tv_invoice_info_msg).performClick()
        // Idling lets the sheet's fragment transaction commit before the recreate.
        shadowOf(Looper.getMainLooper()).idle()
        // recreated, the sheet could no longer hand the choice to the screen, so it closes
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is looked up by its tag in the recreated activity's fragment manager.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("SelectInvoiceReceiverDialog"))
    }
}
