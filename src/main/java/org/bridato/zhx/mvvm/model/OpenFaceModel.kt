/*
 * Holds three face-recognition calls: enabling with a Base64 image, checking whether the feature
 * is available, and closing it. Each returns null when getApiClass gives null. Otherwise it passes
 * the response through transformThreadAndFlatMapLogin with the inherited mLoginOverTime.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import org.bridato.zhx.data.Face
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

class OpenFaceModel(loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {
    /**
     * networkErrorHandle comes last here, unlike in the other models. imageBase64 and userFace are
     * forwarded in that order.
     */
    fun openFace(imageBase64: String, userFace: String, networkErrorHandle: () -> Unit): Observable<ResponseData<Face>>? {
        return getApiClass(this, networkErrorHandle, true)?.openFace(imageBase64, userFace)?.transformThreadAndFlatMapLogin(mLoginOverTime)
    }

    fun checkeFaceAvailable(networkErrorHandle: () -> Unit): Observable<ResponseData<Map<String, Boolean>>>? {
        return getApiClass(this, networkErrorHandle, true)?.checkeFaceAvailable()?.transformThreadAndFlatMapLogin(mLoginOverTime)
    }

    fun closeFace(networkErrorHandle: () -> Unit): Observable<ResponseData<Face>>? {
        return getApiClass(this, networkErrorHandle, true)?.closeFace()?.transformThreadAndFlatMapLogin(mLoginOverTime)
    }
}
