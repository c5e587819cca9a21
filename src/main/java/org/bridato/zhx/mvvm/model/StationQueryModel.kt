/*
 * Requests metro line data from one of two server paths, and holds companion-level line and
 * station collections shared by every instance.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import org.bridato.zhx.data.MetroLineInfo
import org.bridato.zhx.data.Station
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.mvvm.model.base.BaseModel

class StationQueryModel(val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime){

    companion object {
        var stationInfo =ArrayList<MetroLineInfo>()
        val stations= HashMap<String, Station>()
    }
    fun getStationInfos(useIndex: Boolean, networkErrorHandle:()->Unit):Observable<ResponseData<ArrayList<MetroLineInfo>>>? {
        // useIndex true selects the index path, and false selects the other one. The result is
        // null if getApiClass yields null, and only transformThread is applied, with no login
        // handling.
        return getApiClass(networkErrorHandle)?.getStationInfos(if (useIndex) "/platform/stations/index" else "/platform/stations/actualizar")?.transformThread()
    }
}
