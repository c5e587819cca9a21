/*
 * Loads ride data for a caller and returns it through one callback as a RideData or null.
 * getRideData first asks for the user's own card. If there is none, or the request fails in an
 * ordinary way, it merges two requests for remaining days and the free card list and waits for
 * both. Error codes 20004 and 21003 go instead to a fallback request that fills an ErrorInfo. A
 * companion flag shared by every instance blocks a second flow while one is running, and
 * subscriptions are disposed through AutoDisposable bound to the lifecycle.
 */
package com.mall.shankuang.manger

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import com.mall.shankuang.data.ErrorInfo
import com.mall.shankuang.data.MallRequestBody
import com.mall.shankuang.data.MallResponseData
import com.mall.shankuang.data.MetroCard
import com.mall.shankuang.data.RideCard
import com.mall.shankuang.data.RideData
import com.mall.shankuang.data.UserCard
import com.mall.shankuang.data.UserMetroCard
import com.mall.shankuang.extentions.AutoDisposable
import com.mall.shankuang.extentions.addTo
import com.mall.shankuang.extentions.logE
import com.mall.shankuang.extentions.mallRequest
import com.mall.shankuang.model.RideCardModel
import io.reactivex.Observable

class RideCardManage(lifecycle: Lifecycle) {
    private var autoDisposable: AutoDisposable = AutoDisposable()
    /**
     * Counts the merged responses still awaited; getRideData resets it to COUNTDOWN_MAX, which is
     * one per request merged in getDaysAndCards.
     */
    var countDown = COUNTDOWN_MAX
    var cardList: ArrayList<RideCard>? = null
    var leftDays: RideCard? = null
    val loginOverTime = MutableLiveData<Int>()
    private val model by lazy { RideCardModel(loginOverTime) }
    /**
     * Becomes 1 on the first failure of the merged requests, so a failure of the other request
     * cannot call the callback a second time.
     */
    var faultCount = 0//失败次数

