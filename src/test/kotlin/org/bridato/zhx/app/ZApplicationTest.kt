package org.bridato.zhx.app

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import org.robolectric.RuntimeEnvironment
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.data.AppConfigData
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mvvm.model.MainModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZApplicationTest {

    @Test
    fun applicationFromManifestTalksToTheConfiguredServer() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, ZApplication.instance)
        assertEquals(System.getProperty("zhx.server.url"), BuildConfig.SERVER_URL)
        // no city chosen yet: the default city is the first, on its own configured server
        assertEquals(BuildConfig.CITY_URLS[0], UserManager.instance.curCityUrl)

        var config: ResponseData<AppConfigData>? = null
        MainModel(MutableLiveData()).getAppConfig().subscribe({ config = it }, { throw it })
        val end = System.currentTimeMillis() + 10_000
        while (config == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(config)
        assertEquals(0, config!!.code)
    }
}
