/*
 * Drives the face-recognition management flow that subclasses share. The view model reports
 * through mFaceAvailable whether real-person recognition can be used, and mFaceManagerType then
 * picks the action. Type 2 asks to close face recognition, while 0 or 1 pass through the user
 * agreement and a camera and storage permission check before CCBFaceHelper registers or updates
 * face data. When permissions are missing, an explanation dialog leads to an RxPermissions request
 * whose result ends in the same register or update calls. The helper's screen result comes back in
 * onActivityResult, which may reload user info and clear isInitData.
 */
package org.bridato.zhx.mvvm.view.activity.base

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.tbruyelle.rxpermissions2.RxPermissions
import org.bridato.zhx.R
import org.bridato.zhx.ccb.CCBFaceHelper
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.requestCameraPermission
import org.bridato.zhx.mvvm.viewmodel.OpenFaceViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog

abstract class BaseOpenFaceActivity : ImmersiveActivity<OpenFaceViewModel>() {

    /**
     * Selects the action taken when availability is reported: 0 registers, 1 updates and 2 shows
     * the close confirmation. The default -1 matches none of these, so after the agreement and
     * permission checks nothing is started.
     */
    var mFaceManagerType = -1
    /**
     * Starts true and is set false only after onActivityResult accepts a face storage result with
     * the expected error code.
     */
    var isInitData = true

    /**
     * Created on first use, so the helper is built only once a register or update flow actually
     * runs.
     */
    private val mCCBFaceHelper by lazy {
        CCBFaceHelper()
    }

    override fun providerViewModel(): Class<OpenFaceViewModel> =
        OpenFaceViewModel::class.java


    override fun subscribeUi() {
        super.subscribeUi()
        // With a null view model no observer is attached and the flow never starts.
        mViewModel?.mFaceAvailable?.observe(this, Observer {
            //实人识别是否可用
            if (it) {
                // Type 2 goes straight to the close confirmation without the agreement or
                // permission checks.
                when (mFaceManagerType) {
                    2 -> {
                        showCloseFaceSuccessDialog()
                    }
                    else -> {
                        checkUserAgreement {
                            // All three permissions must already be held to start at once; any
                            // missing one routes through the tips dialog first.
                            if (checkPermission(Manifest.permission.CAMERA) && checkPermission(
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ) && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            ) {
                                when (mFaceManagerType) {
                                    0 -> doOpenScanFace(null)
                                    1 -> doUpdateScanFace()
                                }
                            } else {
                                val tipsMsg = resources.getString(R.string.tips_camera_dialog)
                                // The callback flag tells whether the user accepted the tips
                                // dialog; declining leaves the flow stopped with no further
                                // action.
                                showTipsDialog(tipsMsg) { checkedPermission ->
                                    if (checkedPermission) {
                                        logE("申请摄像机权限")
                                        when (mFaceManagerType) {
                                            0 -> {
                                                requestCameraPermission(0)
                                            }
                                            1 -> {
                                                requestCameraPermission(1)
                                            }
                                            2 -> {
                                                showCloseFaceSuccessDialog()
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                showFaceAvailableDialog()
            }
        })
    }

    /**
     * requestEachCombined emits once for all three permissions, so the callbacks below run a
     * single time.
     */
    private fun requestCameraPermission(managerType: Int) {
        // Only a full grant starts a scan flow: type 0 opens with no journal number and every
        // other type updates. A denial that can still show a rationale is only logged, while a
        // permanent denial points the user to the settings dialog. Error and completion handlers
        // do nothing.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe({
                if (it.granted) {
                    when (managerType) {
                        0 -> {
                            doOpenScanFace(null)
                        }
                        else -> {
                            doUpdateScanFace()
                        }
                    }
                } else if (it.shouldShowRequestPermissionRationale) {
                    logE("用户拒绝摄像机权限")
                } else {
                    showPermissionSettingDialog(R.string.tips_camera_permission_dialog)
                }
            }, {}, {})
    }

    private fun doUpdateScanFace() {
        // This is the imported activity extension taking a callback, not the private Int overload
        // above; the helper call runs inside its block.
        requestCameraPermission(this) {
            mCCBFaceHelper.updateFaceInfo(this)
        }
    }

    private fun showCloseFaceSuccessDialog() {
        CommonTipsDialog(this, -1, R.string.close_face_dialog,
            R.string.confirm_release, {
                // Only the confirm button closes face recognition; the cancel handler is empty and
                // just dismisses.
                mViewModel?.closeFace()
            },
            R.string.cancel, {

            }).show()
    }

    private fun showFaceAvailableDialog() {
        CommonTipsDialog(this, R.string.face_available_dialog_title,
            R.string.face_available_dialog_desc,
            R.string.i_known, {

            }, singleButton = true).show()
    }

    /**
     * Callable from subclasses with a journal number that is handed to registerFacePay; the flows
     * inside this class pass null.
     */
    fun doOpenScanFace(mOrigBsnJrnlNo: String?) {
        requestCameraPermission(this) {
            mCCBFaceHelper.registerFacePay(this, mOrigBsnJrnlNo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both extras are read before the request check, so any returning result that carries a
        // message shows a toast, whatever its request or result code.
        val errorCode = data?.getStringExtra("error_code")
        val msg = data?.getStringExtra("message")
        if (msg != null) showMToast(msg)
        logI("人脸管理 data:{${data}} ErrorCode:${errorCode}  requestCode:$requestCode    resultCode:$resultCode   msg:$msg")
        if (RESULT_OK == resultCode && CCBFaceHelper.ACTIVITY_REQUEST_FACE_STORAGE == requestCode) {
            if (errorCode != null) {
                // Only this exact error code, on RESULT_OK for the face storage request, reloads
                // user info and clears isInitData; any other or null code ends with just the toast
                // and log.
                if (errorCode == "000000000000") {
                    mViewModel?.getUserInfo(true)
                    isInitData = false
                }
            }
        }
    }


    private fun showFaceErrorMsg(msg: String?, errorCode: String?) {
        // TextUtils.isEmpty treats null as empty, so passing this check makes the errorCode!!
        // below non-null.
        if (msg != null && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(errorCode))
            showMToast(getString(R.string.face_error_msg, errorCode!!, msg))
    }

}
