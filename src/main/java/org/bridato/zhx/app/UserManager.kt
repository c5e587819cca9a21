/*
 * Keeps the signed-in user, payment accounts, city list and current city in companion fields
 * shared by one lazily created singleton. At construction it loads payment accounts and the user
 * from the database asynchronously, and loads the cities and mall sign from SpHelper
 * synchronously. Updates change memory at once and then write to the database on an RxJava io
 * worker, so memory can run ahead of storage. Real-name details stay AES-encrypted in the user
 * record and are decrypted again on every call that needs them. Picking a city resets the payment
 * accounts and broadcasts a change event, and logOut clears user, payment and token state but
 * keeps the cities.
 */
package org.bridato.zhx.app

import android.text.TextUtils
import android.util.Base64
import cn.jpush.android.api.JPushInterface
import org.bridato.zhx.BuildConfig
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.nio.charset.Charset
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bridato.zhx.data.City
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.db.AppDatabase
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.utils.JsonUtil

class UserManager private constructor() {
    //初始化-->查询所有支付方式，读取缓存的城市，读取数据库用户，读取商城签名

    companion object {
        /**
         * Event key that updateCities posts on, with a Pair of true and the chosen list index.
         */
        const val CHANGE_ENV = "changeEnv"

        const val mTag = "db"
        @JvmField
        val instance = UserManagerHolder.userManager

        fun getInstance() = instance

        /**
         * Companion fields, so every reference to UserManager sees the same state; all are null
         * until loaded or set.
         */
        var mUserInfo: UserInfo? = null
        var mPayAccounts: ArrayList<PayAccount>? = null
        var mCities: ArrayList<City>? = null
        var mCurCity: City? = null
        var mRealInfo: Map<String, String>? = null//用户实名信息
        /**
         * Plaintext JSON produced by decryptUserInfo; it is overwritten on each decrypt and
         * cleared by logOut.
         */
        var mRealInfoStr: String? = null
        var mMallSign: String? = null
    }

    fun getUser() = mUserInfo

    // 属性写法，与下面的 getXxx() 同值
    val user: UserInfo? @JvmName("user") get() = getUser()
    val plat: String @JvmName("plat") get() = getPlat()
    val location: String @JvmName("location") get() = getLocation()
    val userId: String @JvmName("userId") get() = getUserId()
    val loginInfo: UserInfo? @JvmName("loginInfo") get() = getLoginInfo()
    val appToken: String? @JvmName("appToken") get() = getAppToken()
    val isIdCard: Boolean @JvmName("isIdCardValue") get() = isIdCard()
    val userRealInfoMap: Map<String, String>? @JvmName("userRealInfoMap") get() = getUserRealInfoMap()
    val userRealInfoStr: String? @JvmName("userRealInfoStr") get() = getUserRealInfoStr()
    val defaultPayAccount: PayAccount? @JvmName("defaultPayAccount") get() = getDefaultPayAccount()
    val defaultPaymentMethod: String @JvmName("defaultPaymentMethod") get() = getDefaultPaymentMethod()
    val currentCityStatus: Boolean @JvmName("currentCityStatus") get() = getCurrentCityStatus()
    val curCityUrl: String @JvmName("curCityUrl") get() = getCurCityUrl()
    val curCityId: Int @JvmName("curCityId") get() = getCurCityId()

    /**
     * Lets getUserInfo adopt only the first user it receives, so a later emission cannot overwrite
     * a user set by updateUserInfo.
     */
    private var mIsInit = true

    /**
     * The pay-account and user loads are asynchronous, so mPayAccounts and mUserInfo may still be
     * null right after construction; the cities and mall sign are set before init returns.
     */
    init {
        getPayAccounts()
        getCurCityFromSp()
        getUserInfo()
        getMallSign()
    }

    /**
     * Unlike the no-argument overload, this returns null when no account is active instead of
     * falling back to the first account. For example, with two inactive accounts it gives null.
     */
    fun getDefaultPayAccount(mPayAccounts: ArrayList<PayAccount>?) : PayAccount? {
        mPayAccounts?.let {
            if (it.isEmpty()) return null

            val defaultPayAccount = it.firstOrNull {
                it.active
            }

            return (defaultPayAccount == null).thenWithReturn {
                null
            }.elseWithReturn {
                defaultPayAccount
            }
        }

        return null
    }

    internal fun appDataBase() = AppDatabase.getInstance(ZApplication.getInstance())

