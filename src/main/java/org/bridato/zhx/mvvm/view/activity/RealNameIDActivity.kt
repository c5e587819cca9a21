/*
 * Scans the front of an ID card with the camera and hands the recognized photo, name, number and
 * address back to the caller. initWidget copies the license and model assets into external
 * storage, initializes IdCardApi with those paths and mListener, and builds the camera. onResume
 * starts the preview and feeds every frame, together with the mask rectangle, into the scanner.
 * mListener either sets the result or shows an error, and then finishes. onPause stops and
 * releases both scanner and camera and finishes the activity, so a paused scan is never resumed.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.hardware.Camera
import android.view.WindowManager
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil
import com.sensetime.senseid.sdk.ocr.common.type.ResultCode
import com.sensetime.senseid.sdk.ocr.common.type.Size
import com.sensetime.senseid.sdk.ocr.id.IdCardApi
import com.sensetime.senseid.sdk.ocr.id.IdCardInfo
import com.sensetime.senseid.sdk.ocr.id.OnIdCardScanListener
import java.io.File
import kotlinx.android.synthetic.main.activity_real_name_id.*
import me.jessyan.autosize.internal.CancelAdapt
import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.extentions.compressPicture
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.mvvm.view.activity.base.FullScreenActivity
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.widget.liveness.SenseCamera

class RealNameIDActivity : FullScreenActivity<BaseViewModel>(), CancelAdapt {

    /**
     * Camera behind the preview. It is fetched on the first flash tap and then reused by turnOn
     * and turnOff.
     */
    private var camera: Camera? = null

    override fun providerLayoutId() = R.layout.activity_real_name_id

    /**
     * Built in initWidget only when the external files directory exists. While it is null,
     * onResume skips the preview and the frame callback.
     */
    private var mSenseCamera: SenseCamera? = null

    /**
     * Version of the bundled asset files. When the version stored through SpHelper differs from
     * it, every file is recopied and the stored version is updated.
     */
    private val mLiveVersion = 2
    /**
     * Order matters: index 0 is passed to IdCardApi.init as the license path, and indices 1 and 2
     * as the two model paths.
     */
    private val liveDetectionFileArray = arrayOf(
        "SenseID_OCR.lic",
        "SenseID_Ocr_Idcard.model",
        "SenseID_Ocr_Idcard_Hack_1.0.0.model"
    )
    /**
     * Subdirectory of the app's external files directory that receives the copied files.
     */
    private val liveDetectionHome = "liveDetection"

    /**
     * 复制相关License和Model文件
     */
    private fun copyLiveFileToStorage(file: File) {
        // The stored version is read once, so every file in the loop is judged against the same
        // value. With version 2 stored and all three files present, nothing is copied.
        val okVersion = SpHelper.getInstance().getOCRVersion()
        for (s in liveDetectionFileArray) {
            // 指定文件输入的路径
            val pathName = File(file, s)
            // A file is copied when it is absent, or when it exists but the stored version
            // differs. An existing file is deleted first so the copy replaces it.
            val pathNameIsExists =
                pathName.exists()
            // 判断当前是否包含此文件
            if (!pathNameIsExists || okVersion != mLiveVersion) {
                if (pathNameIsExists) { // 删除该MODEL信息，确保下一次能正常拷贝
                    pathName.delete()
                } else if (!pathName.parentFile.exists()) { // 创建上层目录
                    pathName.parentFile.mkdirs()
                }
                FileUtil.copyAssetsToFile(
                    this@RealNameIDActivity,
                    s,
                    pathName.absolutePath
                )
            }
        }
        // The new version is saved only after the loop. A process killed mid-copy therefore keeps
        // the old version, and the next start copies everything again.
        if (okVersion != mLiveVersion) {
            SpHelper.getInstance().saveOCRVersion(mLiveVersion)
        }
    }

    /**
     * Keeps the screen on and paints both system bars black, then prepares the scanner and camera
     * that onResume relies on.
     */
    override fun initWidget() {
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val color = Color.parseColor("#000000")
            statusBarColor = color
            navigationBarColor = color
        }
        // getExternalFilesDir returns null when shared storage is unavailable. In that case no
        // files are copied, IdCardApi is not initialized and mSenseCamera stays null.
        getExternalFilesDir(liveDetectionHome)?.let {
            copyLiveFileToStorage(it)
            //初始化授权
            logI("${it.absolutePath}/${liveDetectionFileArray[0]}", "lujing")
            // Passes the copied license and the two model paths in array order. mListener receives
            // the scan results and errors.
            IdCardApi.init(
                "${it.absolutePath}/${liveDetectionFileArray[0]}",
                "${it.absolutePath}/${liveDetectionFileArray[1]}",
                "${it.absolutePath}/${liveDetectionFileArray[2]}",
                mListener
            )

            // The third argument evaluates to 63, which is 255 with the 64 and 128 bits cleared.
            IdCardApi.setScanOptions(
                1,
                1,
                255 xor 64 xor 128
            )

            // Requests a 1280x960 preview. Each frame's Size is built from the camera's actual
            // previewSize, not from these numbers.
            mSenseCamera = SenseCamera.Builder(this@RealNameIDActivity)
                .setRequestedPreviewSize(1280, 960)
                .build()
        }
        view_id_back.setOnClickListener {
            onBackPressed()
        }
        tv_flash_light_switch.setOnClickListener {
            turnHandler()
        }
    }

    /**
     * 构造一个监听器对象，用于接收回调结果
     */
    private val mListener = object : OnIdCardScanListener {
        // On recognition, the front image is compressed and, if that works, returned as RESULT_OK
        // with name, number and address. A null field becomes an empty string.
        override fun onSuccess(idCardInfo: IdCardInfo?) {
            idCardInfo?.let {

                // Called with 1024 * 20 (20480) and 50. A null front image or a null compression
                // result shows error_ocr_detect and sets no result.
                val imageCompress = it.frontImage?.compressPicture(1024 * 20, 50)
                if (imageCompress == null) {
                    showMToast(R.string.error_ocr_detect)
                } else {
                    Intent().run {
                        putExtra("pic", imageCompress)
                        putExtra("name", it.name ?: "")
                        putExtra("num", it.number ?: "")
                        putExtra("address", it.address ?: "")
                        setResult(Activity.RESULT_OK, this)
                    }
                }
            }
            // Finishes in every case. When no result was set, the caller gets the default canceled
            // result.
            finish()
        }

        // One-side results are ignored; only onSuccess ends the scan.
        override fun onOneSideSuccess(idCardInfo: IdCardInfo?) {

        }

        // Any error code is logged, shows error_ocr_init and closes the screen without a result.
        override fun onError(code: ResultCode?) {
            logE("身份证初始化错误，code=$code")
            showMToast(R.string.error_ocr_init)
            finish()
        }
    }

    /**
     * Stops and releases the scanner and the camera on every pause. It then finishes unless the
     * activity is already finishing, so the next visit starts a fresh scan from initWidget.
     */
    override fun onPause() {
        // 停止OCR模块
        IdCardApi.stop()
        // 释放OCR实例
        IdCardApi.release()
        // 关闭摄像头，释放相机资源
        scp_id.stop()
        scp_id.release()
        if (!this@RealNameIDActivity.isFinishing)
            finish()
        super.onPause()
    }

    /**
     * Starts the preview, registers the frame callback and then starts the scanner. An exception
     * at any step is logged and closes the screen.
     */
    override fun onResume() {
        super.onResume()
        try {
            mSenseCamera?.run {
                scp_id.start(this)
                // Each frame goes to the scanner with the preview size, the mask rectangle from
                // rfv_id converted to picture coordinates, and the camera's rotation.
                setOnPreviewFrameCallback { data, _ ->
                    IdCardApi.inputScanImage(
                        data,
                        Size(
                            previewSize.width,
                            previewSize.height
                        ),
                        scp_id.convertViewRectToPicture(rfv_id.getMaskRect()),
                        rotationDegrees
                    )
                }
            }
            IdCardApi.start()
        } catch (e: Exception) {
            logE("身份证启动失败，msg = ${e.message}")
            finish()
        }
    }

    /**
     * Switches between FLASH_MODE_OFF and FLASH_MODE_TORCH. Any other flash mode is left as it is.
     */
    private fun turnHandler() {
        // Uses the cached camera, or otherwise the one inside the preview view. When neither
        // exists, the tap does nothing.
        camera = camera ?: scp_id.getmCamera().getmCamera() ?: return
        camera?.run {
            startPreview()
            val parameter = parameters
            if (Camera.Parameters.FLASH_MODE_OFF == parameter.flashMode) {
                turnOn(parameter)
            } else if (Camera.Parameters.FLASH_MODE_TORCH == parameter.flashMode) {
                turnOff(parameter)
            }
        }
    }

    /**
     * camera is non-null here because turnHandler sets it before calling this. After setting torch
     * mode, the button shows svg_ic_flashlight_off and click_open_flash_light.
     */
    private fun turnOn(parameter: Camera.Parameters) {
        parameter.flashMode = Camera.Parameters.FLASH_MODE_TORCH
        camera!!.parameters = parameter
        tv_flash_light_switch.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.svg_ic_flashlight_off,
            0,
            0,
            0
        )
        tv_flash_light_switch.setText(R.string.click_open_flash_light)
    }

    /**
     * Same precondition as turnOn. After setting the flash off, the button shows
     * svg_ic_flashlight_on and click_close_flash_light.
     */
    private fun turnOff(parameter: Camera.Parameters) {
        parameter.flashMode = Camera.Parameters.FLASH_MODE_OFF
        camera!!.parameters = parameter
        tv_flash_light_switch.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.svg_ic_flashlight_on,
            0,
            0,
            0
        )
        tv_flash_light_switch.setText(R.string.click_close_flash_light)
    }
}
