/*
 * Runs the journey-list, journey-detail and backfill requests through a JourneyModel and publishes
 * the results in LiveData for the view to observe. Each request shows the loading dialog and hides
 * it again in its network-error, result and error callbacks. Failures are reported through
 * netWorkError, toastMsg or toastResId. The list is paged with mCurrentPage, which getJourneys
 * sets and getMoreJourneys advances, so without an earlier getJourneys call the first "more"
 * request asks for page 2.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import org.bridato.zhx.R
import org.bridato.zhx.data.JourneyDetails
import org.bridato.zhx.data.journey.Journey
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logE
import app.http.PageData
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.model.JourneyModel

class JourneyViewModel(
    application: Application
) : PaymentMethodViewModel(application) {

    /**
     * The model is given the inherited loginOverTime value.
     */
    private val mModel = JourneyModel(loginOverTime)

    /**
     * Page of the latest list request. It starts at 1 and is the base that getMoreJourneys
     * increments.
     */
    private var mCurrentPage = 1
    /**
     * Fixed page size sent with every list request.
     */
    private val mPageSize = 10

    /**
     * Each successful load replaces the value with that single page, not with a merged list.
     */
    var mJourneys = MutableLiveData<PageData<Journey>>()
    val journeyDetails = MutableLiveData<JourneyDetails>()
    /**
     * Receives the backfill details from getJourneyCompleteInfo. It is kept apart from
     * journeyDetails, so the two requests never overwrite each other's data.
     */
    val journeyInfo = MutableLiveData<JourneyDetails>()
    /**
     * Only ever set to true, after a successful backfill.
     */
    val journeyComplete = MutableLiveData<Boolean>()

    /**
     * 获取订单补登信息
     */
    fun getJourneyCompleteInfo(
        mOrderNo: String,
        mInStationNo: String,
        mOutStationNo: String
    ) {
        setDialogShow(true)
        mModel.getJourneyCompleteInfo(
            networkErrorHandle = {
                netWorkError.value = true
                setDialogShow(false)
            }, orderNo = mOrderNo, inStationNo = mInStationNo, outStationNo = mOutStationNo
        ).result(result = {
            setDialogShow(false)
        }, success = {
            journeyInfo.value = it.data
        }, interceptError = { code, msg ->
            setDialogShow(false)
            msg?.apply { toastMsg.value = this }
            msg?.apply { logE(this, "getJourneyCompleteInfo") }
        }, error = {
            setDialogShow(false)
            toastResId.value = R.string.error_server
            logE("行程补登详情，${it.message}", "getJourneyCompleteInfo")
        })?.addTo(autoDisposable)
    }

    /**
     * 行程补登
     */
    fun completeJourney(id: String, lineNo: String, stationNo: String) {
        setDialogShow(true)
        // The result callback clears netWorkError, so a request that gets a response resets an
        // earlier network-failure flag.
        mModel.completeJourney(
            networkErrorHandle = {
                setDialogShow(false)
                netWorkError.value = true
            }, orderNo = id, lineNo = lineNo, stationNo = stationNo
        ).result(result = {
            setDialogShow(false)
            netWorkError.value = false
        }, success = {
            journeyComplete.value = true
        }, interceptError = { code, msg ->
            setDialogShow(false)
            if (msg.isNullOrEmpty()){
                // When the server sends no message, a fixed backfill-failure string is shown
                // instead.
                toastResId.value = R.string.error_journey_complete
            }else{
                toastMsg.value = msg
            }
        }, error = {
            setDialogShow(false)
            toastResId.value = R.string.error_server
            logE("补登返回异常, ${it.message}", "MyJourneyDetailViewModel")
        })?.addTo(autoDisposable)
    }

    /**
     * 获取行程详情
     */
    fun getJourneyDetail(orderNo: String) {
        setDialogShow(true)
        mModel.getJourneyDetails(
            networkErrorHandle = {
                setDialogShow(false)
                netWorkError.value = true
            }, orderNo = orderNo
        ).result(result = {
            setDialogShow(false)
        }, success = {
            journeyDetails.value = it.data
        }, interceptError = { code, msg ->
            setDialogShow(false)
            msg?.apply { toastMsg.value = this }
            msg?.apply { logE(this, "getJourneyDetail") }
        }, error = {
            setDialogShow(false)
            toastResId.value = R.string.error_server
            logE("获取我的行程详情失败，${it.message}", "getJourneyDetail")
        })?.addTo(autoDisposable)
    }

    /**
     * 获取我的行程
     */
    fun getJourneys(page: Int, isInit: Boolean = false) {
        mCurrentPage = page
        // Only the initial load shows the dialog, so loading further pages does not block the
        // screen.
        if (isInit) {
            setDialogShow(true)
        }
        mModel.getJourneys(
            networkErrorHandle = {
                setDialogShow(false)
                netWorkError.value = true
            }, page = page, size = mPageSize
        ).result(result = {
            setDialogShow(false)
            netWorkError.value = false
        }, success = {
            if (isInit) {
                // The empty-list toast applies only to the initial load. An empty later page is
                // published with no toast.
                if (it.data?.list.isNullOrEmpty()) {
                    toastResId.value = R.string.empty_journey
                }
            }
            mJourneys.value = it.data
        }, interceptError = { code, msg ->
            setDialogShow(false)
            netWorkError.value = true
            msg?.apply { toastMsg.value = this }
            msg?.apply { logE(this, "MyJourneyViewModel") }
            if (mCurrentPage != 1) mCurrentPage--
        }, error = {
            setDialogShow(false)
            netWorkError.value = true
            toastResId.value = R.string.error_server
            if (mCurrentPage != 1) mCurrentPage--
            logE("获取我的行程失败，${it.message}", "MyJourneyViewModel")
        })?.addTo(autoDisposable)
    }

    /**
     * 获取更多我的行程
     */
    fun getMoreJourneys() {
        // Advances before requesting. If the request reaches interceptError or error, getJourneys
        // steps the page back unless it is 1. For example, from page 3 a failed request for page 4
        // resets the counter to 3, so the next call asks for page 4 again.
        mCurrentPage++
        getJourneys(mCurrentPage)
    }
}