    private fun getUserInfo() {
        appDataBase().userDao()
            .getUser()
            .transformThread()
            .subscribe(Consumer {
                "UserManager 数据库获取的用户:$it".logI(mTag)
                // Only the first row is kept; after that mIsInit is false, so any later rows or
                // re-emissions are ignored.
                for (user in it) {
                    if (mIsInit) {
                        mUserInfo = user
                        mIsInit = false
                    }
                }
            })
    }

    /**
     * When there is no user, certDetail.toString() yields "null", which does not decrypt, so the
     * cipher throws. Both callers catch that and return null.
     */
    private fun decryptUserInfo() {
        //解密实名信息
        mUserInfo?.certDetail.toString().let { message ->

            val keyBytes = "YOUR_AES_KEY_16B".toByteArray(Charset.forName("ASCII"))
            val key: Key = SecretKeySpec(keyBytes, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // The key and IV bytes match those used in encrypt, so text produced there decrypts
            // here.
            val iv = "YOUR_AES_IV_16B_".toByteArray()
            val paramSpec = IvParameterSpec(iv)
            cipher.init(Cipher.DECRYPT_MODE, key, paramSpec)
            val result = cipher.doFinal(Base64.decode(message, Base64.DEFAULT))
            mRealInfoStr = String(result, Charset.forName("utf-8"))
            mRealInfoStr.logI("mRealInfo")
        }
    }

    private fun getMallSign() {
        mMallSign = SpHelper.instance.mallSign
    }

    private fun getPayAccounts() {
        appDataBase().payAccountDao().getAllPayAccount()
            .transformThread()
            .subscribe(Consumer {
                mPayAccounts = ArrayList(it)
            })
    }

    fun getPlat(): String {
        // A current city id of 0, which is also the value when no city is set, selects the first
        // name; every other id selects the second.
        return if (getCurCityId() == 0) "zhxXn" else "zhx"
    }

    fun getLocation(): String {
        // Returns a fixed string for city ids 0 and 1 and an empty string for any other id.
        when (getCurCityId()) {
            0 -> return "13786027130880"
            1 -> return "13849205932032"
            else -> return ""
        }
    }

    private fun isOnlyOneCity(): Boolean {
        // A null city list counts as a single city, so callers index the first entry in that case.
        return (mCities?.size ?: 1) == 1
    }

    fun hasLogin(): Boolean {
        // Either an in-memory token or a stored token is enough, so logOut must clear both before
        // this returns false.
        return (mUserInfo != null && !mUserInfo!!.token.isNullOrEmpty()) || SpHelper.instance.token.isNotEmpty()
    }

    fun getUserId(): String = (mUserInfo != null).thenWithReturn {
        mUserInfo?.id.toString()
    }.elseWithReturn {
        ""
    }

    fun getLoginInfo(): UserInfo? = mUserInfo

    fun getAppToken() = mUserInfo?.token

    fun isIdCard(): Boolean {
        val realInfo = getUserRealInfoMap()

        // Decrypts and parses the real-name data on every call; any decrypt failure gives a null
        // map here.
        return realInfo?.get("certType") == "0".elseWithReturn {
            true
        }
    }

    fun getNotImpressionName(): String {
        var name = ""
        val realInfo = getUserRealInfoMap()
        realInfo?.let {
            it["certName"]?.let { nameStr ->
                name = when {
                    // Masks the stored name: "AB" becomes "A*", and "ABCD" becomes "A*D". Any
                    // longer name keeps only its first and last characters around one star, and
                    // names shorter than two characters give "".
                    nameStr.length == 2 -> {
                        nameStr.substring(0, 1) + "*"
                    }
                    nameStr.length > 2 -> {
                        nameStr.substring(0, 1) + "*" + nameStr
                            .substring(nameStr.length - 1, nameStr.length)
                    }
                    else -> {
                        ""
                    }
                }
            }
        }

        return name
    }

    /**
     * Decrypts on every call and caches the parsed result in mRealInfo. An empty plaintext gives
     * null, and any decrypt or JSON error is logged and also gives null.
     */
    fun getUserRealInfoMap(): Map<String, String>? {
        return try {
            decryptUserInfo()
            if (TextUtils.isEmpty(mRealInfoStr)) null else {
                mRealInfo = JsonUtil.getInstance()
                    .gson().fromJson<Map<String, String>>(mRealInfoStr, Map::class.java)
                "用户实名信息:$mRealInfo".logI("ccb")
                mRealInfo!!
            }
        } catch (e: Exception) {
            "解密错误:${e.message}".logI("decrypt")
            null
        }
    }

    fun getUserRealInfoStr(): String? {
        return try {
            decryptUserInfo()
            mRealInfoStr
        } catch (e: Exception) {
            "解密错误:${e.message}".logI("decrypt")
            null
        }
    }

    /**
     * Memory is updated synchronously, so readers see the new user before the database write on
     * the io worker finishes.
     */
    fun updateUserInfo(userInfo: UserInfo) {
        "UserManager 更新用户信息:$userInfo".logI()
        mUserInfo = userInfo
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            insertUserInfo(userInfo)
            worker.dispose()
        }
    }

