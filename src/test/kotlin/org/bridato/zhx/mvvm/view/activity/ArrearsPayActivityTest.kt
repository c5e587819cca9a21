package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.view.View
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ArrearsPayActivityTest {

    @Test
    fun paysTheArrearsWithTheDefaultPayMethod() {
        // The ride is made with declined = true, which the next line expects to leave the account
        // overdue.
        val rider = StandInRider("13900060001").login().signPayMethod().ride("0101", "0105", declined = true)
        assertTrue(rider.payAccounts()["overdueStatus"].asBoolean)

        // the journeys screen shows the arrears button while the server reports arrears
        UserManager.instance.getCurCityFromSp()
        val journeys = Robolectric.buildActivity(MyJourneyActivity::class.java).setup().get()
        val arrears = journeys.findViewById<View>(R.id.tv_button_common)
        StandInRider.waitUntil { arrears.visibility == View.VISIBLE }
        arrears.performClick()
        // The intent is kept, because it is the request passed back with the result below.
        val opened = shadowOf(journeys).nextStartedActivity
        val activity = Robolectric.buildActivity(ArrearsPayActivity::class.java, opened).setup().get()
        activity.findViewById<View>(R.id.tv_button_common).performClick()
        // The screen finishes itself once the server accepts the payment.
        StandInRider.waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("补缴成功", ShadowToast.getTextOfLatestToast())
        assertFalse(rider.payAccounts()["overdueStatus"].asBoolean)
        assertEquals(3, rider.journeys().single()["payStatus"].asInt)
        // Robolectric does not deliver the result to the journeys screen on its own. It is handed
        // over here so the screen can hide the button.
        shadowOf(journeys).receiveResult(opened, Activity.RESULT_OK, null)
        StandInRider.waitUntil { arrears.visibility == View.GONE }
    }

    @Test
    fun withoutArrearsTheServersReasonIsShownAndTheScreenStays() {
        // Signs a pay method but takes no ride, so there is nothing to pay.
        StandInRider("13900060002").login().signPayMethod()

        val activity = Robolectric.buildActivity(ArrearsPayActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_button_common).performClick()
        StandInRider.waitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("没有需要补缴的欠款", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
