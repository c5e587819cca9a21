/*
 * Opens the web screen with the rules-page arguments for a signed-in user, and checks its title,
 * the loaded URL, and that this page and the agreement pages answer HTTP 200. It replays the page
 * start on the WebView client and then calls the "android" JavaScript bridge. The bridge must
 * return the user's mobile and, when asked for login, start the login selection screen and finish
 * the web screen.
 */
package org.bridato.zhx.mvvm.view.activity

import android.webkit.WebView
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.args.WebArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    @After
    fun closeScreens() = PaySupport.closeAll()

    @Test
    fun pageOfTheArgsAnswersTheBridgeAndSendsTheUserToLogin() {
        signIn()
        UserManager.instance.getCurCityFromSp()
        val args = WebArgs(WebActivity.pathPassengerRules, R.string.zhx_home_ride_know)
        val activity = PaySupport.open(WebActivity::class.java, args.intent(ZApplication.instance))
        assertEquals(activity.getString(R.string.zhx_home_ride_know), activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val wv = activity.findViewById<WebView>(R.id.wb_content)
        // The WebView must have been asked to load exactly the URL built from the arguments.
        assertEquals(args.url, shadowOf(wv).lastLoadedUrl)
        // it and the agreement pages are served at the app's address
        for (url in listOf(args.url, WebActivity.pathProtocolUser, WebActivity.pathProtocolPrivacy, WebActivity.pathFaceOpenPrivacy)) {
            // The first argument is the failure message, so a failing check names the URL that did
            // not answer 200.
            assertEquals(url, 200, (URL(url).openConnection() as HttpURLConnection).responseCode)
        }
        // Robolectric's WebView does not load pages, so the client's page-start callback is
        // invoked directly with the same URL.
        shadowOf(wv).webViewClient.onPageStarted(wv, args.url, null) // the engine starts the page

        val js = shadowOf(wv).getJavascriptInterface("android") as WebActivity.JsInteraction
        assertEquals(UserManager.instance.user!!.mobile, js.getAppInfo("mobile"))
        // The login turn must report true, start the login selection screen and finish this
        // screen.
        assertTrue(js.turnToActivity("login"))
        assertEquals(LoginSelectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
