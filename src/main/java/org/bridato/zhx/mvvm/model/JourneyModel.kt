/*
 * Wraps four journey API calls: settlement info, completing a journey, one journey's details and a
 * paged journey list. Each forwards its arguments unchanged and pipes the result through
 * transformThreadAndFlatMapLogin with loginOverTime, returning null when getApiClass does. The
 * first two pass getApiClass only the error callback; the last two also pass true.
 */
package org.bridato.zhx.mvvm.model

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable

import org.bridato.zhx.data.JourneyComplete
import org.bridato.zhx.data.JourneyDetails
import org.bridato.zhx.data.journey.Journey
import app.http.PageData
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.http.transformThreadAndFlatMapLogin
import org.bridato.zhx.mvvm.model.base.BaseModel

/**
 * 行程模型
 */
class JourneyModel(private val loginOverTime: MutableLiveData<Int>) : BaseModel(loginOverTime) {
    /**
     * 获取行程结算信息
     */
    fun getJourneyCompleteInfo(
        networkErrorHandle: () -> Unit,
        orderNo: String,
        inStationNo: String,
        outStationNo: String
    ): Observable<ResponseData<JourneyDetails>>? {
        // Sends orderNo, inStationNo and outStationNo in that order; since all three are plain
        // Strings, swapping the station numbers would not be caught.
        return getApiClass(networkErrorHandle)?.getJourneyCompleteInfo(
            orderNo,
            inStationNo,
            outStationNo
        )?.transformThreadAndFlatMapLogin(loginOverTime)
    }


    /**
     *完成行程
     */
    fun completeJourney(
        networkErrorHandle: () -> Unit,
        orderNo: String,
        lineNo: String,
        stationNo: String
    ): Observable<ResponseData<JourneyComplete>>? {
        return getApiClass(networkErrorHandle)?.completeJourney(
            orderNo,
            lineNo,
            stationNo
        )?.transformThreadAndFlatMapLogin(loginOverTime)
    }

    /**
     *获取行程详情
     */
    fun getJourneyDetails(
        networkErrorHandle: () -> Unit,
        orderNo: String
    ): Observable<ResponseData<JourneyDetails>>? {
        return getApiClass(networkErrorHandle, true)?.getJourneyDetails(orderNo)
            ?.transformThreadAndFlatMapLogin(loginOverTime)
    }

    fun getJourneys(
        networkErrorHandle: () -> Unit,
        page: Int,
        size: Int
    ): Observable<ResponseData<PageData<Journey>>>? {
        // page and size go to getJourneys as given, and the result is a PageData of Journey rather
        // than a plain list.
        return getApiClass(networkErrorHandle, true)?.getJourneys(
            page,
            size
        )?.transformThreadAndFlatMapLogin(loginOverTime)
    }
}
