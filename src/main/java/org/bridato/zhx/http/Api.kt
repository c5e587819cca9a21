/*
 * Declares the HTTP calls of the metro app and its mall as a Retrofit interface. Each method
 * returns a cold RxJava Observable, which sends its request only when subscribed and sends it
 * again on each new subscription. The Domain-Name header sorts the calls into groups: user_center
 * holds account, password, real-name and mall-sign calls, and mall or mallOps hold shopping,
 * address, order and ride-card calls. Trip, face, payment, invoice and home-page calls carry no
 * header. Form calls send @Field values as an urlencoded body, @Body calls run through the
 * converter set on the Retrofit instance, and GET calls carry @Query values. Kotlin fills
 * parameter defaults at each call that leaves them out, so curCityId is read again every time.
 */
package org.bridato.zhx.http

import app.http.PageData
import com.mall.shankuang.data.MallResponseData
import io.reactivex.Observable
import okhttp3.RequestBody
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.Ads
import org.bridato.zhx.data.AppConfigData
import org.bridato.zhx.data.Face
import org.bridato.zhx.data.HomeBanners
import org.bridato.zhx.data.HomeInformation
import org.bridato.zhx.data.HomeNotices
import org.bridato.zhx.data.InvoiceCompany
import org.bridato.zhx.data.InvoiceDetail
import org.bridato.zhx.data.InvoiceHistoryRep
import org.bridato.zhx.data.InvoiceHistoryTitle
import org.bridato.zhx.data.InvoiceJourneyRep
import org.bridato.zhx.data.JourneyComplete
import org.bridato.zhx.data.JourneyDetails
import org.bridato.zhx.data.MetroLineInfo
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.data.PayMethod
import org.bridato.zhx.data.ProposalBody
import org.bridato.zhx.data.QiniuToken
import org.bridato.zhx.data.QiniuTokenBody
import org.bridato.zhx.data.QrCodeSeed
import org.bridato.zhx.data.RealNameInfo
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.data.journey.Journey
import org.bridato.zhx.data.mall.Data
import org.bridato.zhx.data.mall.DisCountBanner
import org.bridato.zhx.data.mall.MallConfigData
import org.bridato.zhx.data.mall.MallLoginRequestBody
import org.bridato.zhx.data.mall.MallLoginResout
import org.bridato.zhx.data.mall.MallParamsData
import org.bridato.zhx.data.mall.ProductDetailsData
import org.bridato.zhx.data.mall.ShareData
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import java.util.ArrayList
import com.mall.shankuang.data.FreeDayExchangeBody
import com.mall.shankuang.data.MetroCard
import com.mall.shankuang.data.UserMetroCard
import org.bridato.zhx.mall.data.Address
import org.bridato.zhx.mall.data.AddressList
import org.bridato.zhx.mall.data.Area
import org.bridato.zhx.mall.data.AwardDayTab
import org.bridato.zhx.mall.data.Banner
import org.bridato.zhx.mall.data.BrandSet
import org.bridato.zhx.mall.data.Categories
import org.bridato.zhx.mall.data.CategoriesGoodsFilterParams
import org.bridato.zhx.mall.data.DaysGoodsFilterParams
import org.bridato.zhx.mall.data.GoodsCategoryTab
import org.bridato.zhx.mall.data.GoodsFilterTabs
import org.bridato.zhx.mall.data.GoodsList
import org.bridato.zhx.mall.data.MerchantBase
import org.bridato.zhx.mall.data.MerchantCategory
import org.bridato.zhx.mall.data.OrderCommentBody
import org.bridato.zhx.mall.data.OrderCreateBody
import org.bridato.zhx.mall.data.OrderCreateResult
import org.bridato.zhx.mall.data.OrderDetail
import org.bridato.zhx.mall.data.OrderList
import org.bridato.zhx.mall.data.OrderPaymentReqResult
import org.bridato.zhx.mall.data.OrdersQueryBody
import org.bridato.zhx.mall.data.PaymentRequest

/**
 * Retrofit service for the metro app and its mall. Calls without a Domain-Name header go to the
 * default base URL, and the others are routed by that header name. Every call returns a Observable
 * wrapping ResponseData, or MallResponseData for the mall hosts.
 */
interface Api {

