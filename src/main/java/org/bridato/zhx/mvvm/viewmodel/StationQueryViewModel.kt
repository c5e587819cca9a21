/*
 * Loads metro lines and their stations through StationQueryModel, publishes them through the info
 * LiveData and lets callers search stations by keyword. getStationInfo stores the loaded lines in
 * the shared StationQueryModel.stationInfo and then indexes their stations by name into
 * StationQueryModel.stations on an observable passed through transformThread. searchStationByKey
 * reads only stationInfo, so it returns nothing until a load has succeeded. Subscriptions are
 * added to autoDisposable.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import org.bridato.zhx.R
import org.bridato.zhx.data.MetroLineInfo
import org.bridato.zhx.data.Station
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.StationQueryModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class StationQueryViewModel(application: Application) : BaseViewModel(application) {
    val info = MutableLiveData<ArrayList<MetroLineInfo>>()
    private val mModel: StationQueryModel by lazy { StationQueryModel(loginOverTime) }
    val searchResult = MutableLiveData<List<Station>>()

    private fun saveSearchStation(lines: ArrayList<MetroLineInfo>) {
        val observable = Observable.create<Int> { emitter ->
            for (line in lines) {
                if (line.stations.isNotEmpty()) {
                    for (s in line.stations) {
                        // The index is keyed by station name, so a same-named station on a later
                        // line replaces the entry from an earlier line.
                        StationQueryModel.stations[s.stationName] = s
                    }
                }
            }
            // This is the size of the whole shared index, including entries written by earlier
            // loads, not just the stations in this batch.
            emitter.onNext(StationQueryModel.stations.size)
            emitter.onComplete()
        }
        transformThread(observable)
            .subscribe(
                {
                    logI("save search station success , size = $it")
                },
                {
                    logE("save search station throwable , $it")
                }
            )
            .addTo(autoDisposable)
    }

    fun getStationInfo(isTicketQuery: Boolean) {
        dialogShow = true
        mModel.getStationInfos(isTicketQuery) {
            toastResId.value = R.string.error_web_environment
            dialogShow = false
        }.result({
            dialogShow = false
        }, {
            val data = it.data
            // A null payload leaves info and stationInfo untouched, so results from an earlier
            // load stay in place.
            if (data != null) {
                info.value = data
                StationQueryModel.stationInfo = data
                saveSearchStation(data)
            }
        }, { _, msg ->
            msg?.let { toastMsg.value = it }
            msg?.let { logE(it,"StationQueryVM") }
        }, {
            dialogShow = false
            toastResId.value = R.string.error_server
            logE("获取地铁站点失败，${it.message}", "StationQueryVM")
        })
            ?.addTo(autoDisposable)
    }

    fun searchStationByKey(key: String){
        logI("StationQueryViewModel 搜索关键字:$key", "search")
        val result = arrayListOf<Station>()
        StationQueryModel.stationInfo.forEach {
            val stations = arrayListOf<Station>()
            it.stations.forEach { station ->
                if(station.stationName.contains(key)){
                    stations += station
                }
            }
            thenNoResult(stations.isNotEmpty()){
                result.addAll(stations)
            }
        }
        // Matches are sorted by stationNo across all lines, so a station found on two lines
        // appears twice.
        if(result.size > 1){
            result.sortBy { it.stationNo }
        }
        searchResult.value = result
        logI("StationQueryViewModel 搜索结果:$result", "search")
    }
}
