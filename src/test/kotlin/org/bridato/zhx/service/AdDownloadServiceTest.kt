package org.bridato.zhx.service

import android.content.Intent
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.Ads
import org.bridato.zhx.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdDownloadServiceTest {

    private fun onWorker(block: () -> Unit) {
        var error: Throwable? = null
        val t = Thread { try { block() } catch (e: Throwable) { error = e } }
        t.start()
        t.join(30_000)
        error?.let { throw it }
    }

    @Test
    fun startPageAdIsFetchedDownloadedAndStored() {
        val service = Robolectric.buildIntentService(AdDownloadService::class.java, Intent()).create().get()
        // an IntentService handles its intent on its worker thread (Robolectric would use the main one)
        val onHandleIntent = AdDownloadService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
        onHandleIntent.isAccessible = true
        onWorker { onHandleIntent.invoke(service, Intent()) }

        var ads: List<Ads> = emptyList()
        onWorker { ads = AppDatabase.getInstance(ZApplication.instance).adsDao().getAdsByType(1) }
        assertEquals(1, ads.size)
        assertTrue(ads[0].cover.contains("/img/ad1.png?size=1440x3200"))
        val file = File(ads[0].localPath!!)
        assertTrue(file.exists() && file.length() > 0)
    }
}
