/*
 * Keeps the app's small persistent settings (tokens, version numbers, timestamps, flags, device
 * id, home icons, city and H5 share data) in one private SharedPreferences file. Getters read a
 * key with a default. saveToken and saveH5ShareData write on the caller's thread, and every other
 * writer uses a fresh RxJava io worker that disposes itself after apply(). Several top-level
 * constants hold key strings that the class also spells out as literals, so a key renamed in one
 * place must change in the other. One instance exists, created through SpHolder and exposed as
 * instance or getInstance().
 */
package org.bridato.zhx.app

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.schedulers.Schedulers

const val LIVE_VERSION = "liveVersion"
const val IS_FIRST_INSTALL = "is_first_install"
const val TOKEN = "token"
const val COUNTDOWN = "countdown_time"
const val CHECK_NOTIFICATION_TIME = "check_notification_time"
const val DEVICE_ID = "device_id"
const val AGREEMENT_VERSION = "agreement_version"
const val CHECK_OPEN_FACE_DIALOG_TIME = "check_open_face_dialog_time"
const val OCR = "ocrVersion"
const val MALL_SIGN = "mall_sign"
const val HOME_ICONS = "home_icons"
const val IS_OPEN_SHOP = "is_open_shop"
const val CITY = "city"

class SpHelper private constructor() {
    /** 商城 **/
    private val mMallToken = "mall_token"

    /** SharedPreference文件名   **/
    private val extraSp = "extra"

    /**
     * Opened lazily on first use through ZApplication.instance, which must already be set by then.
     */
    private val mSp: SharedPreferences by lazy {
        ZApplication.instance.getSharedPreferences(extraSp,
            Context.MODE_PRIVATE)!!
    }

    val token: String
        get() = mSp.getString("token", "")!!

    /**
     * Unlike the other string getters, this keeps the nullable type for callers; a missing key
     * still yields "".
     */
    val mallToken: String?
        get() = mSp.getString(mMallToken, "")

    val mallSign: String
        get() = mSp.getString("mall_sign", "")!!

    val checkNotificationTime: Long
        get() = mSp.getLong("check_notification_time", 0)

    val checkOpenFaceDialogTime: Long
        get() = mSp.getLong("check_open_face_dialog_time", 0)

    val OCRVersion: Int
        get() = mSp.getInt("ocrVersion", 0)

    val liveVersion: Int
        get() = mSp.getInt("liveVersion", 0)

    /**
     * The default is -1, not 0, so a value never saved differs from a stored version 0.
     */
    val agreementVersionId: Int
        get() = mSp.getInt("agreement_version", -1)

    fun getH5ShareData(action: (type: Int,
            shareTitle: String,
            shareContent: String,
            imageUrl: String,
            shareUrl: String) -> Unit) {
        // A key that was never saved falls back to "", and type falls back to 0.
        action(
            mSp.getInt(h5_type, 0),
            mSp.getString(h5_shareTitle, "")!!,
            mSp.getString(h5_shareContent, "")!!,
            mSp.getString(h5_imageUrl, "")!!,
            mSp.getString(h5_shareUrl, "")!!
        )
    }

    /**
     * Defaults to true, so a fresh install reads as first until saveFirstLocate(false) has been
     * stored.
     */
    val firstLocate: Boolean
        get() = mSp.getBoolean("is_first_install", true)

    val openShop: Boolean
        get() = mSp.getBoolean("is_open_shop", false)

    val deviceId: String
        get() = mSp.getString("device_id", "")!!

    val homeIcons: String
        get() = mSp.getString("home_icons", "")!!