    /**
     * Sends the mobile number as a form field and returns a String-to-Boolean map, so the caller
     * reads the flag it needs by key.
     */
    @FormUrlEncoded
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/auth/check-register")
    fun checkRegister(@Field("mobile") mobile: String): Observable<ResponseData<Map<String, Boolean>>>


    /**
     * Unlike getCode, no mobile number is sent here; the form body holds only the type field.
     */
    @FormUrlEncoded
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/sms/send-code-login")
    fun getCodeWithLogin(@Field("type") type: String): Observable<ResponseData<Map<String, String>>>


    /**
     * All five parameters are non-null Strings, so Retrofit always writes each field into the
     * form, even when a value is empty.
     */
    @FormUrlEncoded
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/sms/send-code-with-afs")
    fun getCode(@Field("mobile") mobile: String, @Field("type") type: String
                , @Field("sessionId") sessionId: String, @Field("sig") sig: String
                , @Field("token") token: String): Observable<ResponseData<Map<String, String>>>


    @FormUrlEncoded
    @Headers(
            "Domain-Name: user_center"
    )
    @POST
    fun checkVerifyCode(@Url url: String, @Field("mobile") mobile: String
                        , @Field("type") type: String, @Field("code") code: String): Observable<ResponseData<Map<String, String>>>


    /**
     * mobile, password, code, loginToken and type are all required, so a caller using only one of
     * these ways to log in must still pass the other values; cityLogin defaults to UserManager's
     * curCityId.
     */
    @FormUrlEncoded
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/auth/login")
    fun login(@Field("mobile") mobile: String, @Field("password") password: String
              , @Field("code") code: String, @Field("loginToken") loginToken: String
              , @Field("type") type: String, @Field("cityLogin") cityLogin: Int = UserManager.getInstance().curCityId): Observable<ResponseData<UserInfo>>


    /**
     * As in login, cityLogin falls back to the current city id when left out, and the reply is
     * parsed as UserInfo.
     */
    @FormUrlEncoded
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/auth/forget-password")
    fun forgetPassword(@Field("mobile") mobile: String
                       , @Field("password") password: String, @Field("validToken") validToken: String
                       , @Field("cityLogin") cityLogin: Int = UserManager.getInstance().curCityId): Observable<ResponseData<UserInfo>>


    /**
     * The answer comes back as a String-to-Boolean map rather than as a typed object.
     */
    @GET("/platform/users/face/available")
    fun checkeFaceAvailable(): Observable<ResponseData<Map<String, Boolean>>>

    /**
     * Both images are String form fields, so the caller has to turn them into text before calling.
     */
    @FormUrlEncoded
    @POST("/platform/users/face/open")
    fun openFace(@Field("faceImage") faceImage: String, @Field("userFace") userFace: String): Observable<ResponseData<Face>>


    @POST("/platform/users/face/close")
    fun closeFace(): Observable<ResponseData<Face>>

    /**
     * maskImageData defaults to an empty string, so a caller with no mask image still sends the
     * field, with an empty value.
     */
    @FormUrlEncoded
    @POST("/platform/users/temperature/update-face")
    fun faceInfoUpdate(@Field("imageData") imageData: String, @Field("maskImageData") maskImageData: String = ""): Observable<ResponseData<Any>>

    @GET("/platform/users/temperature/check")
    fun checkUserRealInfo(): Observable<ResponseData<RealNameInfo>>

    /**
     * This overload is chosen when the fifth argument is the Int isUseFace, and it posts to the
     * user_center realname path. The overload below, whose fifth argument is the String
     * maskImageData, posts to bind-face with no Domain-Name header, so the argument type alone
     * picks the endpoint.
     */
    @FormUrlEncoded
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/realname")
    fun typeInRealNameInfo(@Field("certName") certName: String, @Field("certNo") certNo: String
                           , @Field("address") address: String, @Field("imageData") imageData: String,
                           @Field("isUseFace") isUseFace: Int): Observable<ResponseData<Any>>

    /**
     * Chosen when the fifth argument is a String; the form carries maskImageData in place of
     * isUseFace.
     */
    @FormUrlEncoded
    @POST("/platform/users/temperature/bind-face")
    fun typeInRealNameInfo(@Field("certName") certName: String, @Field("certNo") certNo: String
                           , @Field("address") address: String, @Field("imageData") imageData: String,
                           @Field("maskImageData") maskImageData: String): Observable<ResponseData<Any>>

