package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.View
import androidx.lifecycle.Observer
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_face_manager.*
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.compressPicture
import org.bridato.zhx.extentions.getAuthorizationOtherFaceDialog
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.setHello
import org.bridato.zhx.extentions.showCloseFaceSuccessDialogHeb
import org.bridato.zhx.extentions.transformToBase64
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.OpenFaceViewModel

class FaceManagerHebActivity : BaseBusinessActivity<OpenFaceViewModel>() {

    /**
     * Besides -1, 0 and 1, the value 2 is also set when the user has no face data in another city,
     * so no authorization choice is needed.
     */
    private var mIsAgreeAuthOtherFace = -1  // -1:无操作   0:不授权    1:授权
    private var mOpenFaceType = true    // true: 开通刷脸支付  false: 更新人脸信息

    override fun providerLayoutId() = R.layout.activity_face_manager

    override fun providerViewModel() = OpenFaceViewModel::class.java

    override fun providerToolbar() = top_toolbar

    override fun setHomeAsUpEnabled() = true

    override fun initWidget() {
        super.initWidget()
        mViewModel?.getUserInfo()
        val userName = getString(R.string.face_manager_user_name_heb, UserManager.getInstance().getNotImpressionName())
        user_name_face_manager.setHello("！$userName", true, iv_greeting_face_manager)
        val onClickListener = View.OnClickListener {
            when(it) {
                iv_open_face -> {
                    // Decides which success toast appears when mOpenFace reports a result.
                    mOpenFaceType = true
                    // 开通刷脸支付
                    UserManager.getInstance()?.user?.run {
                        // 判断当前用户在城市是否已经开通人脸数据
                        val differ = cityFaceTag xor 1.shl(UserManager.getInstance().getCurCityId())
                        logI(differ.toString(), "cityFaceTag")
                        // Ask about reusing face data only when some face data already exists (tag
                        // > 0). A tag of 0 means nothing to reuse, so the flow goes straight to
                        // the protocol screen.
                        if (cityFaceTag > 0 && differ > 0) { // 未包含在内
                            getAuthorizationOtherFaceDialog({   // 不授权
                                    mIsAgreeAuthOtherFace = 0
                                    jumpToAuthorizationProtocol()
                            }, {    // 授权
                                    mIsAgreeAuthOtherFace = 1
                                    jumpToAuthorizationProtocol()
                            }).show()
                        } else {
                            mIsAgreeAuthOtherFace = 2
                            jumpToAuthorizationProtocol()
                        }
                    }
                }
                iv_update_face -> {
                    // 更新人脸信息
                    mOpenFaceType = false
                    checkUserAgreement {
                        // 判断摄像头权限
                        if (checkPermission(Manifest.permission.CAMERA)) {
                            startActivityForResult(Intent(this, RealNameCollectActivity::class.java), 0)
                        } else {
                            val tips = resources.getString(R.string.tips_camera_dialog)
                            showTipsDialog(tips) { result ->
                                if (result) {
                                    logE("申请摄像机权限")
                                    requestCameraPermission()
                                }
                            }
                        }
                    }
                }
                iv_close_face -> {
                    // 关闭刷脸支付
                    showCloseFaceSuccessDialogHeb {
                        mViewModel?.closeFace()
                    }
                }
                else -> {}
            }
        }
        setOnClickListener(iv_open_face, iv_update_face, iv_close_face, listener = onClickListener)
        setLayout(UserManager.getInstance().hasOpenScanFacePay())
    }

    private fun jumpToAuthorizationProtocol() {
        startActivityForResult(Intent(this, AuthorizationFaceProtocolActivity::class.java), 1)
    }

     fun requestCameraPermission() {
        RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe({
            if (it.granted) {
                startActivityForResult(Intent(this, RealNameCollectActivity::class.java), 0)
            } else {
                // 被拒绝了: shouldShowRequestPermissionRationale为true表示未选中不再提示,
                // 否则引导用户去设置中开启
                if (it.shouldShowRequestPermissionRationale) {
                    logE("用户拒绝摄像机权限")
                } else {
                    showPermissionSettingDialog(R.string.tips_camera_permission_dialog)
                }
            }
        }, {
            // Do nothing
        }) {
            // Do nothing
        }
    }

    /**
     * Open is shown only when face pay is off; update and close are shown only when it is on.
     */
    private fun setLayout(hasOpenFace: Boolean) {
        iv_open_face.visibility = if (hasOpenFace) View.GONE else View.VISIBLE
        iv_update_face.visibility = if (hasOpenFace) View.VISIBLE else View.GONE
        iv_close_face.visibility = if (hasOpenFace) View.VISIBLE else View.GONE
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            mOpenFace.observe(this@FaceManagerHebActivity, Observer {
                if (it.first) {
                    showMToast(if (mOpenFaceType) R.string.open_face_success else R.string.update_face_success)
                    // Reload the user so updateInfo fires and setLayout shows the right buttons.
                    mViewModel?.getUserInfo()
                } else {
                    // Error code 1157 from opening face pay leads to asking for the camera
                    // permission, which starts face capture again.
                    if (it.second == 1157) {
                        requestCameraPermission()
                    }
                }
            })
            mCloseFace.observe(this@FaceManagerHebActivity, Observer {
                if (it) {
                    mViewModel?.getUserInfo()
                }
            })
            updateInfo.observe(this@FaceManagerHebActivity, Observer {
                setLayout(UserManager.getInstance().hasOpenScanFacePay())
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                0 -> {  // 人脸采集返回
                    data.getByteArrayExtra("pic")?.let {
                        val bitmapBuf = BitmapFactory.decodeByteArray(it, 0, it.size)
                        val width = bitmapBuf.width
                        val height = bitmapBuf.height
                        val matrix = Matrix()
                        // left-right
                        matrix.setScale(-1f, 1f)
                        // Mirror the decoded capture horizontally; scale (-1, 1) flips left-right,
                        // and createBitmap with filter true smooths the result. bitmapBuf is
                        // recycled right after, so only the mirrored copy may be used from here
                        // on.
                        val bitmap = Bitmap.createBitmap(bitmapBuf, 0, 0, width, height, matrix, true)
                        bitmapBuf.recycle()
                        // Compress the picture before Base64 encoding. If compression or encoding
                        // returns null, no request is sent.
                        bitmap.compressPicture(20480,30)?.let {byteArray ->
                            byteArray.transformToBase64()?.let { base64 ->
                                mViewModel?.openFace(base64, "")
                            }
                        }
                    }
                }
                1 -> {  // 授权协议返回
                    if (data.getBooleanExtra("is_authorization", false)) {
                        // Reached only when the protocol screen returns is_authorization true.
                        // Values 0 and 2 both go on to capture a new face, and 1 opens face pay
                        // from the existing city tag with no picture. The flag is reset to -1 so a
                        // later result cannot reuse a stale choice.
                        when(mIsAgreeAuthOtherFace) {
                            0, 2 -> {   // 不授权,无需授权
                                mIsAgreeAuthOtherFace = -1
                                requestCameraPermission()
                            }
                            1 -> {  // 在已开通的设备开通刷脸支付
                                mIsAgreeAuthOtherFace = -1
                                // An empty picture argument, with cityFaceTag passed as text; a
                                // null user sends an empty tag.
                                mViewModel?.openFace("", cityFaceTag = "${UserManager.getInstance().user?.cityFaceTag ?: ""}")
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }
}
