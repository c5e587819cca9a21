/*
 * Requests a signature for mall parameters for the current user and city. The body is
 * {"bizContent":{"userCode":<user id>},"cityLogin":<city id>}, sent as application/json. The
 * result goes through transformThreadAndFlatMapLogin with the constructor's loginOverTime, or is
 * null if getApiClass returns null.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel
import org.json.JSONObject

class MallModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getMallParmsSign(networkErrorHandle: () -> Unit) = getApiClass(this, networkErrorHandle, true)?.run{
        getMallParmsSign(
            JSONObject().run {
                put("bizContent", JSONObject().apply {
                    put("userCode", UserManager.getInstance().getUserId())
                })
                put("cityLogin", UserManager.getInstance().getCurCityId())
                // Inside run, toString() is the JSONObject's, so it serialises both puts made
                // above.
                RequestBody.create("application/json".toMediaTypeOrNull(), toString())
            }

        )?.transformThreadAndFlatMapLogin(loginOverTime)
    }


}
