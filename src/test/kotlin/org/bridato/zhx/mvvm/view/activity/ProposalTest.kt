package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.bridato.zhx.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ProposalTest {

    /** What the gallery answers for a picked image: its file path. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns one row holding the picked path under whatever columns were asked
         * for, so the screen reads the path from its first column.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf(picked)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Static, so it can be set before the screen queries the provider.
             */
            var picked = ""
        }
    }

    /** Feedback text and one picked image: the image goes to the object store first, then the feedback is sent and the screen closes. */
    @Test
    fun sendFeedbackWithAnImage() {
        signIn()
        val screen = start(ProposalActivity::class.java)
        click(screen, R.id.tv_button)
        // With no text entered, the send is refused with a toast and the screen stays open.
        assertEquals("请输入您要反馈的内容", latestToast())
        assertFalse(screen.isFinishing)

        val image = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        // A real JPEG file is written so the screen can decode and upload it from the path.
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image)
        Gallery.picked = image.absolutePath
        // The authority registered here must match the one in the picked uri below.
        Robolectric.setupContentProvider(Gallery::class.java, "gallery.test")
        click(screen, R.id.iv_img)
        val pick = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The pick's result is handed back directly, with the uri that the provider above answers.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/images/1")))
        // The close mark appears only once the image has been attached.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_close).visibility)

        screen.findViewById<EditText>(R.id.et_proposal).setText("进站闸机反应慢")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the screen ignores taps within a second of boot time
        click(screen, R.id.tv_button)
        waitFor { screen.isFinishing }
        // The success toast is read after the screen finishes, once the image and the text have
        // both been sent.
        assertEquals("提交反馈成功", latestToast())
    }
}
