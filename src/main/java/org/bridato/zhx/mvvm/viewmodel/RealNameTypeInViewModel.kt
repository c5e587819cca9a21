/*
 * Drives the real-name identity screens. Each public call shows a loading dialog, runs a request
 * from RealNameTypeInModel and reports back through LiveData fields. checkUserRealInfo passes its
 * response to decryptUserInfo, which turns the encrypted certificate details into a string map for
 * mCertDetailInfo and then publishes the whole record in mRealNameInfo. The two typeInRealNameInfo
 * overloads both submit entered details; they differ only in their last argument and in which
 * result field they set. Each non-null handle returned by result is collected in autoDisposable.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import java.nio.charset.Charset
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bridato.zhx.R
import org.bridato.zhx.data.RealNameInfo
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.RealNameTypeInModel
import org.bridato.zhx.utils.JsonUtil

class RealNameTypeInViewModel(application: Application): PaymentMethodViewModel(application) {
    /**
     * Built once with the inherited loginOverTime and shared by all three request methods.
     */
    private val mModel = RealNameTypeInModel(loginOverTime)
    var mRealNameInfo = MutableLiveData<RealNameInfo>()
    /**
     * Certificate fields parsed from the decrypted JSON; set to null when that JSON cannot be
     * parsed.
     */
    var mCertDetailInfo = MutableLiveData<Map<String, String>>()

    /**
     * Only ever set to true, by the overload taking maskImageData, so observers never get false
     * from this class.
     */
    val mTypeInResult = MutableLiveData<Boolean>()
    /**
     * Only ever set to true, by the overload taking isUseFace.
     */
    val mCertifyResult = MutableLiveData<Boolean>()

    // Decrypts the AES-encrypted certificate details and publishes them as a key/value map.
    private fun decryptUserInfo(data: RealNameInfo?) {
        // A null record or a null certDetail leaves both LiveData fields unchanged, so observers
        // get no update.
        data?.certDetail?.let {
            val keyBytes =
                "YOUR_AES_KEY_16B".toByteArray(charset("ASCII"))
            val secretKey: Key =
                SecretKeySpec(keyBytes, "AES")
            val cipher =
                Cipher.getInstance("AES/CBC/PKCS5Padding")
            // CBC decryption needs the same 16-byte IV that was used to encrypt; a different IV
            // garbles the first block.
            val ivPara =
                IvParameterSpec("7354197600124561".toByteArray(Charsets.UTF_8))
            cipher.init(
                Cipher.DECRYPT_MODE,
                secretKey,
                ivPara
            )
            // certDetail is Base64 text: it is decoded to bytes, then decrypted, and doFinal
            // strips the PKCS5 padding.
            val decrypted: ByteArray =
                cipher.doFinal(
                    Base64.decode(
                        it,
                        Base64.DEFAULT
                    )
                )
            val realUserInfo =
                String(
                    decrypted,
                    charset("utf-8")
                )
            logI(realUserInfo, "mRealInfo")
            try {
                // An empty plaintext returns here, before mRealNameInfo is set, so the record is
                // not published.
                if (TextUtils.isEmpty(realUserInfo)) {
                    return
                } else {
                    // Gson reads the JSON object into a Map; the cast to String values is
                    // unchecked.
                    val userInfo = JsonUtil.getInstance().gson().fromJson(realUserInfo, Map::class.java) as Map<String, String>?
                    mCertDetailInfo.value = userInfo

                    logI("用户实名信息:${userInfo}", "decrypt")
                }
            } catch (e: Exception) {
                logI("解密错误:${e.message}", "decrypt")
                // A parse failure clears the map but still lets the record be published below.
                mCertDetailInfo.value = null
            }

            // Set after mCertDetailInfo, so an observer of this field finds the decoded map
            // already updated.
            mRealNameInfo.value = data
        }
    }

    fun checkUserRealInfo() {
        setDialogShow(true)
        result(mModel.checkUserRealInfo {
            setDialogShow(false)
        }, {
            setDialogShow(false)
        }, {
            // Only the response's data is passed on; all LiveData updates happen in
            // decryptUserInfo.
            decryptUserInfo(it.data)
        }, { _, msg ->
            msg?.let {
                // A server message is toasted only when it is non-null.
                toastMsg.value = it
            }
        }, {
            setDialogShow(false)
            // The error's detail goes only to the log; the user sees a generic server-error
            // string.
            toastResId.value = R.string.error_server
            logE("检测用户实名信息失败，${it.message}", "RealNameTypeInViewModel")
        })?.run {
            addTo(this, autoDisposable)
        }
    }

    fun typeInRealNameInfo(
        name: String,
        cardNo: String,
        address: String,
        imageData: String,
        maskImageData: String
    ) {
        // The dialog opened here is closed by the callbacks that follow, on both completion and
        // error.
        setDialogShowWithMsg(true, R.string.face_upload)
        result(
            mModel.typeInRealNameInfo({
                setDialogShow(false)
            }, name, cardNo, address, imageData, maskImageData),
            {
                setDialogShowWithMsg(false)
            }, {
                mTypeInResult.value = true
            }, { _, msg ->
                msg?.let {
                    toastMsg.value = it
                }
            }, {
                setDialogShowWithMsg(false)
                toastResId.value = R.string.error_face_upload
                logE("录入实名信息，${it.message}", "RealNameTypeInViewModel")
            })?.run {
            addTo(this, autoDisposable)
        }
    }

    fun typeInRealNameInfo(name: String,
                           cardNo: String,
                           address: String,
                           imageData: String,
                           isUseFace: Boolean) {
        setDialogShowWithMsg(true, R.string.face_upload)
        result(
            mModel.typeInRealNameInfo({
                setDialogShow(false)
            }, name, cardNo, address, imageData, isUseFace),
            {
                setDialogShowWithMsg(false)
            }, {
                // This overload reports through mCertifyResult, not mTypeInResult, so each screen
                // can observe its own flow.
                mCertifyResult.value = true
            }, { _, msg ->
                msg?.let {
                    toastMsg.value = it
                }
            }, {
                setDialogShowWithMsg(false)
                toastResId.value = R.string.error_face_upload
                logE("录入实名信息，${it.message}", "RealNameTypeInViewModel")
            })?.run {
            addTo(this, autoDisposable)
        }
    }

}
