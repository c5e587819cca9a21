/*
 * Fetches share data of a type that defaults to 2 through transformThread, and returns null when
 * getApiClass yields none.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData

import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.mvvm.model.base.BaseModel

class WebViewModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getShareData(type: Int = 2) =
        getApiClass(false)?.getShareData(type)?.transformThread()
}
