package org.bridato.zhx.mvvm.view.activity

import android.view.View
import android.webkit.WebView
import org.bridato.zhx.CCBH5CustomActivity
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.ccb.CCBWallet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {

    @After
    fun closeScreens() = PaySupport.closeAll()

    @Test
    fun walletPageBridgeOpensTheBankRechargeInTheAppsOwnH5Screen() {
        signIn()
        UserManager.instance.getCurCityFromSp()
        val activity = PaySupport.open(WalletActivity::class.java)
        val wv = activity.findViewById<WebView>(R.id.wv)
        assertEquals(activity.mUrl, shadowOf(wv).lastLoadedUrl)
        shadowOf(wv).webViewClient.onPageStarted(wv, activity.mUrl, null) // the engine starts the wallet page
        val js = shadowOf(wv).getJavascriptInterface("android") as WalletActivity.JsInteraction
        assertEquals(UserManager.instance.user!!.userId, js.getAppInfo("userId"))

        // the page asks for a recharge: the bank SDK is set up, then its page opens in the app's own H5 screen
        js.openSDKPage("""{"type":2,"Svc_ID":"SVC01","Cptl_AccNo":"ACC01","TelCtcMod_MblPh_No":""}""")
        val h5 = shadowOf(activity).nextStartedActivity
        assertEquals(CCBH5CustomActivity::class.java.name, h5.component!!.className)
        assertEquals(CCBWallet.SCENE_ID_RECHARGE, h5.getStringExtra("ScnId"))
        val screen = PaySupport.open(CCBH5CustomActivity::class.java, h5)
        assertEquals(View.GONE, screen.closeButton.visibility)

        // a page from another host gets nothing from the bridge
        shadowOf(wv).webViewClient.onPageStarted(wv, "http://other.example/", null)
        assertEquals("", js.getAppInfo("userId"))
    }
}
