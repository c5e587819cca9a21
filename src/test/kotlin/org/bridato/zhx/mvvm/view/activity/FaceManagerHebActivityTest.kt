/*
 * Drives the face-pay management screen end to end under Robolectric. signedUp prepares a
 * signed-in user through PaySupport, grants the camera permission and opens the screen. The test
 * then follows the for-result chain by hand: it reads each started intent from the activity's
 * shadow, checks its target class, and passes a result back with receiveResult. The open and close
 * icons swap visibility as the state changes, and waitFor polls for that change because it arrives
 * asynchronously.
 */
package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FaceManagerHebActivityTest {

    @After
    fun closeScreens() = PaySupport.closeAll()

    private fun signedUp(): FaceManagerHebActivity {
        val mobile = signIn()
        PaySupport.bankSigns(mobile, "001")
        PaySupport.certify()
        // The permission is granted on the application's shadow before the screen is opened, so
        // the screen starts with the camera permission already held.
        shadowOf(ZApplication.instance).grantPermissions(Manifest.permission.CAMERA)
        return PaySupport.open(FaceManagerHebActivity::class.java)
    }

    @Test
    fun opensFacePayWithTheAgreementAndACapturedFaceThenClosesIt() {
        val activity = signedUp()
        val open = activity.findViewById<View>(R.id.iv_open_face)
        val close = activity.findViewById<View>(R.id.iv_close_face)
        assertEquals(View.VISIBLE, open.visibility)

        open.performClick()
        val agreement = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AuthorizationFaceProtocolActivity::class.java.name, agreement.intent.component!!.className)
        val protocol = PaySupport.open(AuthorizationFaceProtocolActivity::class.java, agreement.intent)
        protocol.findViewById<TextView>(R.id.tv_agreee).performClick()
        assertTrue(protocol.isFinishing)
        // The agreement screen's own result code and data are forwarded unchanged. The capture
        // request read below only appears as the next started activity after this result arrives.
        shadowOf(activity).receiveResult(agreement.intent, shadowOf(protocol).resultCode, shadowOf(protocol).resultIntent)

        // the liveness SDK's licence can't be verified here, so the capture screen's answer is handed back as it gives it
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RealNameCollectActivity::class.java.name, capture.intent.component!!.className)
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("pic", PaySupport.picture()))
        waitFor { close.visibility == View.VISIBLE }
        assertEquals(View.GONE, open.visibility)

        close.performClick()
        // Closing needs a confirmation. Only the ensure button of the latest dialog completes it,
        // after which the open icon shows again.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ensure).performClick()
        waitFor { open.visibility == View.VISIBLE }
    }
}
