package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.mvvm.view.fragment.ride.QrCodeFragmentHeb
import org.bridato.zhx.mvvm.view.fragment.ride.QrCodeFragmentXANew
import org.bridato.zhx.mvvm.view.fragment.ride.RideFragment
import org.bridato.zhx.utils.PreferencesUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home screen: the ride tab's code page per city with its states, the city popup and the hot line. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val opened = mutableListOf<ActivityController<MainActivity>>()

    /** The home screen as the launcher leaves it: created, resumed and focused (focus loads the config and the ride pages). */
    private fun open(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().windowFocusChanged(true).get()

    @After
    fun close() {
        // An activity the test already moved through its lifecycle may throw. runCatching keeps
        // one failure from skipping the rest.
        opened.forEach { c -> runCatching { c.pause().stop().destroy() } }
        opened.clear()
        // Reset because the hot-line test sets the agreement.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), PreferencesUtils.USER_AGREEMENT, false)
    }

    private fun ridePager(main: MainActivity): ViewPager {
        // The ride pager is ready once its adapter has both city pages.
        waitFor { main.supportFragmentManager.fragments.filterIsInstance<RideFragment>().firstOrNull()?.view?.findViewById<ViewPager>(R.id.view_pager_ride)?.adapter?.count == 2 }
        return main.findViewById(R.id.view_pager_ride)
    }

    /** The first city's code page, once its view model has its data and the screen shows [state]. */
    private fun codePage(main: MainActivity, state: (View) -> Boolean): View {
        ridePager(main)
        var page: View? = null
        waitFor {
            // The page is looked up again on every poll, since the fragment may not exist yet.
            page = main.supportFragmentManager.fragments.filterIsInstance<RideFragment>().single()
                .childFragmentManager.fragments.filterIsInstance<QrCodeFragmentXANew>().firstOrNull()?.view
            page?.let(state) == true
        }
        // The wait only ends with page set.
        return page!!
    }

    private fun errorText(page: View) = page.findViewById<TextView>(R.id.tv_error_heb).text.toString()

    @Test
    fun withoutLoginTheCodePageAsksToLogIn() {
        UserManager.instance.logOut()
        val main = open()
        codePage(main) { it.findViewById<View>(R.id.group_code_notice_not_login_heb).visibility == View.VISIBLE }
    }

    /**
     * A rider without pay method is told to open one; its button leads to the pay methods, the wallet entry to the wallet
     * page where the bank opens it; back on the pay methods and then home, the code shows.
     */
    @Test
    fun aWalletRiderGetsACode() {
        val mobile = signIn()
        val main = open()
        val page = codePage(main) { it.findViewById<View>(R.id.group_error_heb).visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.code_notice_not_open_method), errorText(page))
        page.findViewById<View>(R.id.rl_error).performClick()
        // Paused as if the pay methods screen covered it.
        opened.last().pause()
        // The home screen may have started other screens first. Skip to the pay methods one; first
        // throws if it never came.
        val next = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == PayMethodActivity::class.java.name }
        val payMethods = Robolectric.buildActivity(PayMethodActivity::class.java, next).setup()
        val methods = payMethods.get().fragments[0].requireView()
        methods.findViewById<View>(R.id.item_wallet_pay_method).performClick()
        assertEquals(WalletActivity::class.java.name, shadowOf(payMethods.get()).nextStartedActivity.component!!.className)
        // The bank opens the wallet on the server. The wallet page is not driven.
        PaySupport.bankSigns(mobile, "001")
        // Pausing and resuming makes the pay methods screen reload the wallet state.
        payMethods.pause().resume()
        waitFor { methods.findViewById<TextView>(R.id.state_wallet_pay_method).text.toString() == main.getString(R.string.has_open) }
        payMethods.get().onBackPressed()
        payMethods.pause().stop().destroy()
        // Back home, resuming lets the code page load the code.
        opened.last().resume()
        codePage(main) { it.findViewById<ImageView>(R.id.iv_code).drawable != null }
    }

    @Test
    fun theCityPopupTurnsTheRidePagerToThatCity() {
        val main = open()
        val pager = ridePager(main)
        val city = main.findViewById<TextView>(R.id.tv_city)
        waitFor { city.visibility == View.VISIBLE }
        city.performClick()
        // The city popup is the app's latest popup window.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.tv_select_ha_er_bin).performClick()
        // Page 1 of the ride pager is the picked city.
        waitFor { pager.currentItem == 1 }
        assertEquals("哈尔滨", city.text.toString())
        val page = main.supportFragmentManager.fragments.filterIsInstance<RideFragment>().single().childFragmentManager.fragments
        assertTrue(page.any { it is QrCodeFragmentHeb })
    }

    @Test
    fun theHotLineDialogDialsTheServiceNumber() {
        val app = RuntimeEnvironment.getApplication()
        // The hot line is reached with READ_PHONE_STATE already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val main = open()
        ridePager(main) // the app config (with the service number) is in
        main.findViewById<View>(R.id.iv_service_hot).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ensure).performClick() // the user agreement first
        assertTrue(PreferencesUtils.getBoolean(app, PreferencesUtils.USER_AGREEMENT, false))
        // The second dialog confirms the call.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ensure).performClick()
        val dial = shadowOf(main).nextStartedActivity
        // ACTION_DIAL only opens the dialer with the number filled. Nothing is called.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number comes from the app config loaded above.
        assertEquals("tel:96123", dial.data.toString())
    }
}
