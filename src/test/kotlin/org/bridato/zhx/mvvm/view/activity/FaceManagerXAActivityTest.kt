/*
 * Checks the face-pay management screen under Robolectric for closing and opening face pay. user()
 * prepares the account in order: sign in, bank signing, certification and, when asked, opening
 * face pay with an encoded picture. It then refreshes the user info through a bound
 * OpenFaceViewModel and grants camera and storage permissions. Dialogs are found through
 * ShadowDialog, and every screen is closed after each test.
 */
package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.util.Base64
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.mvvm.viewmodel.OpenFaceViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tdr.ccb.facexian.activity.XieYiActivity

@RunWith(RobolectricTestRunner::class)
class FaceManagerXAActivityTest {

    @After
    fun closeScreens() = PaySupport.closeAll()

    /** A certified user with the wallet; [face]: face pay opened on the platform too. The user info is fresh, as after the home screen. */
    private fun user(face: Boolean) {
        // The mobile number returned by the sign-in is needed for the bank signing step.
        val mobile = signIn()
        PaySupport.bankSigns(mobile, "001")
        PaySupport.certify()
        if (face) PaySupport.opensFace(Base64.encodeToString(PaySupport.picture(), Base64.NO_WRAP))
        val vm = PaySupport.bound(OpenFaceViewModel(ZApplication.instance))
        vm.getUserInfo()
        // The test waits for the refreshed user info, so the face-pay assertion below reads fresh
        // state.
        waitFor { vm.updateInfo.value == true }
        assertEquals(face, UserManager.instance.hasOpenScanFacePay())
        // The permissions are granted on the application, so the screen's camera and storage
        // checks pass.
        shadowOf(ZApplication.instance).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun closesFacePayAfterTheConfirm() {
        user(face = true)
        val activity = PaySupport.open(FaceManagerXAActivity::class.java)
        // With face pay already open, the open button is hidden and only the close button is
        // offered.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_open_face).visibility)
        activity.findViewById<View>(R.id.iv_close_face).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tv_ensure) != null } // past the loading dialog
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ensure).performClick()
        waitFor { activity.isFinishing }
        // Either form of closed state is accepted: the face-pay flag cleared, or faceTag false on
        // the stored user.
        assertTrue(!UserManager.instance.hasOpenScanFacePay() || UserManager.instance.user?.faceTag == false)
    }

    @Test
    fun openingGoesToTheBankFaceSdkAndShowsItsAnswer() {
        user(face = false)
        val activity = PaySupport.open(FaceManagerXAActivity::class.java)
        activity.findViewById<View>(R.id.iv_open_face).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tv_ensure) != null } // past the loading dialog
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ensure).performClick() // the user agreement, asked once
        // The test waits for a start-for-result, which is the hand-off to the bank SDK screen.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val sdk = shadowOf(activity).nextStartedActivityForResult
        assertEquals(XieYiActivity::class.java.name, sdk.intent.component!!.className)
        // The registration parameters carry the current user id as custid.
        assertEquals(UserManager.instance.userId, sdk.intent.getParcelableExtra<org.bridato.zhx.bean.YFWParams>("face_regist_params")!!.custid)
        // the bank's face-pay service can't be had: its stand-in answers that nothing was opened
        val screen = PaySupport.open(XieYiActivity::class.java, sdk.intent)
        // The SDK screen's result code and intent are fed back to the management activity as its
        // activity result.
        shadowOf(activity).receiveResult(sdk.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals(XieYiActivity.ANSWER_MESSAGE, ShadowToast.getTextOfLatestToast())
        // Nothing was opened, so the open button stays visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_open_face).visibility)
    }
}
