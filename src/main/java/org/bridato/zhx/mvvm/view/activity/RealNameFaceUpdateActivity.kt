/*
 * Lets the user capture a face photo and submit it to update real-name data. Tapping the capture
 * area requests camera permission through RxPermissions; if granted it opens
 * RealNameCollectActivity for a result, and if denied it shows one of two lazily built tips
 * dialogs. The returned bytes are decoded, mirrored, shown, compressed and stored as Base64 in
 * mFaceInfoUncover, which the commit button hands to the view model. When the view model reports
 * an update result, the screen shows a toast and closes.
 */
package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_real_name_face_update.*

import org.bridato.zhx.R
import org.bridato.zhx.extentions.compressPicture
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.transformToBase64
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.RealNameUpdateViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog

class RealNameFaceUpdateActivity : BaseBusinessActivity<RealNameUpdateViewModel>() {

    /**
     * Used when access was denied but a rationale may still be shown; its confirm button simply
     * asks for the permission again.
     */
    private val mPermissionNoticeDialog: Dialog by lazy {
        CommonTipsDialog(
            this,
            R.string.permissions_dialog_title,
            R.string.permissions_dialog_content,
            R.string.give_permissions,
            { checkCameraPermission() },
            R.string.cancel,
            { })
    }

    /**
     * Used when the rationale flag is false, such as after a permanent denial, where asking again
     * shows no system prompt, so confirm calls goPermissionSetting instead.
     */
    private val mPermissionSettingDialog: Dialog by lazy {
        CommonTipsDialog(
            this,
            R.string.permissions_dialog_title,
            R.string.permissions_dialog_content_setting,
            R.string.give_permissions,
            { goPermissionSetting() },
            R.string.cancel,
            { })
    }

    /**
     * Stays null until a capture returns, so commit shows an error toast until a photo has been
     * taken.
     */
    private var mFaceInfoUncover: String? = null

    private var mDisposable: Disposable? = null

    override fun providerTitle(): Int = R.string.face_update_data

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerViewModel(): Class<RealNameUpdateViewModel>? = RealNameUpdateViewModel::class.java

    override fun providerLayoutId(): Int = R.layout.activity_real_name_face_update

    override fun subscribeUi() {
        super.subscribeUi()
        // Any emitted value is treated as success; its content is not inspected.
        mViewModel?.mUpdateResult?.observe(this, Observer {
            showMToast(R.string.success_face_update)
            finish()
        })
    }

    override fun initWidget() {

        val listener = View.OnClickListener { view ->
            if (view == view_face_update) {
                checkCameraPermission()
            } else if (view == tv_face_update_commit) {
                if (mFaceInfoUncover.isNullOrEmpty()) {
                    showMToast(R.string.error_face_uncover)
                } else {
                    mViewModel?.updateFaceInfo(mFaceInfoUncover)
                }
            }
        }

        setOnClickListener(view_face_update, tv_face_update_commit, onClickListener = listener)
    }

    @SuppressLint("CheckResult")
    fun checkCameraPermission() {
        // requestEach emits one Permission per requested name, so with only CAMERA the callback
        // runs once per call.
        mDisposable = RxPermissions(this).requestEach(Manifest.permission.CAMERA)
            .subscribe({ permission ->
                if (permission.granted) {
                    // onActivityResult does not check request code 0, so any RESULT_OK carrying a
                    // "pic" extra is handled as the face photo.
                    startActivityForResult(Intent(this, RealNameCollectActivity::class.java), 0)
                } else {
                    if (permission.shouldShowRequestPermissionRationale) {
                        mPermissionNoticeDialog.show()
                    } else {
                        mPermissionSettingDialog.show()
                    }
                }
            }, { error ->
                logE("check Camera Permission, error = $error")
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or missing data leaves the previous photo and its Base64 unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.getByteArrayExtra("pic")?.run {
                val bitmapBuf = BitmapFactory.decodeByteArray(this, 0, this.size)
                val w = bitmapBuf.width
                val h = bitmapBuf.height
                // Mirror the captured image horizontally
                val matrix = Matrix()
                // An x scale of -1 flips each row, so a pixel at x=0 ends at x=w-1; createBitmap
                // shifts the result back into positive coordinates.
                matrix.setScale(-1f, 1f)
                val faceImage = Bitmap.createBitmap(bitmapBuf, 0, 0, w, h, matrix, true)
                // Recycled only after createBitmap has drawn the flipped copy, which is a separate
                // bitmap because the matrix is not the identity.
                bitmapBuf.recycle()
                iv_face_update.visibility = View.VISIBLE
                iv_face_update.setImageBitmap(faceImage)
                tv_face_update.text = getString(R.string.click_update_face)
                // If compressPicture returns null, mFaceInfoUncover keeps its earlier value while
                // the new image is still displayed.
                faceImage.compressPicture(20 * 1024, 30)?.run {
                    mFaceInfoUncover = transformToBase64(this)
                }
            }
        }
    }

    override fun onDestroy() {
        // Disposing stops a pending permission callback from showing dialogs or starting an
        // activity on a destroyed screen.
        mDisposable?.dispose()
        super.onDestroy()
    }
}
