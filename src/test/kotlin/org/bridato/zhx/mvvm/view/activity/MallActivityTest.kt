/*
 * Tests the mall web page hosted by MallActivity, driving its JavaScript bridge named "android"
 * directly through the WebView shadow. openController builds MainActivity first, asks
 * MallActivity.startMallPage to open a path, then builds MallActivity from the intent recorded on
 * the application. The tests cover login and user-info callbacks, back handling, the title bar,
 * remote debugging, mixed content, and phone links on a device with no dialer.
 */
package org.bridato.zhx.mvvm.view.activity

import android.webkit.WebSettings
import android.webkit.WebView
import com.mall.shankuang.R
import com.mall.shankuang.fragment.MallShangGuangFragment
import com.mall.shankuang.model.MallFragemntJsInteraction
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.mall.MallTestUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MallActivityTest {

    @After
    fun logout() = MallTestUser.logout()

    /**
     * Every bridge reply is JSON whose payload sits under "data".
     */
    private fun data(json: String) = JSONObject(json).getJSONObject("data")

    private fun open(path: String) = openController(path).get()

    /** The mall page as the app opens it, on the mall domain its main screen sets at start. */
    private fun openController(path: String): ActivityController<MallActivity> {
        // This has to happen before startMallPage, because the mall domain is set here.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = RuntimeEnvironment.getApplication()
        MallActivity.startMallPage(app, path)
        return Robolectric.buildActivity(MallActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun webView(activity: MallActivity) =
        (activity.supportFragmentManager.fragments.single() as MallShangGuangFragment).requireView().findViewById<WebView>(R.id.webView)

    @Test
    fun mallPageOpenedFromTheAppAnswersItsBridgeFromTheUser() {
        val controller = openController("/mall-client/home/?plat=${UserManager.instance.plat}")
        val activity = controller.get()
        val webView = webView(activity)
        // The leading slash of the path is dropped against SERVER_URL: "/mall-client/home/?plat=…"
        // loads SERVER_URL followed by "mall-client/home/?plat=…".
        assertEquals("${BuildConfig.SERVER_URL}mall-client/home/?plat=${UserManager.instance.plat}", shadowOf(webView).lastLoadedUrl)
        val bridge = shadowOf(webView).getJavascriptInterface("android") as MallFragemntJsInteraction

        assertFalse(data(bridge.sgMallIsLogin()).getBoolean("isLogin"))
        // the page asks for a login: back from the login screen the page gets the user with the mall signature
        bridge.sgMallCallLogin()
        assertEquals(LoginSelectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val user = MallTestUser.login()
        // Pausing and resuming stands for the return from the login screen; the user callback is
        // evaluated after the resume.
        controller.pause().resume()
        MallTestUser.waitUntil { shadowOf(webView).lastEvaluatedJavascript.orEmpty().startsWith("zzmUserInfoCallBack(") }
        // The wrapper is stripped so the JSON argument of the callback can be parsed.
        val callback = shadowOf(webView).lastEvaluatedJavascript.removePrefix("zzmUserInfoCallBack(").removeSuffix(")")
        assertEquals(UserManager.mMallSign, data(callback).getString("sign"))
        assertEquals(user.id.toString(), data(callback).getString("userId"))
        assertTrue(data(bridge.sgMallIsLogin()).getBoolean("isLogin"))
        assertEquals(user.id.toString(), data(bridge.sgMallZyhQueryUserInfo()).getString("userId"))
        assertEquals(UserManager.instance.location, data(bridge.sgMallGetLocationID()).getString("location"))
        assertEquals(BuildConfig.VERSION_NAME, data(bridge.sgMallGetAppInfo()).getString("version"))

        // Back goes to the page first; with no page to go back to it closes the mall
        activity.onBackPressed()
        // The page has no history to go back through, so back finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageHoldsBackUntilItLetsGo() {
        val activity = open("/mall-client/order/?appComing=1")
        val bridge = shadowOf(webView(activity)).getJavascriptInterface("android") as MallFragemntJsInteraction

        // With type 1 the page claims the back press, so the activity stays open.
        bridge.sgMallSetCurrentPageCanBack("{\"type\":1}")
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        // After the reset, back falls through to closing the activity again.
        bridge.sgMallResetBackBehavior()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageShowsTheTitleBarAndTakesBackTapsWhenItAsks() {
        val activity = open("/mall-client/home/")
        val webView = webView(activity)
        val bridge = shadowOf(webView).getJavascriptInterface("android") as MallFragemntJsInteraction
        val titleBar = activity.findViewById<android.view.View>(R.id.mall_gp_parent)

        // Type "1" leaves the title bar visible and type "0" hides it.
        bridge.sgMallHideAppNavigationBar("{\"type\":\"1\"}")
        assertEquals(android.view.View.VISIBLE, titleBar.visibility)
        bridge.sgMallHideAppNavigationBar("{\"type\":\"0\"}")
        assertEquals(android.view.View.GONE, titleBar.visibility)

        // with its own back handling the page is told of the back button instead of going back
        bridge.sgMallControlBackButtonClick("{\"type\":\"1\"}")
        activity.findViewById<android.view.View>(R.id.mall_iv_back).performClick()
        // The back tap reaches the page as a call to its callback instead of navigating.
        assertEquals("zzmH5ControlClickBackCallBack()", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    @Config(shadows = [DebuggingWebView::class])
    fun mallPageIsNotOpenToRemoteDebuggingInAReleaseBuild() {
        // The static is cleared to null, so a false can only come from this page's own call.
        DebuggingWebView.enabled = null
        open("/mall-client/home/")
        assertEquals(false, DebuggingWebView.enabled)
    }

    @Test
    fun mallPageTakesNoPlainHttpScriptsIntoASecurePage() {
        val settings = webView(open("/mall-client/home/")).settings
        // The page runs in compatibility mode rather than always allowing mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.mixedContentMode)
    }

    @Test
    fun phoneLinkOnADeviceWithNoDialerLeavesThePageOpen() {
        val webView = webView(open("/mall-client/home/"))
        // With activity checks on, starting an intent that no activity resolves throws; this
        // device has no dialer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // A true return means the client handled the tel: link itself, and the page is left in
        // place.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "tel:4000000000"))
    }
}
