/*
 * Runs a silent face liveness check with the front camera and hands a compressed face picture back
 * to the calling activity. Widget setup copies the licence and model assets into app-specific
 * external storage, initialises SilentLivenessApi with their paths and builds the camera. The
 * listener's onInitialized starts detection and opens the canInputData gate, and onResume feeds
 * each NV21 preview frame to the API while that gate is open. A final result sets the "pic" extra
 * and finishes, restarts detection on timeout, or shows a toast and finishes. onPause releases the
 * API and camera and closes the screen, so it is never resumed after backgrounding.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.Camera
import android.os.SystemClock
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar

import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat

import java.io.File

import kotlinx.android.synthetic.main.activity_real_name_face_collect.*

import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.extentions.compressPicture
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.widget.liveness.SenseCamera

class RealNameCollectActivity : BaseBusinessActivity<BaseViewModel>() {

    override fun setHomeAsUpEnabled() = true

    override fun providerTitle(): Int = R.string.face_collect

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerLayoutId(): Int = R.layout.activity_real_name_face_collect

    override fun initWidget() {
        // Keeps the display awake while the user holds still in front of the camera.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val liveDetectionDir = getExternalFilesDir(liveDetectionHome)
        // If external storage is unavailable, nothing is initialised and mSenseCamera stays null,
        // so onResume starts no preview and no frames reach the API.
        if (liveDetectionDir != null) {
            copyLiveFileToStorage(liveDetectionDir)
            // The paths follow the array order, licence first and then the four models; the copy
            // above must run first so these files exist when the API opens them.
            SilentLivenessApi.init(
                this,
                liveDetectionDir.absolutePath + "/" + liveDetectionFileArray[0],
                liveDetectionDir.absolutePath + "/" + liveDetectionFileArray[1],
                liveDetectionDir.absolutePath + "/" + liveDetectionFileArray[2],
                liveDetectionDir.absolutePath + "/" + liveDetectionFileArray[3],
                liveDetectionDir.absolutePath + "/" + liveDetectionFileArray[4],
                mLiveDetectionListener
            )
            // Front-facing camera
            mSenseCamera = SenseCamera.Builder(this).setFacing(1).build()
        }
    }

    /**
     * Copies an asset when its file is missing or when the stored version differs from
     * mLiveVersion; with stored 1 and current 2, all five files are deleted and recopied and 2 is
     * saved, so the next launch copies only files that are missing.
     */
    private fun copyLiveFileToStorage(liveDetectionDir: File) {
        val liveVersion = SpHelper.instance.liveVersion
        for (fileName in liveDetectionFileArray) {
            val targetFile = File(liveDetectionDir, fileName)
            val isExist = targetFile.exists()
            if (!isExist || liveVersion != mLiveVersion) {
                if (isExist) {
                    targetFile.delete()
                } else if (!targetFile.parentFile.exists()) {
                    targetFile.parentFile.mkdirs()
                }
                FileUtil.copyAssetsToFile(this, fileName, targetFile.absolutePath)
            }
        }
        // The version is saved only after the loop, so an interrupted copy leaves the old value
        // and the next launch recopies every file.
        if (liveVersion != mLiveVersion) {
            SpHelper.instance.saveLiveVersion(mLiveVersion)
        }
    }

    override fun onPause() {
        // The gate is closed before release, so a preview callback that arrives late does not push
        // frames into a released API.
        canInputData = false
        SilentLivenessApi.release()
        scp_collect_face.stop()
        scp_collect_face.release()
        // The screen is closed instead of being resumed with the API and camera already released.
        if (!isFinishing) {
            finish()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            mSenseCamera?.let {
                scp_collect_face.start(it)
                it.setOnPreviewFrameCallback(object : Camera.PreviewCallback {
                    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
                        // Frames that arrive before onInitialized, or while a final result is
                        // being handled, are dropped.
                        if (canInputData) {
                            // previewRect stays null until the window first gains focus and is
                            // passed as it is.
                            SilentLivenessApi.inputData(
                                data,
                                PixelFormat.NV21,
                                it.previewSize,
                                previewRect,
                                true,
                                it.rotationDegrees
                            )
                        }
                    }

                })
            }
        } catch (e: Exception) {
            // Any failure while starting the preview closes the screen instead of leaving a blank
            // camera view.
            finish()
            e.logE()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // By the time the window has focus, the view has been laid out and has a size; its full
        // rectangle is converted once into picture coordinates for the detector.
        if (hasFocus && previewRect == null && mSenseCamera != null) {
            previewRect = scp_collect_face.convertViewRectToPicture(
                Rect(
                    0,
                    0,
                    scp_collect_face.width,
                    scp_collect_face.height
                )
            )
        }
    }

    private var mSenseCamera: SenseCamera? = null
    private var previewRect: Rect? = null
    /**
     * Compared with the version stored in SpHelper; raising it forces every asset to be recopied
     * on the next launch.
     */
    private val mLiveVersion = 2
    private val liveDetectionFileArray = arrayOf(
        "SenseID_Liveness_Interactive.lic",
        "M_Detect_Hunter_SmallFace.model",
        "M_Align_occlusion.model",
        "M_Liveness_Cnn_half.model",
        "M_Liveness_Antispoofing.model"
    )
    private val liveDetectionHome = "liveDetection"
    /**
     * Shared by the preview callback and the listener, and opened only after the API reports that
     * it is initialised.
     */
    private var canInputData = false

    private val mLiveDetectionListener = object : OnLivenessListener {
        override fun onInitialized() {
            SilentLivenessApi.start()
            canInputData = true
        }

        override fun onDetectOver(
            resultCode: ResultCode?,
            result: ByteArray?,
            featureDatas: MutableList<ByteArray>?,
            rect: Rect?
        ) {
            // The timestamp is reset so the first status hint after a restart is shown without the
            // 300 ms wait.
            canInputData = false
            mLastUpdateTime = 0L
            // Only the first feature image is used; it is decoded, compressed and returned under
            // the "pic" extra.
            if (resultCode == ResultCode.OK && featureDatas != null && featureDatas.isNotEmpty()) {
                val bitmap = BitmapFactory.decodeByteArray(featureDatas[0], 0, featureDatas[0].size)
                val compressPicture = bitmap.compressPicture(20 * 1024, 50)
                // No result is set here, so the caller receives RESULT_CANCELED when the activity
                // finishes.
                if (compressPicture == null) {
                    showMToast(R.string.error_detect_failure)
                } else {
                    setResult(Activity.RESULT_OK, Intent().putExtra("pic", compressPicture))
                }
                finish()
            } else if (resultCode == ResultCode.STID_E_TIMEOUT || resultCode == ResultCode.STID_E_SERVER_TIMEOUT) {
                updateByDetectState(getString(R.string.error_detect_timeout))
                // Frame input is enabled again once detection has been restarted.
                detectAgain()
                canInputData = true
            } else {
                var msg = getString(R.string.error_detect_failure)
                // Missing-face and covered-face codes get specific messages, and every other code
                // keeps the generic failure text.
                when (resultCode) {
                    ResultCode.STID_E_NOFACE_DETECTED -> msg =
                        getString(R.string.common_tracking_missed)
                    ResultCode.STID_E_FACE_COVERED -> msg =
                        getString(
                            R.string.common_face_covered_realname,
                            getString(R.string.common_covered_multi)
                        )
                    else -> {}
                }
                showMToast(msg)
                finish()
            }
        }

        override fun onError(resultCode: ResultCode?) {
            "人脸初始化错误，code=$resultCode".logE()
            // An initialisation error stops frame input and closes the screen with a toast.
            canInputData = false
            showMToast(R.string.error_face_init)
            finish()
        }

        // elapsedRealtime of the last hint shown, used for the 300 ms throttle below.
        private var mLastUpdateTime = 0L

        private var mStatusErrorInfo = ""

        override fun onStatusUpdate(
            faceState: Int,
            faceOcclusion: FaceOcclusion?,
            faceDistance: Int
        ) {
            // Hints are throttled to one per 300 ms unless the face state is normal (0)
            if (SystemClock.elapsedRealtime() - mLastUpdateTime >= 300 || faceState == 0) {

                // The branch order sets priority: a covered face beats distance, and distance
                // beats normal, so faceState 0 with faceDistance 1 shows the too-far hint.
                when {
                    // Face covered
                    faceState == 3 -> {
                        mStatusErrorInfo = ""
                        // Tracks whether a part was already named: eye alone gives eye, nose alone
                        // gives nose, and eye plus mouth gives eye and then multi.
                        var hasContent = false
                        faceOcclusion?.apply {
                            // 2 marks an occluded part
                            if (eyeOcclusionState == 2) {
                                mStatusErrorInfo = getString(R.string.common_covered_eye)
                                hasContent = true
                            }
                            if (noseOcclusionState == 2) {
                                mStatusErrorInfo =
                                    getString(if (hasContent) R.string.common_covered_multi else R.string.common_covered_nose)
                                hasContent = true
                            }
                            if (mouthOcclusionState == 2) {
                                mStatusErrorInfo =
                                    getString(if (hasContent) R.string.common_covered_multi else R.string.common_covered_mouth)
                            }
                        }
                        updateByDetectState(
                            getString(
                                R.string.common_face_covered_realname,
                                mStatusErrorInfo
                            )
                        )
                    }
                    faceDistance == 1 -> {
                        updateByDetectState(getString(R.string.common_face_too_far))
                    }
                    faceDistance == -1 -> {
                        updateByDetectState(getString(R.string.common_face_too_close))
                    }
                    faceState == 0 -> {
                        updateByDetectState(getString(R.string.common_face_normal))
                    }
                    else -> {
                        updateByDetectState(getString(R.string.common_tracking_missed))
                    }
                }
                // Set after every hint that is shown, including normal ones, so the 300 ms window
                // starts again from each update.
                mLastUpdateTime = SystemClock.elapsedRealtime()
            }
        }

    }

    /**
     * Stopping before starting again resets the detection session after a timeout.
     */
    private fun detectAgain() {
        SilentLivenessApi.stop()
        SilentLivenessApi.start()
    }

    private fun updateByDetectState(msg: String) {
        // All status and timeout hints go through this single text view.
        tv_collect_face_hint.text = msg
    }
}
