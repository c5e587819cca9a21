/*
 * Checks the rules of the journey picker and the invoice form against riders created with
 * StandInRider. The picker refuses to continue while nothing is picked. When all journeys are
 * picked it passes a count instead of order numbers, together with the total amount. The form
 * checks the title, tax number, phone and email in a fixed order and reports each failure as the
 * latest toast. Only a fully valid form opens the confirmation dialog. Titles used before are
 * fetched into InvoiceInfoModel.invoiceHistoryTitles and offered while typing. Server records read
 * through envelope confirm what was submitted.
 */
package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.R
import org.bridato.zhx.mvvm.model.InvoiceInfoModel
import org.bridato.zhx.widget.customviewgroup.ItemInfoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InvoiceRulesTest {

    @Test
    fun nothingPickedStopsTheSubmitAndPickingAllInvoicesEveryJourney() {
        val rider = StandInRider("13900060008").login().signPayMethod().ride("0101", "0105").ride("0201", "0204")
        val pick = Robolectric.buildActivity(InvoiceJourneyActivity::class.java).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.rlv_content)
        // Both journeys must be listed before the picker's buttons are used.
        StandInRider.waitUntil { list.childCount == 2 }

        pick.findViewById<View>(R.id.tv_invoice_journey_confirm).performClick()
        assertEquals("请选择要开票的行程", ShadowToast.getTextOfLatestToast())
        // No activity was started, so the empty selection blocked navigation and did not just show
        // a message.
        assertNull(shadowOf(pick).nextStartedActivity)

        pick.findViewById<View>(R.id.tv_invoice_journey_all).performClick()
        pick.findViewById<View>(R.id.tv_invoice_journey_confirm).performClick()
        val intent = shadowOf(pick).nextStartedActivity
        // all journeys: the count is sent instead of the order numbers
        assertEquals(1, intent.getIntExtra("all", 0))
        assertEquals("2", intent.getStringExtra("orderNos"))
        // 400 is the total of both journeys. The history entry below reports the same 400 as its
        // price.
        assertEquals(400, intent.getIntExtra("amount", 0))

        val info = Robolectric.buildActivity(InvoiceInfoActivity::class.java, intent).setup().get()
        assertEquals("2个行程", info.findViewById<ItemInfoView>(R.id.tv_invoice_info_count).rightText)
        // After switching to a personal title, the name and phone alone are enough for the commit
        // to reach the confirmation dialog.
        info.findViewById<View>(R.id.tv_invoice_info_person).performClick()
        info.findViewById<EditText>(R.id.et_invoice_info_company_name).setText("张三")
        info.findViewById<EditText>(R.id.et_invoice_info_receiver_number_phone).setText("13900060008")
        info.findViewById<View>(R.id.tv_invoice_info_commit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_invoice_ensure_positive).performClick()
        StandInRider.waitUntil { info.isFinishing }
        val invoice = rider.envelope("GET", "/platform/orders/invoice/history", "page" to "1", "pageSize" to "10")
            .asJsonObject["list"].asJsonArray.single().asJsonObject
        assertEquals(400, invoice["price"].asInt)
    }

    @Test
    fun theTitleAndReceiverAreCheckedBeforeTheConfirmDialog() {
        StandInRider("13900060009").login()
        val info = Robolectric.buildActivity(InvoiceInfoActivity::class.java,
            Intent().putExtra("orderNos", "T1").putExtra("amount", 200)).setup().get()
        // Clicks submit and returns the latest toast. Toasts are not reset between calls, so each
        // assertion expects this click to raise a new message.
        fun commit(): String? {
            info.findViewById<View>(R.id.tv_invoice_info_commit).performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        fun field(id: Int, text: String) = info.findViewById<EditText>(id).setText(text)

        // a company title by default: the name, then its tax number
        assertEquals("请输入发票抬头", commit())
        field(R.id.et_invoice_info_company_name, "地铁公司")
        assertEquals("请输入税号", commit())
        field(R.id.et_invoice_info_number, "91610000")
        assertEquals("请输入接收手机号", commit())
        // A seven-digit number is not empty, so it passes the presence check and fails the format
        // check.
        field(R.id.et_invoice_info_receiver_number_phone, "1390006")
        assertEquals("手机号格式不正确", commit())
        field(R.id.et_invoice_info_receiver_number_phone, "13900060009")

        // SMS and email: the email needs exactly one @, not at an edge of its parts
        info.findViewById<View>(R.id.tv_invoice_info_msg).performClick()
        // Idling the main looper lets the dialog posted by the click show before it is looked up.
        // The second idle applies the chosen mode before the email group's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sms_email_invoice_dialog).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.group_invoice_email).visibility)
        assertEquals("请输入接收邮箱", commit())
        for (bad in listOf("ab.cn", "a@b@c.cn", "-a@b.cn", "a@b.cn_")) {
            field(R.id.et_invoice_info_receiver_number_email, bad)
            // Each bad address is passed as the assertion message, so a failure names the address
            // that was wrongly accepted.
            assertEquals(bad, "邮箱格式不正确", commit())
        }
        field(R.id.et_invoice_info_receiver_number_email, "a@b.cn")
        info.findViewById<View>(R.id.tv_invoice_info_commit).performClick()
        // With every field valid, the click opens the confirmation dialog instead of a toast. The
        // dialog is not confirmed, so nothing is submitted.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_invoice_ensure_positive))
    }

    @Test
    fun aTitleUsedBeforeIsOfferedWhileTypingAndFillsTheForm() {
        StandInRider("13900060012").login().signPayMethod().ride("0101", "0105").apply {
            // An earlier company invoice saves a title together with its tax number and email.
            envelope("POST", "/platform/orders/invoice/order", "buyerType" to "1", "buyerName" to "地铁公司", "buyerTaxNum" to "91610000",
                "pushMode" to "2", "buyerEmail" to "a@b.cn", "buyerPhone" to mobile, "orderNos" to journeys().single()["orderNo"].asString, "all" to "0")
        }
        val info = Robolectric.buildActivity(InvoiceInfoActivity::class.java,
            Intent().putExtra("orderNos", "T1").putExtra("amount", 200)).setup().get()
        // The saved titles load asynchronously after the form opens. Typing before the list is
        // filled would find nothing to offer.
        StandInRider.waitUntil { InvoiceInfoModel.invoiceHistoryTitles.isNotEmpty() }
        val name = info.findViewById<EditText>(R.id.et_invoice_info_company_name)
        name.requestFocus()
        name.setText("地铁")
        val titles = info.findViewById<LinearLayout>(R.id.ll_invoice_info_history_title)
        // The typed prefix matches the one saved title, so exactly one suggestion row appears.
        StandInRider.waitUntil { titles.childCount == 1 }
        titles.getChildAt(0).findViewById<View>(R.id.tv_item_invoice_history_title).performClick()

        assertEquals("地铁公司", name.text.toString())
        assertEquals("91610000", info.findViewById<EditText>(R.id.et_invoice_info_number).text.toString())
        assertEquals("a@b.cn", info.findViewById<EditText>(R.id.et_invoice_info_receiver_number_email).text.toString())
        // Picking the suggestion fills the name, tax number and email together, and it leaves
        // view_click_invoice_info hidden.
        assertEquals(View.GONE, info.findViewById<View>(R.id.view_click_invoice_info).visibility)
    }
}
