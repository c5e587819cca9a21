/*
 * Covers the bank-pay certification flow through to its success screen. The bank's answer is
 * produced by MaskActivity from static values, and that answer is handed back to the certify
 * screen by hand. Pay accounts are read back through a view model bound to an always-resumed
 * lifecycle. The static answer code is reset after each test, and every opened screen is closed.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import org.bridato.zhx.R
import org.bridato.zhx.activity.MaskActivity
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.mvvm.viewmodel.OpenFaceViewModel
import org.bridato.zhx.widget.dialog.WalletOpenFaceDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OpenDragonSuccessActivityTest {

    @After
    fun closeScreens() {
        // MaskActivity's answer code is static and survives between tests, so it goes back to
        // cancelled; the failure test relies on that default.
        MaskActivity.ANSWER_RESULT_CODE = Activity.RESULT_CANCELED
        PaySupport.closeAll()
    }

    /** The user's pay accounts as the app fetches them. */
    private fun payAccounts() = PaySupport.bound(OpenFaceViewModel(ZApplication.instance)).run {
        // The request fills the static UserManager.mPayAccounts; updateInfo turning true marks it
        // done, and only then is the list read. The !! throws if it is still null.
        getUserInfo()
        waitFor { updateInfo.value == true }
        UserManager.mPayAccounts!!
    }

    @Test
    fun bankPayOpenedAtCertificationIsMadeTheDefaultThenFaceIsOffered() {
        val mobile = signIn()
        // With the wallet signed before certification, the newly opened bank pay is not the
        // default, which is why the success screen offers to set it.
        PaySupport.bankSigns(mobile, "001")
        val certify = PaySupport.open(RealNameCertifyDragonActivity::class.java)
        certify.findViewById<EditText>(R.id.edt_name_real_name_certify).setText("张三")
        certify.findViewById<EditText>(R.id.edt_id_card_real_name_certify).setText("610102199001011231")
        certify.findViewById<View>(R.id.tv_button_common).performClick()
        val bank = shadowOf(certify).nextStartedActivityForResult
        assertEquals(MaskActivity::class.java.name, bank.intent.component!!.className)
        // Certification waits for the bank screen's answer under request code 201.
        assertEquals(201, bank.requestCode)

        // the bank's pay service can't be had: here it answers that the contract is signed, and records it
        MaskActivity.ANSWER_RESULT_CODE = Activity.RESULT_OK
        // The bank's record of 003 is written before the answer, so any load after the success
        // screen opens already finds it.
        PaySupport.bankSigns(mobile, "003")
        val answer = PaySupport.open(MaskActivity::class.java, bank.intent)
        // The answer is fed back to the certify screen by hand, because separately built
        // activities do not pass results to each other.
        shadowOf(certify).receiveResult(bank.intent, shadowOf(answer).resultCode, shadowOf(answer).resultIntent)
        val next = shadowOf(certify).nextStartedActivity
        assertEquals(OpenDragonSuccessActivity::class.java.name, next.component!!.className)
        assertTrue(certify.isFinishing)

        payAccounts()
        val success = PaySupport.open(OpenDragonSuccessActivity::class.java, next)
        val setDefault = success.findViewById<View>(R.id.tv_button_common)
        assertEquals(View.VISIBLE, setDefault.visibility)
        setDefault.performClick()
        waitFor { (ShadowDialog.getLatestDialog() as? WalletOpenFaceDialog)?.isShowing == true }
        // The default must be on the server once the face offer shows, as read back through a
        // fresh fetch.
        assertTrue(payAccounts().single { it.payMethod == "003" }.active)

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_open).performClick()
        val face = shadowOf(success).nextStartedActivity
        assertEquals(FaceManagerXAActivity::class.java.name, face.component!!.className)
        // The face screen is told where it came from through the fromType extra, here 101.
        assertEquals(101, face.getIntExtra("fromType", 0))
    }

    @Test
    fun aFailedBankFaceCheckShowsTheBanksCodeAndMessage() {
        signIn()
        val certify = PaySupport.open(RealNameCertifyDragonActivity::class.java)
        certify.findViewById<EditText>(R.id.edt_name_real_name_certify).setText("张三")
        certify.findViewById<EditText>(R.id.edt_id_card_real_name_certify).setText("610102199001011231")
        certify.findViewById<View>(R.id.tv_button_common).performClick()
        val bank = shadowOf(certify).nextStartedActivityForResult
        // The answer code is still cancelled here, so the bank screen reports failure with its
        // static error code and message.
        val answer = PaySupport.open(MaskActivity::class.java, bank.intent) // the bank can't be had: "not done"
        shadowOf(certify).receiveResult(bank.intent, shadowOf(answer).resultCode, shadowOf(answer).resultIntent)
        // The toast joins the bank's code and message into one line, as asserted in full.
        assertEquals("人脸识别失败（${MaskActivity.ANSWER_ERROR_CODE}）：${MaskActivity.ANSWER_MESSAGE}", ShadowToast.getTextOfLatestToast())
    }
}
