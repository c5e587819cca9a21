/*
 * Drives the detail screen for a single pay account: release, cancelling a release, release
 * refused for an open trip, and setting the default. Accounts are read through a fresh view model
 * each time, so every check sees the server's current state. The detail screen is built from an
 * account's method, id and locked flag, and it finishes after each action succeeds.
 */
package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.mvvm.viewmodel.PaymentMethodViewModel
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.app.ZApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PaymentMethodDetailActivityTest {

    @After
    fun closeScreens() = PaySupport.closeAll()

    private fun accounts(): List<PayAccount> {
        // A new view model on each call avoids a value cached from an earlier fetch.
        val vm = PaySupport.bound(PaymentMethodViewModel(ZApplication.instance))
        vm.getPayAccounts(true)
        // The wait ends once any value arrives, and an empty list counts as a value.
        waitFor { vm.mPayMethods.value != null }
        return vm.mPayMethods.value!!
    }

    private fun detail(account: PayAccount): PaymentMethodDetailActivity {
        val intent = Intent(ZApplication.instance, PaymentMethodDetailActivity::class.java)
            .putExtra("payment_method", account.payMethod).putExtra("payment_id", account.id).putExtra("is_locked", account.locked)
        return PaySupport.open(PaymentMethodDetailActivity::class.java, intent)
    }

    private fun release(activity: PaymentMethodDetailActivity) {
        activity.findViewById<TextView>(R.id.release_btn).performClick()
        // Release needs a confirm in the dialog the button opens.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ensure).performClick()
    }

    @Test
    fun releaseLocksTheMethodUntilItIsCancelled() {
        val mobile = signIn()
        PaySupport.bankSigns(mobile, "001")
        // Two methods are signed, so the released one is not the only method.
        PaySupport.bankSigns(mobile, "003")
        val activity = detail(accounts().first { it.payMethod == "003" })
        release(activity)
        // The screen finishes once the release request returns; the account is read back after
        // that.
        waitFor { activity.isFinishing }
        val locked = accounts().first { it.payMethod == "003" }
        assertTrue(locked.locked)

        val again = detail(locked)
        val cancel = again.findViewById<TextView>(R.id.cancel_release_btn)
        assertEquals(View.VISIBLE, cancel.visibility)
        // A locked method shows the cancelling status and the cancel button instead of release.
        assertEquals(again.getString(R.string.cancelling), again.findViewById<TextView>(R.id.tv_status).text)
        cancel.performClick()
        waitFor { again.isFinishing }
        assertTrue(!accounts().first { it.payMethod == "003" }.locked)
    }

    @Test
    fun releaseRefusedForAnOpenTripShowsTheReason() {
        val mobile = signIn()
        PaySupport.bankSigns(mobile, "003")
        // A trip opened on 003 leaves it with an unfinished ride, which the server refuses to
        // release.
        PaySupport.entersAStation(mobile, "003")
        val activity = detail(accounts().first { it.payMethod == "003" })
        release(activity)
        waitFor { activity.isFinishing }
        val failed = shadowOf(activity).nextStartedActivity
        // The refusal reaches the failed screen as error code 1140; -1 would mean the extra is
        // missing.
        assertEquals(1140, failed.getIntExtra("error_code", -1))
        val screen = PaySupport.open(ReleaseFailedActivity::class.java, failed)
        assertEquals(screen.getString(R.string.wx_release_failed_title), screen.findViewById<TextView>(R.id.error_title_release).text)
        assertEquals(screen.getString(R.string.wx_release_failed_reason), screen.findViewById<TextView>(R.id.error_desc_release).text)
        // The refused release leaves the method unlocked.
        assertTrue(!accounts().first { it.payMethod == "003" }.locked)
    }

    @Test
    fun setsANonDefaultMethodAsTheDefault() {
        val mobile = signIn()
        PaySupport.bankSigns(mobile, "001")
        PaySupport.bankSigns(mobile, "003")
        val activity = detail(accounts().first { it.payMethod == "003" })
        val setDefault = activity.findViewById<TextView>(R.id.set_default_btn)
        // The set-default button shows only after the account loads, so its visibility is awaited
        // before the tap.
        waitFor { setDefault.visibility == View.VISIBLE }
        setDefault.performClick()
        waitFor { activity.isFinishing }
        assertTrue(accounts().first { it.payMethod == "003" }.active)
    }
}
