/*
 * Exercises the invoice history screens against a live rider. invoicedRider creates one paid
 * journey and posts an invoice request for it through envelope, so the server already holds one
 * history entry before any screen opens. openDetail goes from the journey picker to the history
 * list and then to the detail screen. At each step next checks the started intent's target and
 * builds that activity from it. Lists and details load asynchronously, so every step waits with
 * StandInRider.waitUntil on child counts or visibility before clicking. Each test finishes by
 * asserting the screen texts or the server records read back through envelope.
 */
package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.bridato.zhx.R
import org.bridato.zhx.widget.customviewgroup.ItemInfoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class InvoiceHistoryTest {

    /** A rider with one paid journey invoiced to a company, by SMS and email. */
    private fun invoicedRider(mobile: String) = StandInRider(mobile).login().signPayMethod().ride("0101", "0105").apply {
        // The order number comes from journeys().single(), so the rider must have exactly one
        // journey here. "all" is "0", so the listed order numbers are sent rather than a count.
        // pushMode "2" is what the detail screen later shows as SMS and email.
        envelope("POST", "/platform/orders/invoice/order", "buyerType" to "1", "buyerName" to "地铁公司", "buyerTaxNum" to "91610000",
            "pushMode" to "2", "buyerEmail" to "a@b.cn", "buyerPhone" to mobile, "orderNos" to journeys().single()["orderNo"].asString, "all" to "0")
    }

    /**
     * Each call takes one intent from the source activity's started-activity queue, so calls must
     * follow the order in which the screens were opened. The reified T lets the expected class
     * name be compared before the activity is built and set up from that same intent.
     */
    private inline fun <reified T : android.app.Activity> next(from: android.app.Activity): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun openDetail(): InvoiceDetailActivity {
        // The history screen is opened from the picker's title-bar button, not built directly, so
        // that navigation is checked as well.
        val pick = Robolectric.buildActivity(InvoiceJourneyActivity::class.java).setup().get()
        pick.findViewById<View>(R.id.right_btn_title).performClick()
        val history = next<InvoiceHistoryActivity>(pick)
        val list = history.findViewById<RecyclerView>(R.id.rlv_content)
        // One row is expected because invoicedRider issued exactly one invoice.
        StandInRider.waitUntil { list.childCount == 1 }
        list.getChildAt(0).performClick()
        val detail = next<InvoiceDetailActivity>(history)
        // The detail content stays hidden until its data has loaded. Waiting on its visibility
        // guarantees that the rows the callers read are already filled.
        StandInRider.waitUntil { detail.findViewById<View>(R.id.nest_invoice_detail).visibility == View.VISIBLE }
        return detail
    }

    @Test
    fun historyDetailJourneysAndIssuerPageWithTheInvoiceImage() {
        invoicedRider("13900060004")
        val detail = openDetail()
        // These texts all come from invoicedRider's request: one journey, pushMode 2 shown as SMS
        // and email, and the posted email address.
        assertEquals("1个行程", detail.findViewById<ItemInfoView>(R.id.invoice_details_journey).rightText)
        assertEquals("短信和邮箱", detail.findViewById<ItemInfoView>(R.id.invoice_details_receiver_type).rightText)
        assertEquals("a@b.cn", detail.findViewById<ItemInfoView>(R.id.invoice_details_email_number).rightText)

        detail.findViewById<View>(R.id.invoice_details_journey).performClick()
        val journeys = next<InvoiceDetailListActivity>(detail).findViewById<RecyclerView>(R.id.rlv_content)
        // The journey list of the invoice shows the single journey it covers.
        StandInRider.waitUntil { journeys.childCount == 1 }

        detail.findViewById<View>(R.id.invoice_details_invoice_detail).performClick()
        val company = next<InvoiceDetailCompanyActivity>(detail)
        val issued = company.findViewById<LinearLayout>(R.id.ll_invoice_company_container_success)
        // The issued-invoice container becomes visible only once the issuer data has loaded.
        StandInRider.waitUntil { issued.visibility == View.VISIBLE }
        // the count label, then one issued invoice
        assertEquals(2, issued.childCount)
        // the PDF opens in a viewer
        issued.getChildAt(1).findViewById<View>(R.id.tv_invoice_company_download).performClick()
        val pdf = shadowOf(company).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        // The content type is read by opening a connection to the intent's data URL. The file must
        // therefore be reachable and be served as a PDF.
        assertEquals("application/pdf", URL(pdf.dataString).openConnection().contentType)
        issued.getChildAt(1).findViewById<View>(R.id.iv_invoice_detail_company).performClick()
        val image = shadowOf(company).nextStartedActivity
        assertEquals(BigImageActivity::class.java.name, image.component!!.className)
        // The image URL travels as a string extra whose key is the avatar_transition_name resource
        // string. What is served at that URL must be a PNG.
        assertEquals("image/png", URL(image.getStringExtra(company.getString(R.string.avatar_transition_name))).openConnection().contentType)
        // BigImageActivity must still be running after being set up from that intent.
        assertTrue(!Robolectric.buildActivity(BigImageActivity::class.java, image).setup().get().isFinishing)
    }

    @Test
    fun reInvoicingReplacesTheTitleOfTheSameJourneys() {
        val rider = invoicedRider("13900060005")
        val detail = openDetail()
        // The replace button opens the invoice form already filled with the earlier title, which
        // the next assertion checks.
        detail.findViewById<View>(R.id.tv_invoice_detail_replace).performClick()

        val info = next<InvoiceInfoActivity>(detail)
        val title = info.findViewById<EditText>(R.id.et_invoice_info_company_name)
        assertEquals("地铁公司", title.text.toString())
        title.setText("地铁集团")
        info.findViewById<View>(R.id.tv_invoice_info_commit).performClick()
        // Submitting first shows a confirmation dialog. Only its positive button sends the
        // request, and the form finishes once the request succeeds.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_invoice_ensure_positive).performClick()
        StandInRider.waitUntil { info.isFinishing }

        // After a successful submit, the form starts a screen with is_reopen set to true.
        assertTrue(shadowOf(info).nextStartedActivity.getBooleanExtra("is_reopen", false))
        val invoice = rider.envelope("GET", "/platform/orders/invoice/history", "page" to "1", "pageSize" to "10")
            .asJsonObject["list"].asJsonArray.single().asJsonObject
        // 6: re-issued
        assertEquals(6, invoice["historyStatus"].asInt)
        // The same history entry now carries the new buyer name. Because single() above found
        // exactly one entry, the re-issue replaced the title instead of adding a second invoice.
        assertEquals("地铁集团", rider.envelope("GET", "/platform/orders/invoice/history/" + invoice["id"].asInt).asJsonObject["info"].asJsonObject["buyerName"].asString)
    }

    @Test
    fun afterAnEmptyFirstLoadTheRetriedListCanStillBePulledToRefresh() {
        // Two rides give two order numbers. Each is invoiced separately later, so the history
        // grows from zero to one entry, then to two.
        val rider = StandInRider("13900060016").login().signPayMethod().ride("0101", "0105").ride("0101", "0105")
        fun invoice(orderNo: String) = rider.envelope("POST", "/platform/orders/invoice/order", "buyerType" to "0", "buyerName" to "张三",
            "pushMode" to "1", "buyerPhone" to "13900060016", "orderNos" to orderNo, "all" to "0")
        val (first, second) = rider.journeys().map { it["orderNo"].asString }
        // The history screen opens before any invoice exists, so its first load is empty and shows
        // the empty view.
        val history = Robolectric.buildActivity(InvoiceHistoryActivity::class.java).setup().get()
        val empty = history.findViewById<View>(R.id.view_empty)
        StandInRider.waitUntil { empty.visibility == View.VISIBLE }

        invoice(first)
        // The empty view's refresh button retries the load, and the invoice just created must then
        // appear as one row.
        empty.findViewById<View>(R.id.tv_refresh).performClick()
        val list = history.findViewById<RecyclerView>(R.id.rlv_content)
        StandInRider.waitUntil { list.childCount == 1 }

        invoice(second)
        // autoRefresh starts a pull-to-refresh from code. Reaching two rows shows that refreshing
        // still works after the list recovered through the empty view's retry.
        history.findViewById<SmartRefreshLayout>(R.id.srl_activity_list).autoRefresh()
        StandInRider.waitUntil { list.childCount == 2 }
    }
}