    internal fun insertUserInfo(userInfo: UserInfo) {
        val userDao = appDataBase().userDao()
        // A user without a token clears the table first, so the stored user is then the token-less
        // one only.
        if (userInfo.token.isNullOrEmpty()) {
            userDao.deleteAll()
        }
        // The insert is subscribed here without a scheduler; errors are only printed.
        userDao.insertUser(userInfo)
            .subscribe({
            }, {
                it.printStackTrace()
            })
    }

    fun hasOpenScanFacePay(): Boolean {
        // Face pay counts as open only when a user is loaded and at least one payment account
        // exists; after that it depends on faceTag.
        if (mUserInfo != null && mPayAccounts != null && !mPayAccounts!!.isEmpty()) {
            return mUserInfo!!.faceTag
        }
        return false
    }

    fun updatePayAccountsAsync(payAccount: ArrayList<PayAccount>?) {
        "UserManager 更新支付方式:$payAccount".logI()
        // The list is stored by reference, and a null list leaves the table empty after the
        // transaction.
        mPayAccounts = payAccount
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            val payAccountDao = appDataBase().payAccountDao()
            // one transaction, so observers of the table never see it emptied between the two
            appDataBase().runInTransaction {
                payAccountDao.deleteAll()
                payAccount?.let {
                    payAccountDao.insert(it)
                }
            }
            worker.dispose()
        }
    }

    fun updateCities(cityId: Int, forceChange: Boolean = false) {
        "UserManager    cityId  ${getCurCityId()}--------$cityId".logI()
        // Passing forceChange re-applies the same city, for example after the city list is
        // reloaded.
        if (getCurCityId() != cityId || forceChange) {
            // Payment accounts belong to a city, so they are dropped from memory here and from the
            // table on the io worker below.
            mPayAccounts = null

            mCities?.let {
                it.forEach { city ->
                    city.isCurCity = false
                }

                //只有一个城市时取第一个，如果有多个城市，用传进来的cityId
                it[if (isOnlyOneCity()) 0 else cityId].isCurCity = true
                mCurCity = it[if (isOnlyOneCity()) 0 else cityId]

                LiveEventBus.get().with(CHANGE_ENV).postValue(Pair(true, if (isOnlyOneCity()) 0 else cityId))

                SpHelper.instance.upateCities(Gson().toJson(it))

                try {
                    Schedulers.io().createWorker().apply {
                        schedule {
                            appDataBase().payAccountDao().deleteAll()
                            dispose()
                        }
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * Prefers the first active account and otherwise falls back to the first account. It returns
     * null only when the list is null or empty.
     */
    fun getDefaultPayAccount() : PayAccount? {
        mPayAccounts?.let {
            if (it.isEmpty()) return null

            val defaultPayAccount = it.firstOrNull {
                it.active
            }

            return (defaultPayAccount == null).thenWithReturn {
                mPayAccounts?.firstOrNull()
            }.elseWithReturn {
                defaultPayAccount
            }
        }

        return null
    }

    /**
     * Returns the first account whose payMethod equals the argument, or null.
     */
    fun getPayMethod(payMethod: String): PayAccount? {
        mPayAccounts?.let {
            if (it.isEmpty()) return null
            return it.firstOrNull {
                it.payMethod == payMethod
            }
        }

        return null
    }

    /**
     * Follows the same choice as getDefaultPayAccount() but returns only the method string, or ""
     * when there are no accounts.
     */
    fun getDefaultPaymentMethod(): String {
        mPayAccounts?.let {
            if (it.isEmpty()) return ""

            val activeAccount = it.firstOrNull {
                it.active
            }

            return (activeAccount == null).thenWithReturn {
                mPayAccounts!![0].payMethod
            }.elseWithReturn {
                activeAccount!!.payMethod
            }
        }

        return ""
    }


    fun hasPayMethods(): Boolean {
        "UserManager 是否有支付方式:$mPayAccounts".logI()
        // With a non-empty list, getDefaultPayAccount never returns null, so the result turns on
        // whether that account is locked.
        val hasPayAccoount = mPayAccounts != null && !mPayAccounts!!.isEmpty()

        return hasPayAccoount.thenWithReturn {
            val defaultPayAccount = getDefaultPayAccount()
            defaultPayAccount != null && !defaultPayAccount.locked
        }.elseWithReturn {
            false
        }
    }

    fun getCurCityFromSp(updateCache: Boolean = true): City? {
        var cityList: ArrayList<City>?
        try {
            cityList = Gson().fromJson(SpHelper.instance.getCities(), object : com.google.gson.reflect.TypeToken<ArrayList<City>>(){}.type)
            "UserManager     fromJson    $cityList".logI()
        } catch (e: Exception) {
            cityList = null
            e.printStackTrace()
            e.message.logI("解析异常")
        }

        // Unreadable or empty stored JSON falls back to the two built-in cities, whose URLs come
        // from BuildConfig.CITY_URLS.
        if (cityList == null || cityList.isEmpty()) {
            cityList = arrayListOf(City(0, "西安", BuildConfig.CITY_URLS[0], true), City(1, "哈尔滨", BuildConfig.CITY_URLS[1], true))
        }

        cityList?.let {
            if (updateCache) {
                mCities = it
            }

            if (it.isNotEmpty()) {
                // With more than one city, the result is the first one flagged current, or null
                // when none is flagged.
                val curCity = if (isOnlyOneCity()) {
                    mCities!![0]
                } else {
                    mCities!!.firstOrNull {
                        it.isCurCity
                    }
                }

                // Pass updateCache = false to read the stored current city without changing
                // mCities or mCurCity, as getCurrentCityStatus does.
                if (updateCache) {
                    mCurCity = curCity
                }
                return curCity
            }
        }

        return null
    }

    /**
     * Output uses Base64.DEFAULT, which adds line breaks, so a receiver must accept wrapped
     * Base64.
     */
    fun encrypt(content: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

        val keyBytes = "YOUR_AES_KEY_16B".toByteArray(Charset.forName("ASCII"))
        val key: Key = SecretKeySpec(keyBytes, "AES")
        val iv = "YOUR_AES_IV_16B_".toByteArray(charset = Charsets.UTF_8)
        val paramSpec = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec)

        val result = cipher.doFinal(content.toByteArray(Charsets.UTF_8))
        val base64Result = Base64.encodeToString(result, Base64.DEFAULT)
        "加密：${base64Result}".logI("decrypt:")
        return base64Result
    }

    fun getCurCityUrl(): String {
        // The fallback server URL has trailing '/' characters removed, but a city's baseUrl is
        // returned as stored.
        val baseUrl = mCurCity?.baseUrl ?: BuildConfig.SERVER_URL.trimEnd('/')
        baseUrl.logI("baseUrl---")

        return baseUrl
    }

    fun getCityById(cityId: Int): City? {
        mCities?.let {
            if (it.isEmpty()) return null
            return it.firstOrNull {
                it.code == cityId
            }.apply {
                mCurCity = this
            }
        }

        return null
    }

    fun getCurrentCityStatus(): Boolean {
        val curCityId = getCurCityId()

        // Compares the in-memory current city with the one saved in SpHelper, leaving the caches
        // untouched. It returns false when no stored city is found.
        getCurCityFromSp(false)?.let {
            return curCityId == it.code
        }

        return false
    }

    fun getCurCityId(): Int {
        // Returns 0 when no current city is set, which the callers then treat as the first city.
        return mCurCity?.code ?: 0
    }

    fun logOut() {
        "Usermanager logout-------".logI()
        //清空数据库
        try {
            // Database rows are removed on an io worker, while the memory fields below are cleared
            // at once. Cities, the current city and the mall sign are kept.
            val worker = Schedulers.io().createWorker()
            worker.schedule {
                appDataBase().userDao().deleteAll()
                appDataBase().payAccountDao().deleteAll()
                worker.dispose()
            }
        }catch (e: Exception) {}

        //清空内存
        mPayAccounts = null
        mUserInfo = null
        mRealInfo = null
        mRealInfoStr = null

        //清空登陆的token
        LiveEventBus.get().with("shouldRefresh").postValue(true)
        // Clearing the stored token is needed for hasLogin to return false.
        SpHelper.instance.saveToken("")
        SpHelper.instance.removeMallToken()

        //清空极光推送设置的userId
        JPushInterface.deleteAlias(ZApplication.getInstance(), 0)
    }

    /**
     * Holder object for the single instance; the constructor and its init block run the first time
     * the holder is accessed.
     */
    object UserManagerHolder { val userManager = UserManager() }
}
