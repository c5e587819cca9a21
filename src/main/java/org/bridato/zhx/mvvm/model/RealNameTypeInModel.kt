/*
 * Wraps real-name API calls: one checks existing real-name info, and two variants submit manually
 * entered name, card number, address and image data. Each builds the client with showErrorToast on
 * and the caller's networkErrorHandle, then passes the call through transformThreadAndFlatMapLogin
 * with loginOverTime. If getApiClass yields null, the method returns null.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

/**
 * 功能描述：纯手动实名录入
 */
class RealNameTypeInModel(private val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {
    fun checkUserRealInfo(networkErrorHandle: () -> Unit) =
        getApiClass(
            networkErrorHandle = networkErrorHandle,
            showErrorToast = true
        )?.checkUserRealInfo()?.transformThreadAndFlatMapLogin(loginOverTime)

    /**
     * Sends the second image as the maskImageData string.
     */
    fun typeInRealNameInfo(
        networkErrorHandle: () -> Unit,
        name: String,
        cardNo: String,
        address: String,
        imageData: String,
        maskImageData: String
    ) = getApiClass(
        networkErrorHandle = networkErrorHandle,
        showErrorToast = true
    )?.typeInRealNameInfo(name, cardNo, address, imageData, maskImageData)
        ?.transformThreadAndFlatMapLogin(loginOverTime)

    /**
     * Same call, but the last argument is a flag: isWhole true sends 1 and false sends 0.
     */
    fun typeInRealNameInfo(
        networkErrorHandle: () -> Unit,
        name: String,
        cardNo: String,
        address: String,
        imageData: String,
        isWhole: Boolean
    ) = getApiClass(
        networkErrorHandle = networkErrorHandle,
        showErrorToast = true
    )?.typeInRealNameInfo(name, cardNo, address, imageData, if (isWhole) 1 else 0)
        ?.transformThreadAndFlatMapLogin(loginOverTime)

}
