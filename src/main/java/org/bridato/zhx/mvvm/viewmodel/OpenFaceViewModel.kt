/*
 * Drives the face feature: it checks availability, opens a face from a Base64 image, and closes
 * it, all through OpenFaceModel. Each call shows the dialog first, and its handlers hide it again
 * on their paths. On success the returned faceTag is copied onto UserManager's cached user and
 * passed to updateUserInfo before the LiveData fires. Results reach views through mFaceAvailable,
 * mOpenFace and mCloseFace. Toasts come from either the server message or a string resource.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.OpenFaceModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseUserInfoViewModel

class OpenFaceViewModel(application: Application) : BaseUserInfoViewModel(application) {

    /**
     * Built eagerly, unlike the lazy models elsewhere, with loginOverTime passed in.
     */
    private val mModel = OpenFaceModel(loginOverTime)
    /**
     * The second value is 0 on success, the server code on a server error and -1 when a throwable
     * arrives.
     */
    val mOpenFace = MutableLiveData<Pair<Boolean, Int>>()      //开通人脸结果和错误码
    val mCloseFace = MutableLiveData<Boolean>()
    val mFaceAvailable = MutableLiveData<Boolean>()


    companion object {
        // A server code for which openFace posts the failure but shows no toast, leaving the
        // reaction to the observer of mOpenFace.
        const val ERROR_CODE_OPEN_FACE = 1157
    }

    /**
     * 检查人脸是否可用
     */
    fun checkFaceAvailable() {
        setDialogShow(true)
        mModel.checkeFaceAvailable({
            setDialogShow(false)
        }).result({
            setDialogShow(false)
        }, {
            // The value is only published when data is non-null; otherwise mFaceAvailable keeps
            // its previous value.
            it.data?.let { map ->
                mFaceAvailable.value = map["res"]
            }
        }, { code, msg ->
            toastMsg.value = msg
            logE("reset error, code = $code, msg = $msg")
        }, { t ->
            setDialogShow(false)
            logE("reset throwable, $t")
        })?.addTo(autoDisposable)
    }

    /**
     * 关闭人脸
     */
    fun closeFace() {
        setDialogShow(true)
        mModel.closeFace({
            setDialogShow(false)
        }).result({
            setDialogShow(false)
        }, {
            // Nothing is posted when data is null, so observers of mCloseFace only hear about
            // success if the response carries a face.
            it.data?.let { face ->
                UserManager.instance.user?.let {
                    // The user is updated before mCloseFace fires, so an observer reading
                    // UserManager already sees the new faceTag.
                    it.faceTag = face.faceTag
                    UserManager.instance.updateUserInfo(it)
                }
                mCloseFace.value = true
                //关闭人脸成功，提示成功
                toastResId.value = R.string.close_face_success
            }
        }, { code, msg ->
            mCloseFace.value = false
            // The server message is preferred, and the resource is used when it is null or empty.
            if (msg.isNullOrEmpty()) {
                setToastResId(R.string.error_close_face)
            } else {
                setToastText(msg)
            }
            logE("reset error, code = $code, msg = $msg")
        }, { t ->
            setDialogShow(false)
            mCloseFace.value = false
            setToastResId(R.string.error_close_face)
            logE("reset throwable, $t")
        })?.addTo(autoDisposable)
    }


    /**
     * 开通人脸
     */
    fun openFace(imageBase64: String, userFace: String) {
        setDialogShow(true)
        mModel.openFace(imageBase64, userFace, {
            setDialogShow(false)
        }).result({
            setDialogShow(false)
        }, {
            it.data?.let { face ->
                UserManager.instance.user?.let {
                    it.faceTag = face.faceTag
                    UserManager.instance.updateUserInfo(it)
                }
                mOpenFace.value = Pair(true, 0)
            }
        }, { code, msg ->
            mOpenFace.value = Pair(false, code)
            // For example, code 1157 posts (false, 1157) with no toast, while code 500 with an
            // empty message posts (false, 500) and toasts error_open_face.
            if (code!=ERROR_CODE_OPEN_FACE) {
                if (msg.isNullOrEmpty()) {
                    setToastResId(R.string.error_open_face)
                } else {
                    setToastText(msg)
                }
            }
            logE("reset error, code = $code, msg = $msg")
        }, { t ->
            setDialogShow(false)
            // -1 marks a local failure, keeping it distinct from any server code.
            mOpenFace.value = Pair(false, -1)
            setToastResId(R.string.error_open_face)
            logE("reset throwable, $t")
        })?.addTo(autoDisposable)
    }
}
