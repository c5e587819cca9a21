package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.args.AdArgs
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.service.AdDownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Start-page ad: the ad the service stored decides the splash for the ad screen, which counts down to the main screen. */
@RunWith(RobolectricTestRunner::class)
class SplashAdTest {

    /**
     * Starts can be posted to the looper, so this polls. nextStartedActivity removes the intent it
     * returns, so `also` keeps it on the pass that finds it.
     */
    private fun nextScreen(activity: Activity, timeoutMs: Long = 10_000): Intent {
        var next: Intent? = null
        waitFor(timeoutMs) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun theStoredAdIsShownAndCountsDownToTheMainScreen() {
        // as MainActivity's AdDownloadService does: fetch the start-page ad and download its picture
        val service = Robolectric.buildIntentService(AdDownloadService::class.java, Intent()).create().get()
        // onHandleIntent is not public, so it is reached by reflection.
        val onHandleIntent = AdDownloadService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
        onHandleIntent.isAccessible = true
        // Runs on its own thread, as an IntentService runs it off the main thread, and waits up to
        // 30 s for it.
        Thread { onHandleIntent.invoke(service, Intent()) }.apply { start(); join(30_000) }

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val toAd = nextScreen(splash)
        assertEquals(AdActivity::class.java.name, toAd.component?.className)
        val ads = AdArgs.deserializeFrom(toAd)!!.ads
        // The service must already have downloaded the picture to the local path that the splash
        // passes on.
        assertTrue(File(ads.localPath!!).exists())

        val ad = Robolectric.buildActivity(AdActivity::class.java, toAd).setup().get()
        assertEquals(ad.getString(R.string.ad_skip, ads.duration), ad.findViewById<TextView>(R.id.tv_ad_skip).text.toString())
        // Allows the ad's duration plus 3 s; a 5 s ad waits up to 8000 ms.
        assertEquals(MainActivity::class.java.name, nextScreen(ad, (ads.duration + 3) * 1000L).component?.className)
        assertTrue(ad.isFinishing)

        // a tap on the picture opens the ad's link, and leaving that page goes home
        val tapped = Robolectric.buildActivity(AdActivity::class.java, toAd).setup().get()
        tapped.findViewById<ImageView>(R.id.iv_ad).performClick()
        val web = WebArgs.deserializeFrom(shadowOf(tapped).nextStartedActivity)
        assertEquals(ads.url, web.url)
        // Leaving the link page goes to the main screen rather than back to the ad.
        assertTrue(web.isBack2Home)
    }
}
