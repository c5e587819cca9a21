/*
 * Drives the real-name capture screens and the face-update screen under Robolectric, and checks
 * what each one hands back or shows. The camera test feeds preview frames through the camera
 * shadow and expects a picture only from a frame that arrives after the shutter tap. The two
 * licence tests expect the screen to finish with an error toast and with no result intent. The
 * face-update test signs in, certifies and grants the camera permission before it opens the
 * screen, then replays the collect screen's result.
 */
package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.widget.liveness.SenseCameraPreview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast

/** The capture screens the real-name and face screens open for a result. */
@RunWith(RobolectricTestRunner::class)
class RealNameCaptureTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun closeScreens() = PaySupport.closeAll()

    /**
     * Registers camera 0 as front-facing with orientation 270 in the shadow camera table; tests
     * call this before opening a screen that uses the camera.
     */
    private fun frontCamera() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
    }

    @Test
    fun cameraScreenReturnsTheFrameAfterTheShutterAsThePicture() {
        frontCamera()
        val activity = PaySupport.open(RealNameCameraActivity::class.java)
        val camera = activity.findViewById<SenseCameraPreview>(R.id.scp_face_camera).getmCamera().getmCamera()
        val size = camera.parameters.previewSize
        // Sizes the buffer as a 4:2:0 YUV frame, width*height*3/2 bytes (640x480 gives 460800),
        // and fills it with a varying byte pattern rather than a constant.
        val frame = ByteArray(size.width * size.height * 3 / 2) { (it % 251).toByte() }

        // A frame delivered before the shutter is tapped must not end the screen.
        shadowOf(camera).invokePreviewCallback(frame)
        assertTrue("no picture before the shutter", !activity.isFinishing)

        activity.findViewById<View>(R.id.view_face_camera_take).performClick()
        // The same frame sent again after the tap is the one that comes back as the picture extra
        // "pic".
        shadowOf(camera).invokePreviewCallback(frame)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNotNull(shadowOf(activity).resultIntent.getByteArrayExtra("pic"))
    }

    @Test
    fun livenessScreenStopsWhenTheSdkLicenceIsRefused() {
        frontCamera()
        val activity = PaySupport.open(RealNameCollectActivity::class.java)
        // Polled rather than asserted at once, unlike the ID-card test below, which expects the
        // screen to be finishing right after it opens.
        waitFor { activity.isFinishing }
        assertEquals(activity.getString(R.string.error_face_init), ShadowToast.getTextOfLatestToast())
        // A null result intent means the screen never set a result, so a caller's onActivityResult
        // gets no picture.
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun idCardScreenStopsWhenTheOcrLicenceIsRefused() {
        val activity = PaySupport.open(RealNameIDActivity::class.java)
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.error_ocr_init), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun faceUpdateUploadsTheCapturedFace() {
        signIn()
        PaySupport.certify()
        shadowOf(ZApplication.instance).grantPermissions(Manifest.permission.CAMERA)
        val activity = PaySupport.open(RealNameFaceUpdateActivity::class.java)

        activity.findViewById<TextView>(R.id.tv_face_update_commit).performClick()
        // Committing before any face is captured is refused with the uncovered-face error.
        assertEquals(activity.getString(R.string.error_face_uncover), ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.view_face_update).performClick()
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RealNameCollectActivity::class.java.name, capture.intent.component!!.className)
        // Hands the collect screen's result back through onActivityResult with the same intent, as
        // the real capture screen would.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("pic", PaySupport.picture()))
        activity.findViewById<TextView>(R.id.tv_face_update_commit).performClick()
        waitFor { activity.isFinishing }
        assertEquals(activity.getString(R.string.success_face_update), ShadowToast.getTextOfLatestToast())
    }
}
