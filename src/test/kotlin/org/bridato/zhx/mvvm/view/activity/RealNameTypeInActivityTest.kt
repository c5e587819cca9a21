/*
 * Walks the real-name entry screen for a certified user who has no face yet. It waits for the face
 * section and its title, then taps three capture views in turn: the uncovered face through the
 * collect screen, the covered face through the camera screen, and the ID card through the ID
 * screen. Each tap is answered with a canned OK result. Committing ends on the manager layout with
 * the upload success toast.
 */
package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RealNameTypeInActivityTest {

    @After
    fun closeScreens() = PaySupport.closeAll()

    @Test
    fun realNameIsEnteredWithTheFacesAndTheIdCardThenManaged() {
        signIn()
        PaySupport.certify() // certified, no face yet: both face photos are asked for
        shadowOf(ZApplication.instance).grantPermissions(Manifest.permission.CAMERA)
        val activity = PaySupport.open(RealNameTypeInActivity::class.java)
        // The face section is polled until it is visible, because it only shows once the screen's
        // work on the main looper has run.
        waitFor { activity.findViewById<View>(R.id.scroll_real_name_face_type_in).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.face_type_in), activity.findViewById<TextView>(R.id.top_title).text.toString())

        /** Taps [view], checks the capture screen it opens and hands back [result] as that screen does. */
        fun capture(view: Int, screen: Class<out Activity>, result: Intent) {
            activity.findViewById<View>(view).performClick()
            // Peeks so that the wait does not use up the started intent; the next line takes it
            // off the queue.
            waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
            val next = shadowOf(activity).nextStartedActivityForResult
            assertEquals(screen.name, next.intent.component!!.className)
            // Replies with the same intent the screen started, so the result is matched to that
            // request.
            shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, result)
        }
        capture(R.id.view_face_ti_uncover, RealNameCollectActivity::class.java, Intent().putExtra("pic", PaySupport.picture()))
        capture(R.id.view_face_ti_cover, RealNameCameraActivity::class.java, Intent().putExtra("pic", PaySupport.picture()))
        // the ID-card scan hands back the picture and what it read (its OCR licence is refused here: RealNameCaptureTest)
        capture(R.id.view_face_ti_id, RealNameIDActivity::class.java, Intent().putExtra("pic", PaySupport.picture())
            .putExtra("name", "张三").putExtra("num", "610102199001011231").putExtra("address", "西安市雁塔区"))

        // The commit is made only after all three captures have been handed back.
        activity.findViewById<View>(R.id.tv_face_ti_commit_face_info).performClick()
        waitFor { activity.findViewById<View>(R.id.activity_real_name_manager).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.success_face_upload), ShadowToast.getTextOfLatestToast())
    }
}
