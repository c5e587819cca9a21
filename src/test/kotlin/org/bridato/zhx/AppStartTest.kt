/*
 * Follows the app's launch from the manifest's launcher intent. The splash is created and the main
 * looper is run until the splash starts another screen. That screen must be MainActivity, with two
 * ViewPager pages, a ride fragment and a discount fragment.
 */
package org.bridato.zhx

import android.os.Looper
import androidx.viewpager.widget.ViewPager
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.view.activity.SplashActivity
import org.bridato.zhx.mvvm.view.fragment.DisCountFragment
import org.bridato.zhx.mvvm.view.fragment.ride.RideFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** The manifest's launcher is the splash; it goes on to the main screen with its ride and discount tabs. */
    @Test
    fun launcherReachesTheMainScreenWithItsTabs() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // setup drives the splash to resumed, so whatever it starts on creation or from posted
        // work is caught below.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()

        // Allows up to 15 seconds of looper runs and short sleeps, since the splash may start the
        // next screen only after timers or requests finish.
        val end = System.currentTimeMillis() + 15_000
        var next = shadowOf(splash).nextStartedActivity
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            next = shadowOf(splash).nextStartedActivity
        }
        assertNotNull("the splash opened no screen", next)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)

        // Built from the splash's own intent, so MainActivity gets whatever extras the splash put
        // in it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pages = main.findViewById<ViewPager>(R.id.vp_content).adapter!!
        assertEquals(2, pages.count)
        val fragments = main.supportFragmentManager.fragments
        assertNotNull(fragments.firstOrNull { it is RideFragment })
        assertNotNull(fragments.firstOrNull { it is DisCountFragment })
    }
}
