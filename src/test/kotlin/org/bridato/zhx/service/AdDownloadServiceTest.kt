/*
 * Tests the start-page ad download under Robolectric. The service is built, and its intent handler
 * is called by reflection on a separate thread; the test then checks the stored type-1 ad and its
 * downloaded file. The second test reuses that stored ad and gives saveFile a body that fails
 * mid-copy, expecting the row, the old file and the new destination to stay as they were.
 */
package org.bridato.zhx.service

import android.content.Intent
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.Ads
import org.bridato.zhx.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class AdDownloadServiceTest {

    /**
     * Runs block on a new thread and waits up to 30 seconds. Anything thrown there, including a
     * failed assertion, is rethrown on the test thread so the test fails.
     */
    private fun onWorker(block: () -> Unit) {
        var error: Throwable? = null
        val t = Thread { try { block() } catch (e: Throwable) { error = e } }
        t.start()
        t.join(30_000)
        error?.let { throw it }
    }

    /** Runs the service once, as when the app starts it, and returns it. */
    private fun fetchStartPageAd(): AdDownloadService {
        // create() runs only onCreate; the intent itself is handled below.
        val service = Robolectric.buildIntentService(AdDownloadService::class.java, Intent()).create().get()
        // an IntentService handles its intent on its worker thread (Robolectric would use the main one)
        val onHandleIntent = AdDownloadService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
        onHandleIntent.isAccessible = true
        onWorker { onHandleIntent.invoke(service, Intent()) }
        return service
    }

    @Test
    fun startPageAdIsFetchedDownloadedAndStored() {
        fetchStartPageAd()

        var ads: List<Ads> = emptyList()
        onWorker { ads = AppDatabase.getInstance(ZApplication.instance).adsDao().getAdsByType(1) }
        assertEquals(1, ads.size)
        assertTrue(ads[0].cover.contains("/img/ad1.png?size=1440x3200"))
        val file = File(ads[0].localPath!!)
        assertTrue(file.exists() && file.length() > 0)
    }

    /** A download cut off while its body is copied leaves the stored ad and its file as they were. */
    @Test
    fun aCutOffDownloadKeepsTheStoredAd() {
        val service = fetchStartPageAd()
        val dao = AppDatabase.getInstance(ZApplication.instance).adsDao()
        var stored: Ads? = null
        onWorker { stored = dao.getAdsByType(1).single() }

        // Hands out its 16 bytes normally, then throws where the source would report its end. The
        // failure therefore comes only after the whole body has been read.
        val cut = object : ForwardingSource(Buffer().writeUtf8("part of an image")) {
            override fun read(sink: Buffer, byteCount: Long): Long =
                super.read(sink, byteCount).also { if (it == -1L) throw IOException("connection reset") }
        }.buffer().asResponseBody()
        val dest = File(File(stored!!.localPath!!).parentFile, "next.png")
        val saveFile = AdDownloadService::class.java.getDeclaredMethod("saveFile", ResponseBody::class.java, File::class.java, Ads::class.java, String::class.java)
        saveFile.isAccessible = true
        // If saveFile let the exception out, invoke would wrap it and onWorker would rethrow it.
        // This call therefore also requires saveFile to handle the failure itself.
        onWorker { saveFile.invoke(service, cut, dest, stored!!.copy(adsId = 0, cover = "http://127.0.0.1/img/ad2.png"), stored!!.localPath) }

        onWorker { assertEquals(stored, dao.getAdsByType(1).single()) }
        assertTrue(File(stored!!.localPath!!).exists())
        // The destination may not exist, so nothing from the cut-off copy is left behind.
        assertFalse(dest.exists())
    }
}
