/*
 * Uploads one local image to Qiniu cloud storage and reports the resulting address, or a failure,
 * through a callback. uploadImage chains three steps strictly in order: compress the file to JPEG
 * bytes, fetch an upload token from the app's API, then put the bytes under a time-based key. The
 * first two steps hand their results to the third only through locals set in the shared observer's
 * onNext, so the upload step must run last. One UploadManager, configured once in init from the
 * server address, serves every call through the shared instance.
 */
package org.bridato.zhx.app

import android.annotation.SuppressLint
import android.graphics.Bitmap

import android.net.Uri
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

import org.bridato.zhx.data.QiniuToken
import org.bridato.zhx.data.QiniuTokenBody
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.http.Api
import org.bridato.zhx.http.HttpRepository
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.image.ImageUtil

class QiNiuHelper {

    private val mImageUtil = ImageUtil()
    private val uploadManager: UploadManager

    companion object {
        const val QI_NIU_URL = "https://cdn.example/"

        @SuppressLint("StaticFieldLeak")
        @JvmField
        val instance = QiNiuHelper()

        fun getInstance() = instance
    }

    init {
        // BuildConfig.SERVER_URL decides the upload host: its scheme chooses HTTPS, and its host
        // and port form the single fixed zone.
        val config = Configuration.Builder()
            .connectTimeout(10)
            .useHttps(BuildConfig.SERVER_URL.startsWith("https"))
            .responseTimeout(60)
            .zone(FixedZone(arrayOf(Uri.parse(BuildConfig.SERVER_URL).run { "$host:$port" })))
            .recorder(null)
            .build()

        uploadManager = UploadManager(config)
    }

    /**
     * Emits the file as JPEG bytes, shrunk by lowering the quality until the result is no more
     * than 500 KiB, or fails if ImageUtil returns no bitmap.
     */
    private fun compressImage(imagePath: String): Observable<ByteArray> {
        return transformThread(Observable.create<ByteArray> { emitter ->
            try {
                val bitmap = mImageUtil.compressImage(imagePath)
                if (bitmap != null) {
                    val os = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                    var options = 90
                    // Integer division means the loop ends once the size drops below 501 KiB. For
                    // example, 1,200 KiB at quality 100 is re-encoded at 90; if that gives 600 KiB
                    // it tries 80, and 450 KiB there ends the loop.
                    while ((os.toByteArray().size / 1024) > 500) {
                        os.reset()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, os)
                        options -= 10
                    }
                    emitter.onNext(os.toByteArray())
                    emitter.onComplete()
                } else {
                    emitter.onError(Throwable("compress image error"))
                }

            } catch (e: Exception) {
                emitter.onError(e)
            }
        })

    }


    @SuppressLint("CheckResult")
    fun uploadImage(imgPath: String,callback: (Boolean,String?) -> Unit) {
        // These locals carry results between the steps of this one call; the observer writes them
        // and the upload block reads them.
        var imgData: ByteArray? = null
        var token: String? = null
        var handleError = false

        val compress = transformThread(compressImage(imgPath))
        val getToken = transformThread(HttpRepository.instance.apiClass(Api::class.java).getQiniuToken(QiniuTokenBody()))
        // Flowable.create is lazy, so this block runs only when concatArray subscribes to it. That
        // happens after compress and getToken have completed and onNext has filled imgData and
        // token.
        val upload = transformThread(Flowable.create<String>({ emitter ->

            if (token.isNullOrEmpty() || imgData == null) {
                callback.invoke(false, null)
                logI("上传图片-未能获取所需内容")
                // tryOnError, unlike onError, does not send the throwable to RxJava's global error
                // handler when the downstream has already terminated.
                emitter.tryOnError(Throwable("上传失败-未能获取到所需内容"))
                return@create
            }

            val handler = UpCompletionHandler { key, info, _ ->
                if (info.isOK) {
                    emitter.onNext(QI_NIU_URL + key)
                    emitter.onComplete()
                } else {
                    logI("上传图片-七牛报错:-1")
                    emitter.tryOnError(Throwable("上传图片失败"))
                }
            }

            val progress = UpProgressHandler { _, percent -> logI("上传图片-percent: $percent") }

            val options = UploadOptions(null, null, false, progress, null)
            // The key is "proposal/" followed by the current time in milliseconds; on success the
            // emitted address is QI_NIU_URL plus this key.
            val key = "proposal/" + System.currentTimeMillis()
            uploadManager.put(imgData, key, token, handler, options)
        }, BackpressureStrategy.ERROR).timeout(10000,TimeUnit.MILLISECONDS).toObservable())

        // concatArray subscribes to each source only after the previous one completes and stops at
        // the first error, so a failed compression or token call skips the later steps.
        Observable.concatArray(compress, getToken, upload)
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                // Dispatches on the item's runtime type: a ByteArray comes from compression, a
                // ResponseData from the token call, and a String is the final address.
                override fun onNext(t: Any) {
                    if (t is String) {
                        logI("上传图片-上传完成")
                        callback.invoke(true, t)
                    } else if (t is ResponseData<*>) {
                        t.data?.let {
                            if (it is QiniuToken) {
                                token = it.token
                            }
                        }
                        logI("上传图片-获取七牛token调用完成")
                    } else if (t is ByteArray) {
                        imgData = t
                        logI("上传图片-压缩图片完成")
                    }
                }

                override fun onError(e: Throwable) {
                    logI("上传图片-onError")
                    // handleError lets only the first error of this call reach the callback.
                    if(handleError){ return }else{ handleError = true }
                    callback.invoke(false, null)
                }


            })
    }


}
