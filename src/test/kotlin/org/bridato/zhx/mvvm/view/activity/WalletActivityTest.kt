package org.bridato.zhx.mvvm.view.activity

import android.webkit.WebView
import com.ralmetra.api.RALMETRA
import com.ralmetra.ui.activity.CCBBaseWebViewActivity
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.ccb.CCBWallet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {

    @After
    fun closeScreens() = PaySupport.closeAll()

    @Test
    fun walletEntriesEndAtTheBankSdksDeveloperCheckAndItsLaterEventsReachTheApp() {
        signIn()
        UserManager.instance.getCurCityFromSp()
        val activity = PaySupport.open(WalletActivity::class.java)
        val wv = activity.findViewById<WebView>(R.id.wv)
        assertEquals(activity.mUrl, shadowOf(wv).lastLoadedUrl)
        // The wallet URL must actually be served, with status 200.
        assertEquals(200, (URL(activity.mUrl).openConnection() as HttpURLConnection).responseCode)
        // Robolectric's WebView loads nothing, so the page start is reported by hand. The bridge
        // answers according to the started page.
        shadowOf(wv).webViewClient.onPageStarted(wv, activity.mUrl, null) // the engine starts the wallet page
        val js = shadowOf(wv).getJavascriptInterface("android") as WalletActivity.JsInteraction
        assertEquals(UserManager.instance.user!!.userId, js.getAppInfo("userId"))

        // the page's open-wallet entry: the bank SDK's developer check, made with the bank's server, refuses
        js.openSDKPage("""{"type":1,"TelCtcMod_MblPh_No":"${js.getAppInfo("phone")}"}""")
        assertEquals("验证开发者失败", ShadowToast.getTextOfLatestToast())
        // A refused check starts no screen.
        assertNull(shadowOf(activity).nextStartedActivity)

        // behind the check, the SDK hands its events to the listener the app gave it: a bank page opens in
        // the SDK's H5 screen, an H5 result refreshes the wallet page
        val sdk = RALMETRA.instance().listener
        sdk.invokeOtherSDKWithHandle("ShrWlt", CCBWallet.SCENE_ID_CARD_DETAILS, null, hashMapOf())
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(CCBBaseWebViewActivity::class.java.name, page.component!!.className)
        assertEquals(CCBWallet.SCENE_ID_CARD_DETAILS, page.getStringExtra("ScnId"))
        sdk.onReceiveH5Result("""{"code":"0000"}""")
        // A result code of "0000" makes the page run updateWalletUI.
        assertEquals("javascript:updateWalletUI()", shadowOf(wv).lastLoadedUrl)

        // a page from another host gets nothing from the bridge
        shadowOf(wv).webViewClient.onPageStarted(wv, "http://other.example/", null)
        // A page from another host gets an empty string, not the user id.
        assertEquals("", js.getAppInfo("userId"))
    }
}
