/*
 * Declares Retrofit POST endpoints for mall metro cards, ride scores, score redemption and the
 * redemption agreement. Each call returns an RxJava Observable of MallResponseData wrapping its
 * payload type. MallMConsumer in this package checks the code of such results. The first two calls
 * take location and user id as per-request headers, and the others send a fixed Domain-Name header
 * instead.
 */
package com.mall.shankuang.http

import com.mall.shankuang.data.FreeDayExchangeBody
import com.mall.shankuang.data.FrozenCard
import com.mall.shankuang.data.MallProtocol
import com.mall.shankuang.data.MallRequestBody
import com.mall.shankuang.data.MallResponseData
import com.mall.shankuang.data.MetroCard
import com.mall.shankuang.data.RideCard
import com.mall.shankuang.data.UserMetroCard
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface Api {

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the leading-slash paths below resolve from the host root.
     */
    @POST("mall/api/user/freeze/score")
    fun getLeftDaysForException(
        @Body body: MallRequestBody,
        @Header("mall-location") location: String,
        @Header("x-user-id") userId: String
    ): Observable<MallResponseData<FrozenCard>>


    @POST("/mall/api/metro/card/user-effective-card")
    fun getEffectiveCard(
        @Body body: MallRequestBody,
        @Header("mall-location") location: String,
        @Header("x-user-id") userId: String
    ): Observable<MallResponseData<UserMetroCard>>


    @Headers("Domain-Name: mall")
    @POST("/mall/api/metro/card/list")
    fun getFreeCardList(@Body body: MallRequestBody): Observable<MallResponseData<ArrayList<MetroCard>>>

    @Headers("Domain-Name: mall")
    @POST("/mall/api/metro/score/user-available-score")
    fun getAvailableScoreDay(@Body body: MallRequestBody): Observable<MallResponseData<RideCard>>

    @Headers("Domain-Name: mall")
    @POST("/mall/api/metro/score/user-redeem-score")
    fun getExchangeCard(@Body body: FreeDayExchangeBody): Observable<MallResponseData<UserMetroCard>>

    /**
     * This POST sends no body, and type travels as a query parameter that defaults to 3 when
     * callers omit it.
     */
    @Headers("Domain-Name: mall")
    @POST("/mall/api/user_agreement")
    fun getExchangeProtocol(@Query("type") type: Int = 3): Observable<MallResponseData<MallProtocol>>
}
