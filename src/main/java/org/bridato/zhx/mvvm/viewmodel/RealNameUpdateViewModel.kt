/*
 * Lets the user replace stored face data: updateFaceInfo sends the image through the API client,
 * shows a progress dialog while the request runs, and sets mUpdateResult to true on success.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.R
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.result
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class RealNameUpdateViewModel(application: Application): BaseViewModel(application) {
    val mUpdateResult = MutableLiveData<Boolean>()

    fun updateFaceInfo(imageData: String?) {
        // A null or empty image returns before any dialog or request, so nothing is reported.
        if (imageData.isNullOrEmpty()) return
        setDialogShowWithMsg(true, R.string.face_updating)

        result(getApiClass(this, {
            setDialogShowWithMsg(false)
        }, false)?.faceInfoUpdate(imageData)
            ?.transformThreadAndFlatMapLogin(loginOverTime),
            {
                setDialogShowWithMsg(false)
            }, {
                mUpdateResult.value = true
            }, { _, msg ->
                if (msg.isNullOrEmpty()) setToastResId(R.string.error_face_update) else setToastText(msg)
            }, {
                setDialogShowWithMsg(false)
                setToastResId(R.string.error_face_update)
            })
    }
}