    fun updateMallSign(sign: String) {
        val sp = mSp
        // Each call takes a new worker from the io scheduler, runs the edit once on it and
        // disposes the worker at the end of the task. A read made before that task runs still
        // returns the old value.
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putString("mall_sign", sign)
            e.apply()
            worker.dispose()
        }
    }

    fun setMallToken(token: String) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putString(mMallToken, token)
            e.apply()
            worker.dispose()
        }
    }

    fun removeMallToken() {
        val sp = mSp
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            val e = sp.edit()
            e.remove(mMallToken)
            e.apply()
            worker.dispose()
        }
    }

    fun saveCheckNotificationTime(time: Long) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putLong("check_notification_time", time)
            e.apply()
            worker.dispose()
        }
    }

    /** 开通刷脸弹窗关闭（或处理）的时间，0 表示可再次弹出 **/
    fun saveCloseTime(time: Long) = saveCheckOpenFaceDialogTime(time)

    /**
     * The property firstLocate already compiles to a JVM getter named getFirstLocate(), so this
     * function needs another JVM name to avoid a clash; Java callers see it as firstLocateOf().
     */
    @JvmName("firstLocateOf")
    fun getFirstLocate() = firstLocate

    /**
     * Renamed for the same clash with the OCRVersion property's getter; Java callers use
     * ocrVersionOf().
     */
    @JvmName("ocrVersionOf")
    fun getOCRVersion() = OCRVersion

    fun saveCheckOpenFaceDialogTime(time: Long) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putLong("check_open_face_dialog_time", time)
            e.apply()
            worker.dispose()
        }
    }

    /** 其他： token相关 **/
    fun saveToken(token: String) {
        // Written at once (apply() stores to disk in the background): the request that follows a login reads it
        mSp.edit().putString("token", token).apply()
    }


    /**
     * Stores the given string under "city"; getCities reads it back, or "" if nothing was stored.
     */
    fun upateCities(env: String) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putString("city", env)
            e.apply()
            worker.dispose()
        }
    }

    /** 获取城市**/
    fun getCities(): String {
        return mSp.getString("city", "")!!
    }

    /** 其他： 第一次安装相关 **/
    fun saveFirstLocate(first: Boolean) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putBoolean("is_first_install", first)
            e.apply()
            worker.dispose()
        }
    }

    fun saveOpenShop(openShop: Boolean) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putBoolean("is_open_shop", openShop)
            e.apply()
            worker.dispose()
        }
    }

    /** 其他： saveDeviceId相关 **/
    fun saveDeviceId(deviceId: String) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putString("device_id", deviceId)
            e.apply()
            worker.dispose()
        }
    }

    /**
     * The single SpHelper is created when SpHolder is first accessed, which the companion's
     * instance field triggers.
     */
    object SpHolder {
        val holder = SpHelper()
    }

    /** 首页Icon **/
    fun saveHomeIcons(icons: String) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putString("home_icons", icons)
            e.apply()
            worker.dispose()
        }
    }

    fun saveOCRVersion(ocrVersion: Int) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putInt("ocrVersion", ocrVersion)
            e.apply()
            worker.dispose()
        }
    }

    fun saveLiveVersion(liveVersion: Int) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()

        worker.schedule {
            val e = sp.edit()
            e.putInt("liveVersion", liveVersion)
            e.apply()
            worker.dispose()
        }
    }

    fun saveAgreementVersionId(versionId: Int) {
        val sp = mSp
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            val e = sp.edit()
            e.putInt("agreement_version", versionId)
            e.apply()
            worker.dispose()
        }
    }

    companion object {
        /**
         * JvmField makes this a static field for Java callers; getInstance() returns the same
         * object.
         */
        @JvmField
        val instance: SpHelper = SpHolder.holder

        fun getInstance() = instance
    }

    /**  h5相关数据转存	**/
    fun saveH5ShareData(
        type: Int =0,
        shareTitle: String = "",
        shareContent: String = "",
        imageUrl: String = "",
        shareUrl: String = "") {
        val sp = mSp
        val ed = sp.edit()
        ed.putInt(h5_type, type)
        ed.putString(h5_shareTitle, shareTitle)
        ed.putString(h5_shareContent, shareContent)
        ed.putString(h5_imageUrl, imageUrl)
        ed.putString(h5_shareUrl, shareUrl)
        // All five values go through one editor, so they are applied together.
        ed.apply()
    }
    /**
     * These key fields are declared below the methods, but they are initialized during
     * construction, before any method can be called on the instance.
     */
    private val h5_type = "h5_type"
    private val h5_shareTitle = "h5_shareTitle"
    private val h5_shareContent = "h5_shareContent"
    private val h5_imageUrl = "h5_imageUrl"
    private val h5_shareUrl = "h5_shareUrl"
}
