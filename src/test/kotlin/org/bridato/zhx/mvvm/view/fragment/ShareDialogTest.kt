/*
 * Opens the mall page inside MallActivity and calls its JavaScript bridge's share method directly.
 * With an image URL, a ShareDialog fragment appears; tapping the WeChat entry starts a chooser
 * that wraps a SEND intent carrying the title as subject and the text plus link as body, and the
 * dialog closes. Without an image URL, no dialog is added and nothing throws. The main looper is
 * idled after each bridge call and each tap so that posted work runs before the checks.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.content.Intent
import android.webkit.WebView
import com.mall.shankuang.R as MallR
import com.mall.shankuang.fragment.MallShangGuangFragment
import com.mall.shankuang.model.MallFragemntJsInteraction
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.view.activity.MallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {

    private fun openMallPage(): Pair<MallActivity, MallFragemntJsInteraction> {
        // The main screen only needs setting up here; the returned controller is not kept.
        Robolectric.buildActivity(MainActivity::class.java).setup() // the main screen sets the mall domain
        val app = RuntimeEnvironment.getApplication()
        MallActivity.startMallPage(app, "/mall-client/home/")
        // startMallPage starts the screen from the application, so the intent is read from the
        // application's shadow and used to build the activity.
        val activity = Robolectric.buildActivity(MallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // single() fails unless exactly one fragment is attached.
        val mall = activity.supportFragmentManager.fragments.single() as MallShangGuangFragment
        val bridge = shadowOf(mall.requireView().findViewById<WebView>(MallR.id.webView))
            .getJavascriptInterface("android") as MallFragemntJsInteraction
        return activity to bridge
    }

    @Test
    fun mallPageShareOpensTheShareDialogAndSendsTheLink() {
        val (activity, bridge) = openMallPage()

        bridge.sgMallShareContent("{\"title\":\"好物\",\"text\":\"来看看\",\"imageUrl\":\"${BuildConfig.SERVER_URL}a.png\",\"shareUrl\":\"${BuildConfig.SERVER_URL}mall-client/goods/1\"}")
        // The dialog is added through work posted to the main looper, so the looper is idled
        // before the dialog is looked up.
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("ShareDialog") as ShareDialog
        dialog.mDialogView.findViewById<android.view.View>(R.id.wechat_share).performClick()
        ShadowLooper.idleMainLooper()

        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser carries the real SEND intent in its EXTRA_INTENT extra.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("好物", send.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body is the share text, a newline, then the share URL.
        assertEquals("来看看\n${BuildConfig.SERVER_URL}mall-client/goods/1", send.getStringExtra(Intent.EXTRA_TEXT))
        // a tap on a platform also closes the dialog
        assertNull(activity.supportFragmentManager.findFragmentByTag("ShareDialog"))
    }

    @Test
    fun mallPageShareWithoutAnImageDoesNotCrash() {
        val (activity, bridge) = openMallPage()

        bridge.sgMallShareContent("{\"title\":\"好物\",\"text\":\"来看看\",\"shareUrl\":\"${BuildConfig.SERVER_URL}mall-client/goods/1\"}")
        ShadowLooper.idleMainLooper()

        // Without an imageUrl, no dialog is added and the call does not throw.
        assertNull(activity.supportFragmentManager.findFragmentByTag("ShareDialog"))
    }
}