    /**
     * Sends orderNo, lineNo and stationNo as form fields and parses the reply as JourneyComplete.
     */
    @FormUrlEncoded
    @POST(
            "/platform/orders/actualizar"
    )
    fun completeJourney(@Field("orderNo") orderNo: String, @Field("lineNo") lineNo: String,
                        @Field("stationNo") stationNo: String): Observable<ResponseData<JourneyComplete>>


    /**
     * Paging uses the page and pageSize query pair, with the result wrapped in PageData; the home
     * information and invoice lists page the same way.
     */
    @GET("/platform/orders/trip/index")
    fun getJourneys(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Observable<ResponseData<PageData<Journey>>>


    @GET(
            "/platform/orders/trip/show"
    )
    fun getJourneyDetails(@Query("orderNo") orderNo: String): Observable<ResponseData<JourneyDetails>>


    /**
     * Returns the same JourneyDetails type as getJourneyDetails, but the query also names the in
     * and out stations.
     */
    @GET("/platform/orders/repair-info")
    fun getJourneyCompleteInfo(@Query("orderNo") orderNo: String, @Query("inStationNo") inStationNo: String
                               , @Query("outStationNo") outStationNo: String): Observable<ResponseData<JourneyDetails>>


    /**
     * The result is one PayMethod object, not a List.
     */
    @GET("/platform/users/payaccount/list")
    fun getPayAccounts(): Observable<ResponseData<PayMethod>>

    /**
     * The Kotlin parameter is named id, but its value travels as the payMethod form field.
     */
    @FormUrlEncoded
    @POST("/platform/users/payaccount/change")
    fun changeDefaultPayMethod(@Field("payMethod") id: String): Observable<ResponseData<Any>>

    /**
     * Each subscription sends a new POST with payMethod and channelNo, and the reply is parsed as
     * QrCodeSeed.
     */
    @FormUrlEncoded
    @POST("/platform/users/qrcode/seed")
    fun getQrCodeContent(@Field("payMethod") payMethod: String, @Field("channelNo") channelNo: String): Observable<ResponseData<QrCodeSeed>>

    /**
     * Only the password is sent here; setNewPassWord below also sends validToken.
     */
    @FormUrlEncoded
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/auth/set-password")
    fun setPassWord(@Field("password") password: String): Observable<ResponseData<Map<String, String>>>

    @FormUrlEncoded
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/auth/change-password")
    fun setNewPassWord(@Field("password") password: String, @Field("validToken") validToken: String): Observable<ResponseData<Map<String, String>>>


    /**
     * The three payaccount calls from here take payAccountId as a query and return PayAccount
     * values keyed by String; delete-contract and cancel-delete-contract also use GET, so none of
     * them carries a body.
     */
    @GET("/platform/users/payaccount/detail")
    fun getPaymentMethodDetail(@Query("payAccountId") payAccountId: String): Observable<ResponseData<Map<String, PayAccount>>>


    @GET("/platform/users/payaccount/delete-contract")
    fun releasePayMethod(@Query("payAccountId") payAccountId: String): Observable<ResponseData<Map<String, PayAccount>>>


    @GET("/platform/users/payaccount/cancel-delete-contract")
    fun cancelReleasePayMethod(@Query("payAccountId") payAccountId: String): Observable<ResponseData<Map<String, PayAccount>>>


    /**
     * certType is sent as the string "0" unless the caller passes another value; this call goes to
     * the users path with no Domain-Name header, unlike the user_center realname call.
     */
    @FormUrlEncoded
    @POST("/platform/users/user/set-user-realname")
    fun setUserRealName(@Field("certName") certName: String, @Field("certNo") certNo: String, @Field("certType") certType: String = "0"): Observable<ResponseData<UserInfo>>

    /**
     * A GET with no parameters whose data is parsed as Any, so no typed payload is read from it.
     */
    @GET("/platform/base/wallet/pay-arrears")
    fun payArrears(): Observable<ResponseData<Any>>

    /**
     * Posts wechatToken and openId as form fields and parses the reply as UserInfo.
     */
    @FormUrlEncoded
    @POST("/platform/contract/tenpay/appcallback")
    fun postWxUserInfo(@Field("wechatToken") wechatToken: String, @Field("openId") openId: String): Observable<ResponseData<UserInfo>>

    @GET("/platform/contract/tenpay/appdebtUrl")
    fun getTenPayPara(@Query("openId") openId: String): Observable<ResponseData<Map<String, String>>>

    @GET("/platform/contract/tenpay/entrusturl")
    fun getWXPaySignPara(): Observable<ResponseData<Map<String, String>>>


    @GET("/platform/op/api/banners")
    fun getHomeBanners(@Query("type") type: Int): Observable<ResponseData<HomeBanners>>


    @GET("/platform/op/api/notices")
    fun getHomeNotices(): Observable<ResponseData<HomeNotices>>

    @GET("/platform/op/api/informations")
    fun getHomeInformations(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Observable<ResponseData<PageData<HomeInformation>>>

    /**
     * The fare reply is an untyped String-to-Any map, so its values need casting when they are
     * read.
     */
    @GET("/platform/orders/cal-ticket-rate")
    fun getTitckePrice(@Query("inStationNo") inStationNo: String, @Query("outStationNo") outStationNo: String): Observable<ResponseData<Map<String, Any>>>


    /**
     * cityLogin travels as a query value; when it is left out, Kotlin fills it with curCityId at
     * the moment of the call.
     */
    @Headers(
            "Domain-Name: user_center"
    )
    @GET("/platform/usercenter/user/info")
    fun getUserInfo(@Query("cityLogin") cityLogin: Int = UserManager.getInstance().curCityId): Observable<ResponseData<UserInfo>>


    /**
     * The QiniuTokenBody object is serialized by the converter on the Retrofit instance rather
     * than sent as form fields.
     */
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/qiniu/token")
    fun getQiniuToken(@Body body: QiniuTokenBody): Observable<ResponseData<QiniuToken>>


    @POST("/platform/op/api/feedbacks")
    fun getProposal(@Body body: ProposalBody): Observable<ResponseData<Any>>

    @Headers(
            "Domain-Name: user_center"
    )
    @GET("/platform/usercenter/app/config")
    fun getAppConfig(): Observable<ResponseData<AppConfigData>>

    @GET
    fun getStationInfos(@Url url: String): Observable<ResponseData<ArrayList<MetroLineInfo>>>

    @GET("/platform/usercenter/user/destroy-account-check")
    @Headers(
            "Domain-Name: user_center"
    )
    fun getCloseAccountState(): Observable<ResponseData<PageData<Map<String, Any>>>>


    /**
     * Sends certNo and note as form fields and parses the reply as Any.
     */
    @FormUrlEncoded
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/user/destroy-account-confirm")
    fun closeAccount(@Field("certNo") certNo: String, @Field("note") note: String): Observable<ResponseData<Any>>

    /**
     *       商家信息获取
     *-------------------------------------------------------------------------------
     */
    @Headers(
            "Domain-Name: user_center"
    )
    @POST("/platform/usercenter/mall/user-sign")
    fun getMallUserSign(): Observable<ResponseData<Map<String, String>>>

    @Headers(
            "Domain-Name: user_center"
    )
    /**
     * Takes a raw OkHttp RequestBody, so the caller sets the content type and bytes itself and no
     * converter runs.
     */
    @POST("/platform/usercenter/mall/params-sign")
    fun getMallParmsSign(@Body body: RequestBody): Observable<ResponseData<MallParamsData>>

    /**
     * resolution defaults to the string "1440x2880" when the caller leaves it out.
     */
    @GET("/platform/op/api/ad/start_page")
    fun getAds(@Query("resolution") resolution: String = "1440x2880"): Observable<ResponseData<PageData<Ads>>>


    /**
     * The mallOps and mall calls from here through mallLogin parse the MallResponseData wrapper;
     * the native mall calls further down use ResponseData even under the mall header.
     */
    @Headers(
            "Domain-Name: mallOps"
    )
    @GET("/admin/ops_configuration_item")
    fun getMallConfig(@Query("type") type: String): Observable<MallResponseData<MallConfigData>>


    @Headers(
            "Domain-Name: mallOps"
    )
    @GET("/admin/ops_banner/appBanner")
    fun getDisCountBannData(@Query("locationId") locationId: String): Observable<MallResponseData<DisCountBanner>>


    @Headers(
            "Domain-Name: mall"
    )
    @GET("/mall/product/productFeaturedCategory/all")
    fun getDisCountTab(): Observable<MallResponseData<List<Data>>>


    @Headers(
            "Domain-Name: mallOps"
    )
    /**
     * Like getDiscountPrince below, this call reuses MallConfigData as its result type, just as
     * getMallConfig does.
     */
    @GET("/discount/cash_account/total")
    fun getCarRide(): Observable<MallResponseData<MallConfigData>>

    @Headers(
            "Domain-Name: mallOps"
    )
    @GET("/discount/discount/total")
    fun getDiscountPrince(): Observable<MallResponseData<MallConfigData>>

    @Headers(
            "Domain-Name: mall"
    )
    /**
     * page and size are sent as String queries. size defaults to "10" but id comes after it with
     * no default, so a caller that omits size must pass id by name.
     */
    @GET("/mall/product/productFeaturedCategory/getByType")
    fun getProductDetailsByType(@Query("type") type: String, @Query("page") page: String, @Query("size") size: String = "10", @Query("id") id: String): Observable<MallResponseData<ProductDetailsData>>

    @Headers(
            "Domain-Name: mall"
    )
    @GET("/mall/product/share")
    fun getShareData(@Query("shareId") shareId: Int): Observable<MallResponseData<ShareData>>

    @Headers(
            "Domain-Name: mallOps"
    )
    /**
     * Posts MallLoginRequestBody through the converter and parses the MallLoginResout reply.
     */
    @POST("/admin/ops/login/v1")
    fun mallLogin(@Body body: MallLoginRequestBody): Observable<MallResponseData<MallLoginResout>>

    /**
     * The invoice paths have no leading slash, so Retrofit resolves them against the base URL's
     * path, while the "/platform" paths replace that path. The two forms give the same URL only
     * when the base URL's path is the root.
     */
    @GET("platform/orders/invoice/history")
    fun getInvoiceHistoryList(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Observable<ResponseData<InvoiceHistoryRep>>

    /**
     * The all value goes as a query here and as a form field in invoice.
     */
    @GET("platform/orders/invoice/trip-list")
    fun getInvoiceJourneyList(@Query("page") page: Int, @Query("pageSize") pageSize: Int, @Query("all") all: Int): Observable<ResponseData<InvoiceJourneyRep>>

    @GET("platform/orders/invoice/history_title")
    fun getInvoiceHistoryTitle(): Observable<ResponseData<PageData<InvoiceHistoryTitle>>>

    /**
     * Retrofit puts the Int id into the {id} segment, URL-encoded, before it resolves the path.
     */
    @GET("platform/orders/invoice/history/{id}")
    fun getInvoiceDetail(@Path("id") id: Int): Observable<ResponseData<InvoiceDetail>>

    @GET("platform/orders/invoice/history/trip/{id}")
    fun getInvoiceDetailList(@Path("id") id: Int, @Query("page") page: Int, @Query("pageSize") pageSize: Int): Observable<ResponseData<InvoiceJourneyRep>>

    @GET("platform/orders/invoice/history/info/{id}")
    fun getInvoiceDetailCompany(@Path("id") id: Int): Observable<ResponseData<PageData<InvoiceCompany>>>

    @GET("platform/orders/invoice/status")
    fun getInvoiceStatus(): Observable<ResponseData<Map<String, Boolean>>>


    /**
     * Every buyer field is a non-null String and is sent even when empty. orderNos is one String,
     * so any list of order numbers has to be packed into that single value by the caller.
     */
    @FormUrlEncoded
    @POST("platform/orders/invoice/order")
    fun invoice(@Field("buyerType") buyerType: String, @Field("buyerName") buyerName: String,
                @Field("buyerTaxNum") buyerTaxNum: String, @Field("buyerAddress") buyerAddress: String,
                @Field("buyerTel") buyerTel: String, @Field("buyerAccountBank") buyerAccountBank: String,
                @Field("buyerAccountNo") buyerAccountNo: String, @Field("pushMode") pushMode: String,
                @Field("buyerEmail") buyerEmail: String, @Field("buyerPhone") buyerPhone: String,
                @Field("orderNos") orderNos: String, @Field("all") all: Int): Observable<ResponseData<Any>>

    /**
     * Takes the same buyer fields as invoice, but targets an earlier invoice through historyId in
     * place of orderNos and all.
     */
    @FormUrlEncoded
    @POST("platform/orders/invoice/re-order")
    fun reInvoice(@Field("buyerType") buyerType: String, @Field("buyerName") buyerName: String,
                  @Field("buyerTaxNum") buyerTaxNum: String, @Field("buyerAddress") buyerAddress: String,
                  @Field("buyerTel") buyerTel: String, @Field("buyerAccountBank") buyerAccountBank: String,
                  @Field("buyerAccountNo") buyerAccountNo: String, @Field("pushMode") pushMode: String,
                  @Field("buyerEmail") buyerEmail: String, @Field("buyerPhone") buyerPhone: String,
                  @Field("historyId") historyId: Int): Observable<ResponseData<Any>>

    /* 商城（原生页面）==================== */

    @Headers("Domain-Name: mall")
    @GET("/mall/api/address/list")
    fun getAddressList(@Query("userId") userId: String, @Query("start") start: Int): Observable<ResponseData<AddressList>>

    /**
     * Looks an address up by id alone, while the list, default and remove calls also take userId.
     */
    @Headers("Domain-Name: mall")
    @GET("/mall/api/address/detail")
    fun getAddressDetail(@Query("id") id: String): Observable<ResponseData<Address>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/address/default")
    fun getDefaultAddress(@Query("userId") userId: String): Observable<ResponseData<Address>>

    /**
     * The add and update calls both post a whole Address through the converter; only the path
     * separates a new address from a changed one.
     */
    @Headers("Domain-Name: mall")
    @POST("/mall/api/address/add")
    fun addNewAddr(@Body address: Address): Observable<ResponseData<Any>>

    @Headers("Domain-Name: mall")
    @POST("/mall/api/address/update")
    fun updateAddr(@Body address: Address): Observable<ResponseData<Any>>

    @Headers("Domain-Name: mall")
    @FormUrlEncoded
    @POST("/mall/api/address/remove")
    fun removeAddr(@Field("id") id: String, @Field("userId") userId: String): Observable<ResponseData<Any>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/area/provinces")
    fun getProvince(): Observable<ResponseData<ArrayList<Area>>>

    /**
     * Takes one parentId query per call, so each lower area level is fetched one parent at a time.
     */
    @Headers("Domain-Name: mall")
    @GET("/mall/api/area/children")
    fun getSubArea(@Query("parentId") parentId: String): Observable<ResponseData<ArrayList<Area>>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/banner/list")
    fun getMallBanners(): Observable<ResponseData<List<Banner>>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/category/tree")
    fun getCategories(): Observable<ResponseData<List<Categories>>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/category/tabs")
    fun getCategoryTabs(): Observable<ResponseData<List<GoodsCategoryTab>>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/award-day/tabs")
    fun getAwardDayTabs(): Observable<ResponseData<List<AwardDayTab>>>

    /**
     * Returns the filter tabs for one dayId; refreshBrandsCategories below narrows them with a
     * code and a type.
     */
    @Headers("Domain-Name: mall")
    @GET("/mall/api/award-day/filter")
    fun getBrandsCategories(@Query("dayId") dayId: String): Observable<ResponseData<GoodsFilterTabs>>

    /**
     * type 0：按品牌 code 收窄分类；其他：按分类 code 收窄品牌
     */
    @Headers("Domain-Name: mall")
    @GET("/mall/api/award-day/filter/refresh")
    fun refreshBrandsCategories(@Query("code") code: String, @Query("dayId") dayId: String, @Query("type") type: Int): Observable<ResponseData<GoodsFilterTabs>>

    /**
     * type 为 [org.bridato.zhx.mall.data.ClassifyType] 的值，value 为天数或分类的 id
     */
    @Headers("Domain-Name: mall")
    @GET("/mall/api/goods/list")
    fun getGoodsList(@Query("type") type: Int, @Query("value") value: String, @Query("page") page: Int): Observable<ResponseData<GoodsList>>

    /**
     * The filters go in the request body while page travels as a query, so the caller has to set
     * both.
     */
    @Headers("Domain-Name: mall")
    @POST("/mall/api/goods/by-day")
    fun getDaysGoodsList(@Body body: DaysGoodsFilterParams, @Query("page") page: Int): Observable<ResponseData<GoodsList>>

    @Headers("Domain-Name: mall")
    @POST("/mall/api/goods/by-category")
    fun getCategoriesGoodsList(@Body body: CategoriesGoodsFilterParams, @Query("page") page: Int): Observable<ResponseData<GoodsList>>

    /**
     * Reuses CategoriesGoodsFilterParams as its body, as getCategoriesGoodsList does, but posts to
     * the by-merchant path.
     */
    @Headers("Domain-Name: mall")
    @POST("/mall/api/goods/by-merchant")
    fun getMerchantGoodsList(@Body body: CategoriesGoodsFilterParams, @Query("page") page: Int): Observable<ResponseData<GoodsList>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/merchant/info")
    fun getMerchantBaseInfo(@Query("merchantCode") merchantCode: String): Observable<ResponseData<MerchantBase>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/merchant/categories")
    fun getMerchantCategories(@Query("merchantCode") merchantCode: String): Observable<ResponseData<List<MerchantCategory>>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/merchant/filter")
    fun getGoodsFilterTabsByMerchantCode(@Query("merchantCode") merchantCode: String): Observable<ResponseData<GoodsFilterTabs>>

    /**
     * categoryCode, categoryLevel and merchantCode are all required queries, and categoryLevel is
     * an Int.
     */
    @Headers("Domain-Name: mall")
    @GET("/mall/api/merchant/brands")
    fun getMerchantBrandByCategory(@Query("categoryCode") categoryCode: String, @Query("categoryLevel") categoryLevel: Int, @Query("merchantCode") merchantCode: String): Observable<ResponseData<ArrayList<BrandSet>>>

    /**
     * type 0：按品牌 code 收窄分类；其他：按分类 code 收窄品牌
     */
    @Headers("Domain-Name: mall")
    @GET("/mall/api/merchant/filter/refresh")
    fun refreshMerchantBrandsCategories(@Query("code") code: String, @Query("merchantCode") merchantCode: String, @Query("type") type: Int): Observable<ResponseData<GoodsFilterTabs>>

    /**
     * Returns OrderCreateResult; requestPay below posts a separate PaymentRequest, so creating and
     * paying an order take two calls.
     */
    @Headers("Domain-Name: mall")
    @POST("/mall/api/order/create")
    fun createOrder(@Body body: OrderCreateBody): Observable<ResponseData<OrderCreateResult>>

    @Headers("Domain-Name: mall")
    @POST("/mall/api/order/pay")
    fun requestPay(@Body body: PaymentRequest): Observable<ResponseData<OrderPaymentReqResult>>

    /**
     * start 为页码（从 1 开始），limit 为每页条数
     */
    @Headers("Domain-Name: mall")
    @POST("/mall/api/order/list")
    fun getOrders(@Body body: OrdersQueryBody, @Query("start") start: Int, @Query("limit") limit: Int): Observable<ResponseData<OrderList>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/order/detail")
    fun getOrderDetail(@Query("orderCode") orderCode: String): Observable<ResponseData<OrderDetail>>

    /**
     * The reply data is read as a String, unlike the Any used by confirmOrderReceive.
     */
    @Headers("Domain-Name: mall")
    @FormUrlEncoded
    @POST("/mall/api/order/delete")
    fun deleteOrder(@Field("orderCode") orderCode: String): Observable<ResponseData<String>>

    @Headers("Domain-Name: mall")
    @FormUrlEncoded
    @POST("/mall/api/order/receive")
    fun confirmOrderReceive(@Field("orderCode") orderCode: String): Observable<ResponseData<Any>>

    /**
     * Posts OrderCommentBody through the converter and parses the reply as Any.
     */
    @Headers("Domain-Name: mall")
    @POST("/mall/api/order/comment")
    fun submitGrade(@Body body: OrderCommentBody): Observable<ResponseData<Any>>

    /**
     * Returns a single UserMetroCard, while getFreeCardList returns an ArrayList of MetroCard.
     */
    @Headers("Domain-Name: mall")
    @GET("/mall/api/ride-card/effective")
    fun getEffectiveCard(): Observable<ResponseData<UserMetroCard>>

    @Headers("Domain-Name: mall")
    @GET("/mall/api/ride-card/list")
    fun getFreeCardList(): Observable<ResponseData<ArrayList<MetroCard>>>

    /**
     * The data is parsed as a Float.
     */
    @Headers("Domain-Name: mall")
    @GET("/mall/api/ride-card/score")
    fun getAvailableScoreDay(): Observable<ResponseData<Float>>

    /**
     * Posts a FreeDayExchangeBody and, like getAvailableScoreDay, parses the reply data as a
     * Float.
     */
    @Headers("Domain-Name: mall")
    @POST("/mall/api/ride-card/exchange")
    fun getExchangeCard(@Body body: FreeDayExchangeBody): Observable<ResponseData<Float>>
}
