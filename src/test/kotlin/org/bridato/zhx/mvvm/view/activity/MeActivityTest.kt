/*
 * Walks the signed-in user's Me screen entry by entry on one screen instance. Each step taps an
 * entry and checks the result in one of three places: the next started activity, a confirm in the
 * latest dialog, or the latest toast. Order matters because the steps share the signed-in state:
 * log out must come last, since it clears the login and finishes the screen.
 */
package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.mvvm.model.MainModel
import org.bridato.zhx.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeActivityTest {

    /**
     * Reads and removes the next started intent from the shadow's queue, so each call checks only
     * the launch caused by the tap just before it; with nothing started, the !! throws.
     */
    private fun opened(screen: Activity) = shadowOf(screen).nextStartedActivity.component!!.className

    /** Each entry of the signed-in user's Me screen, from journeys to log out; about-us shows the app and its version. */
    @Test
    fun entriesOfTheMeScreen() {
        val app = RuntimeEnvironment.getApplication()
        signIn()
        // The agreement is stored as accepted, so the hot line's first dialog is already the dial
        // confirmation and one confirm reaches the dialer.
        PreferencesUtils.putBoolean(app, PreferencesUtils.USER_AGREEMENT, true)
        val me = start(MeActivity::class.java)

        click(me, R.id.item_my_journey)
        assertEquals(MyJourneyActivity::class.java.name, opened(me))
        click(me, R.id.item_pay_method)
        assertEquals(PayMethodActivity::class.java.name, opened(me))
        click(me, R.id.item_proposal)
        assertEquals(ProposalActivity::class.java.name, opened(me))
        // no pay method yet: face pay first offers to open one
        click(me, R.id.item_face)
        clickInLatestDialog(R.id.tv_ensure)
        assertEquals(PayMethodActivity::class.java.name, opened(me))

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        click(me, R.id.item_service_hot)
        clickInLatestDialog(R.id.tv_ensure)
        val dial = shadowOf(me).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The expected number comes from MainModel rather than a fixed string, so it follows
        // whatever config the app loaded.
        assertEquals("tel:" + MainModel.serviceMobile, dial.dataString)

        click(me, R.id.nv_clear_cache)
        clickInLatestDialog(R.id.tv_ensure)
        assertEquals(app.getString(R.string.clean_cache), latestToast())

        click(me, R.id.version_info)
        // The version answer arrives after a request, so the toast is awaited rather than read at
        // once.
        waitFor { latestToast() == "当前版本是最新版本" }

        click(me, R.id.item_about_us)
        val about = next(me, AboutUsActivity::class.java)
        assertEquals(app.getString(R.string.about_us), about.findViewById<TextView>(R.id.top_title).text.toString())

        click(me, R.id.tv_button_common)
        // Log out is asynchronous: the check waits for the login to clear before reading the
        // started screen and the finishing flag.
        waitFor { !UserManager.instance.hasLogin() }
        assertEquals(LoginSelectActivity::class.java.name, opened(me))
        assertTrue(me.isFinishing)
    }
}
