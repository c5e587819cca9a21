/*
 * Requests home-page banners, paged information and notices. Each method gets the API from
 * getApiClass with the caller's networkErrorHandle and returns null when that yields null;
 * otherwise the call result is passed through transformThread.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.mvvm.model.base.BaseModel

class HomePageModel(loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {

    fun getHomeBanners(networkErrorHandle: () -> Unit, position: Int) = getApiClass(networkErrorHandle)?.getHomeBanners(position)?.run { transformThread(this) }

    fun getHomeInformations(pageNum: Int, pageSize: Int, networkErrorHandle: () -> Unit) = getApiClass(networkErrorHandle)?.getHomeInformations(pageNum, pageSize)?.run { transformThread(this) }

    fun getHomeNotices(networkErrorHandle: () -> Unit) = getApiClass(networkErrorHandle)?.getHomeNotices()?.run { transformThread(this) }
}
