/*
 * Captures one front-camera frame for real-name verification and returns it as a compressed JPEG.
 * initWidget sets up the window and click handling and builds the camera. onResume starts the
 * preview and installs a frame callback. After the shutter flag is set, that callback turns the
 * next frame into a JPEG, compresses it, stores it as the activity result under "pic" and
 * finishes. onPause stops and releases the preview and ends the activity.
 */
package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.view.WindowManager
import java.io.ByteArrayOutputStream
import kotlinx.android.synthetic.main.activity_real_name_camera.*
import org.bridato.zhx.R
import org.bridato.zhx.extentions.compressPicture
import org.bridato.zhx.extentions.getScreenSize
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.widget.liveness.SenseCamera
import org.bridato.zhx.widget.liveness.SenseCameraPreview

class RealNameCameraActivity : BaseBusinessActivity<BaseViewModel>() {

    private var mSenseCamera: SenseCamera? = null

    /**
     * Holds the first frame taken after the shutter tap. Once it is non-null, later frames return
     * early, so at most one frame is processed.
     */
    private var mData: ByteArray? = null
    /**
     * Written by the shutter click and read by the preview callback, which ignores all frames
     * until it turns true.
     */
    private var hasTaken:Boolean = false
    override fun providerLayoutId() = R.layout.activity_real_name_camera

    override fun initWidget() {

        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            statusBarColor = Color.parseColor("#000000")
            navigationBarColor = Color.parseColor("#000000")
        }

        setOnClickListener(
            iv_face_camera_back,
            view_face_camera_take
        ) {
            when (it) {
                (iv_face_camera_back) -> onBackPressed()
                (view_face_camera_take) -> {
                    // The tap only raises the flag; the actual capture happens in the next preview
                    // frame delivered to the callback.
                    hasTaken = true
                }
            }

        }

        SenseCamera.Builder(this).run {
            setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
            val size = this@RealNameCameraActivity.getScreenSize()
            // Requested width grows with the screen's height-to-width ratio. For example, a
            // 1080x2340 screen gives 650 + (2340/1080*300 = 650) = 1300, so the request is
            // 1300x300.
            setRequestedPreviewSize(
                650 + (size.heightPixels.toFloat() / size.widthPixels * 300).toInt(),
                300
            )
            mSenseCamera = build()
        }
    }

    override fun onPause() {

        scp_face_camera.run {
            stop()
            release()
        }

        // Any pause ends the activity instead of keeping it for a later resume.
        if (!isFinishing) {
            finish()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            mSenseCamera?.run {
                scp_face_camera.start(this)
                setOnPreviewFrameCallback { data, camera ->
                    if (hasTaken) {
                        // only the first frame after the shutter tap is used
                        if (mData == null) {
                            mData = data
                        } else {
                            return@setOnPreviewFrameCallback
                        }
                        var byteArray: ByteArray?
                        try {
                            // The frame is read as NV21 at the camera's preview size. If the bytes
                            // don't match that layout, the constructor throws and the catch below
                            // shows the error toast.
                            val image = YuvImage(
                                data,
                                ImageFormat.NV21,
                                previewSize.width,
                                previewSize.height,
                                null
                            )
                            val stream = ByteArrayOutputStream()
                            image.compressToJpeg(
                                Rect(
                                    0,
                                    0,
                                    previewSize.width,
                                    previewSize.height
                                ), 100, stream
                            )
                            byteArray = stream.toByteArray()
                            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size).run {
                                // compressPicture(20 * 1024, 30) runs on the decoded bitmap. A
                                // null result skips setting a result and shows an error toast
                                // instead.
                                byteArray = compressPicture(20 * 1024, 30)
                                logI(byteArray?.size, "byteArray")
                            }

                            if (byteArray == null) {
                                showMToast(R.string.error_take_photo)
                            } else {
                                Intent().run {
                                    putExtra("pic", byteArray)
                                    setResult(RESULT_OK, this)
                                }
                            }
                        } catch (e: Exception) {
                            showMToast(R.string.error_take_photo)
                        }
                        // Runs after both success and failure, so one shutter tap always closes
                        // the screen.
                        finish()

                    }
                }
            }
        } catch (e: Exception) {
            // If starting the preview or installing the callback throws, the activity closes
            // without setting a result.
            finish()
            logE(e)
        }
    }
}