    init {
        autoDisposable.bindTo(lifecycle)
        // If the instance that started the running flow is destroyed, the shared flag is reopened
        // so later calls are not blocked for good; a destroyed instance that does not own the flow
        // leaves it alone.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && activeOwner === this) {
                activeOwner = null
                requestCompleted = true
            }
        })
    }

    /**
     * 获取剩余总天数和月票列表
     */
    private fun getDaysAndCards(requestBody: MallRequestBody, callback: (RideData?) -> Unit) {
        // The merged stream emits each response on its own, so the type of data decides which
        // field it fills.
        val observable = Observable.merge(
            model.loadTotalScoreDay(requestBody),
            model.loadFreeCardList(requestBody)
        )
        observable.mallRequest({ }, {
            if (it.data is RideCard) {
                leftDays = it.data as RideCard
            } else if (it.data is ArrayList<*>) {
                val cardList = ArrayList<RideCard>()
                (it.data as ArrayList<MetroCard>).forEach { metroCard ->
                    cardList.add(RideCard("", metroCard, 0f, ""))
                }
                this@RideCardManage.cardList = cardList
            }
            // Example: days arrive and the count goes from 2 to 1, then the list arrives and it
            // reaches 0, so the callback gets both. If either request fails, the count never
            // reaches 0 and only the failure path answers.
            countDown--
            if (countDown == 0) {
                requestCompleted = true
                callback(RideData(leftDays, null, cardList, null))
            }
        }, { errCode, errMsg ->
            if (faultCount == 0) {
                faultCount += 1
                // The first failure with one of these two codes switches to the fallback request
                // rather than returning null.
                if (errCode == 20004 || errCode == 21003) {
                    sysException(requestBody, errCode, callback)
                } else {
                    requestCompleted = true
                    callback(null)
                }
            }

        }, {
            if (faultCount == 0) {
                faultCount += 1
                requestCompleted = true
                callback(null)
            }
        }).addTo(autoDisposable)
    }

    /**
     * Returns a RideData that holds only errorInfo, with the frozen card filled in, or null if
     * this request fails.
     */
    private fun getExceptionLeftDays(
        requestBody: MallRequestBody,
        errorInfo: ErrorInfo,
        callback: (RideData?) -> Unit
    ) {
        model.getLeftDaysForException(requestBody).mallRequest(
            { },
            {
                logE("getExceptionLeftDays 1")
                requestCompleted = true
                // This writes into the ErrorInfo passed in, which sysException creates fresh for
                // each call.
                errorInfo.frozenCard = it.data
                callback(RideData(null, null, null, errorInfo))
            },
            { errCode, errMsg ->
                errMsg.logE()
                requestCompleted = true
                callback(null)
            },
            {
                it.logE()
                requestCompleted = true
                callback(null)
            }
        ).addTo(autoDisposable)
    }

    private fun sysException(
        requestBody: MallRequestBody,
        errCode: Int,
        callback: (RideData?) -> Unit
    ) {
        // No other code starts a request here, so the callback would never run and the flag would
        // stay closed; both callers pass only 20004 or 21003.
        if (errCode == 20004) {
            logE("sysException 1")
            getExceptionLeftDays(
                requestBody,
                ErrorInfo("", null, "乘车优惠服务暂停中，乘车将正常扣费", 20004),
                callback
            )

        } else if (errCode == 21003) {
            logE("sysException 2")
            getExceptionLeftDays(
                requestBody,
                ErrorInfo("", null, "该账户免费乘车功能异常，乘车将正常扣费", 21003),
                callback
            )
        }
    }

    fun getRideData(requestBody: MallRequestBody, callback: (RideData?) -> Unit) {
        // A call made while another flow is still running returns without invoking its callback,
        // leaving the counters and cached data of that flow as they are.
        if (!requestCompleted) {
            return
        }
        // Clears the state of the previous flow before the shared flag is closed for this one.
        countDown = COUNTDOWN_MAX
        faultCount = 0//失败次数
        leftDays = null
        cardList = null
        requestCompleted = false
        activeOwner = this
        model.loadFreeCardData(requestBody) {
            }.mallRequest(
            { },
            { result: MallResponseData<UserMetroCard> ->
                logE("getRideData = $result")
                // A card of the user's own ends the flow at once with only the UserCard set; with
                // no card, the days and list are loaded instead.
                if (result.data != null) {
                    requestCompleted = true
                    val card = result.data!!
                    val cardBean = UserCard("", card)
                    callback(RideData(null, cardBean, null, null))
                } else {
                    getDaysAndCards(requestBody, callback)
                }
            },
            { errCode, errMsg ->
                errMsg.logE()
                logE("errCode = $errCode")
                if (errCode == 20004 || errCode == 21003) {
                    sysException(requestBody, errCode, callback)
                } else {
                    getDaysAndCards(requestBody, callback)
                }
            },
            {
                it.logE()
                getDaysAndCards(requestBody, callback)
            }
        ).addTo(autoDisposable)
    }

    /**
     * 加载剩余天数
     */
    fun getTotalScoreDay(requestBody: MallRequestBody, callback: (RideCard?) -> Unit) {
        // Runs outside the shared flag and leaves it unchanged, so it can overlap with
        // getRideData.
        model.loadTotalScoreDay(requestBody).mallRequest(
            { },
            {
                callback(it.data)
                logE("加载总乘车天数列表成功")
            },
            { errCode, errMsg ->
                logE("加载总乘车天数失败 $errCode, $errMsg")
                callback(null)
            },
            {
                callback(null)
            }).addTo(autoDisposable)
    }

    companion object {
        val COUNTDOWN_MAX = 2
        /**
         * Shared by all instances: true means no flow is running and getRideData may start one.
         */
        var requestCompleted = true

        private var activeOwner: RideCardManage? = null
    }
}
