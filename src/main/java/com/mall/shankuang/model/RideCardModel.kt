/*
 * Wraps the ride-card server calls. Each method takes the Api from HttpRepository.instance and
 * calls one endpoint. It then pipes the result through transformThreadAndFlatMapLogin with
 * loginOverTime, the same LiveData handed to BaseModel. Two calls also pull userCode out of the
 * request's bizContent JSON and send it beside the body and its location. Every method returns an
 * Observable for the caller to subscribe to.
 */
package com.mall.shankuang.model

import androidx.lifecycle.MutableLiveData

import com.mall.shankuang.data.FreeDayExchangeBody
import com.mall.shankuang.data.FrozenCard
import com.mall.shankuang.data.MallProtocol
import com.mall.shankuang.data.MallRequestBody
import com.mall.shankuang.data.MallResponseData
import com.mall.shankuang.data.MetroCard
import com.mall.shankuang.data.RideCard
import com.mall.shankuang.data.UserMetroCard
import com.mall.shankuang.extentions.transformThreadAndFlatMapLogin
import com.mall.shankuang.http.HttpRepository

import io.reactivex.Observable

import java.util.ArrayList

import org.json.JSONObject

/**
 *
 * Describe : 常用乘车卡
 */
class RideCardModel(val loginOverTime: MutableLiveData<Int>) :
    BaseModel(loginOverTime) {


    /**
     * 生效中的卡
     */
    fun loadFreeCardData(
        requestBody: MallRequestBody,
        networkErrorHandle: () -> Unit
    ): Observable<MallResponseData<UserMetroCard>> {

        val apiClass = HttpRepository.instance.apiClass
        // Parsing happens here, before any Observable exists. bizContent must be a JSON object
        // with a userCode key, or org.json throws JSONException straight to the caller. For
        // example, {"userCode":"u1"} yields "u1".
        val userCode: String = JSONObject(requestBody.bizContent).getString("userCode")
        // The whole body goes out together with its location and the extracted userCode as
        // separate arguments.
        return apiClass
            .getEffectiveCard(
                requestBody,
                requestBody.location,
                userCode
            ).transformThreadAndFlatMapLogin(loginOverTime)
    }

    /**
     * 兑换的footer兑换类型列表
     */
    fun loadFreeCardList(requestBody: MallRequestBody)
            : Observable<MallResponseData<ArrayList<MetroCard>>> {
        // No userCode is extracted here; the body is sent as it is.
        return HttpRepository.instance.apiClass
            .getFreeCardList(requestBody)
            .transformThreadAndFlatMapLogin(loginOverTime)
    }

    /**
     * 乘车卡 可用积分天数
     */
    fun loadTotalScoreDay(
        requestBody:
        MallRequestBody
    )
            : Observable<MallResponseData<RideCard>> {
        return HttpRepository.instance.apiClass
            .getAvailableScoreDay(requestBody)
            .transformThreadAndFlatMapLogin(loginOverTime)
    }

    /**
     * 乘车卡 计次、计天 保障期 剩余天数
     */
    fun getLeftDaysForException(
        requestBody: MallRequestBody,
    )
            : Observable<MallResponseData<FrozenCard>> {

        val apiClass = HttpRepository.instance.apiClass
        // This is the same extraction as in loadFreeCardData, so the same JSONException reaches
        // the caller when userCode is absent.
        val userCode: String = JSONObject(requestBody.bizContent).getString("userCode")
        return apiClass
            .getLeftDaysForException(
                requestBody,
                requestBody.location,
                userCode
            ).transformThreadAndFlatMapLogin(loginOverTime)
    }

    /**
     * 查询兑换协议
     */
    fun getExchangeProtocol(): Observable<MallResponseData<MallProtocol>> = HttpRepository.instance.apiClass
        .getExchangeProtocol()
        .transformThreadAndFlatMapLogin(loginOverTime)

    /**
     * 兑换乘车卡
     */
    fun exchangeCard(days: Int): Observable<MallResponseData<UserMetroCard>> =
        HttpRepository.instance.apiClass.getExchangeCard(FreeDayExchangeBody(days)).transformThreadAndFlatMapLogin(loginOverTime)
}
