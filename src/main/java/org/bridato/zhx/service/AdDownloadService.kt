/*
 * Keeps one ad of type 1 stored on the device in step with the server. Each intent reads the
 * stored ad from the database into mAd, then asks the server for ads and compares the first one
 * returned with mAd by cover URL. A new or changed cover, or a missing local file, starts a
 * download that is written to a timestamped file in the app's external downloads folder. Only a
 * finished copy deletes the old file and replaces the stored row, while an empty reply removes
 * both. onDestroy disposes the open subscriptions.
 */
package org.bridato.zhx.service

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Environment
import android.text.TextUtils
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData
import app.http.progress.ProgressListener
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.data.Ads
import org.bridato.zhx.db.AppDatabase
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.http.ErrorConsumer
import org.bridato.zhx.http.MConsumer
import org.bridato.zhx.http.download.DownloadHttpRepository
import org.bridato.zhx.http.getApiClass
import org.bridato.zhx.mvvm.model.AdsModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * As an IntentService, onHandleIntent runs on a worker thread and intents are handled one at a
 * time.
 */
class AdDownloadService : IntentService("download_ad") {

    /**
     * The disposables are kept in fields so onDestroy can cancel any request that is still
     * running.
     */
    private var mGetAdsDbDispose: Disposable? = null
    private var mGetAdsServerDispose: Disposable? = null
    private var downloadDispose: Disposable? = null
    private lateinit var mDownloadService: DownloadHttpRepository
    /**
     * Holds the stored ad read by getAds, or null when none is stored. checkAd compares the
     * server's ad against it.
     */
    private var mAd: Ads? = null
    /**
     * Downloaded covers are written into this folder under names built in downloadAd.
     */
    private val mDownloadAdFile =
        ZApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

    val loginOverTime = MutableLiveData<Int>()
    private val mAdModel: AdsModel by lazy {
        AdsModel(loginOverTime)
    }

    /**
     * Picks one of four outcomes. With nothing stored, it downloads. If the cover changed, it
     * downloads and removes the old file. If the cover is the same but the file is gone, it
     * downloads again. If the cover is the same and the file exists, it only saves the row.
     */
    private fun checkAd() {
        val wm = ZApplication.getInstance()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        val display = wm.defaultDisplay
        display.getSize(point)

        var size: String = ""
        "获取广告等尺寸:$size".logI("ads")

        // 尺寸为空时使用默认尺寸
        (TextUtils.isEmpty(size)).thenNoResult {
            size = "1440x3200"
        }

        mGetAdsServerDispose = getApiClass(this)
            ?.getAds(size)
            ?.map { t ->
                t.data?.list
            }
            ?.subscribe({ baseList ->
                "服务器广告返回:size:${baseList?.size}   ${baseList}".logI("ads")

                (baseList != null && baseList.isNotEmpty()).thenNoResult {
                    // Only the first entry of the list is used, and it is marked with showPosition
                    // 1 before it can be saved.
                    val newAds = baseList!![0]
                    newAds.showPosition = 1
                    (!TextUtils.isEmpty(newAds.cover)).thenNoResult {
                        //本地没有广告
                        (mAd == null).thenNoResult {
                            downloadAd(newAds, null)
                        }.elseNoResult {
                            (newAds.cover != mAd!!.cover).thenNoResult {
                                //删除旧广告文件 设置广告
                                downloadAd(newAds, mAd!!.localPath)
                            }.elseNoResult {
                                //相同的广告
                                "更新同一个广告".logI("ads")
                                // True when no path is stored or the file at that path is gone.
                                // For example, a stored path whose file was deleted gives true.
                                var needDownload =
                                    if (!TextUtils.isEmpty(mAd!!.localPath)) !File(mAd!!.localPath).exists() else true
                                //本地文件不存在
                                (needDownload).thenNoResult {
                                    downloadAd(newAds, mAd!!.localPath)
                                }.elseNoResult {
                                    // Copies the ids and path from the stored row, so the saved
                                    // row points at the file already on disk and nothing is
                                    // downloaded.
                                    newAds.adsId = mAd!!.adsId
                                    newAds.id = mAd!!.id
                                    newAds.localPath = mAd!!.localPath
                                    mAdModel.insertAds(arrayListOf(newAds))
                                }
                            }
                        }
                    }
                }.elseNoResult {//没有广告返回，删除已经有的广告
                    // Runs on a null or empty list. With no stored ad, deletePic gets null and
                    // does nothing.
                    mAdModel.deleteAdsByType(1)
                    deletePic(mAd?.localPath)
                }
            }, { t ->
                "获取广告错误:${t.message}".logI("ads")
            })

    }

    /**
     * Does nothing for a null or empty path or a missing file. The result of delete is ignored.
     */
    private fun deletePic(path: String?) {
        (path != null && !TextUtils.isEmpty(path)).thenNoResult {
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun downloadAd(adStart: Ads, oldPath: String?) {
        "需要下载广告:-------".logI("ads")
        val adUrl = adStart.cover
        // For example, a cover ending in ".PNG?v=2" gives ".png", so the file is named "<current
        // millis>.png".
        val fileName = getSuffix(adUrl)
        val destPath = File(mDownloadAdFile, "${System.currentTimeMillis()}$fileName")

        ("广告存储路径:${destPath.absolutePath}").logI("ads")
        // A new repository is made for each download, with a listener that ignores progress.
        mDownloadService = DownloadHttpRepository(object : ProgressListener {
            override fun onProgress(contentLength: Long, hasDownLoad: Long) {}
        })
        ("下载路径:$adUrl").logI("ads")
        // saveFile runs in doOnNext, so the file is written before onSuccess is called. Exceptions
        // inside saveFile are caught there and do not reach onError.
        downloadDispose = mDownloadService.download(adUrl)
            .doOnNext { t ->
                saveFile(t, destPath, adStart, oldPath)
            }
            .subscribe(object : MConsumer<ResponseBody>() {

                override fun onComplete() {
                    "保存文件完成".logI("ads")
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    "保存文件失败，$errorMsg".logI("ads")

                }

                override fun onSuccess(data: ResponseBody) {
                    "保存文件成功".logI("ads")
                }
            }, object : ErrorConsumer {
                override fun error(t: Throwable) {
                    "保存文件异常，${t.message}".logI("ads")
                }
            })
    }

    private fun saveFile(
        body: ResponseBody, destFile: File, adStart: Ads, oldPath: String?
    ) {
        ("开始保存图片=--------------$destFile,$oldPath").logI("ads")
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        // Set only after copyTo returns. The finally block uses it to choose between committing
        // the new file and deleting a partial one.
        var saved = false
        try {
            inputStream = body.byteStream()
            outputStream = FileOutputStream(destFile)
            inputStream.use { input ->
                outputStream.use { output ->
                    input.copyTo(output)
                }
            }
            saved = true
            outputStream.flush()
        } catch (t: Exception) {
            ("保存图片失败=--------------${t.message}").logI("ads")
            t.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
                // A failed copy deletes the partial file and leaves the old file and the row
                // unchanged.
                if (saved) downloadComplete(destFile.absolutePath, adStart, oldPath) else deletePic(destFile.absolutePath)
            } catch (e: IOException) {
                "update version error:${e.message}".logI("ads")
            }
        }
    }

    /**
     * Runs from saveFile's finally block, only after the copy has finished. A failed copy leaves
     * the old file and the stored row as they are.
     */
    private fun downloadComplete(path: String, adStart: Ads, oldPath: String?) {
        "图片下载完成=--------${File(path).exists()}------$oldPath".logI("ads")
        // On a first download oldPath is null, so nothing is deleted before the type-1 rows are
        // replaced.
        deletePic(oldPath)
        adStart.localPath = path
        mAdModel.deleteAdsByType(1)
        mAdModel.insertAds(arrayListOf(adStart))
    }

    /**
     * Queries Room synchronously on the service's worker thread. mAd must be set before checkAd
     * runs, because checkAd compares against it.
     */
    private fun getAds() {
        val roomDb = AppDatabase.getInstance(ZApplication.getInstance())
        val adsDao = roomDb.adsDao()
        val list = adsDao.getAdsByType(1)
        (list.isNotEmpty()).thenNoResult {
            mAd = list[0]
            "数据库缓存广告:$mAd".logI("ads")
        }
        checkAd()
    }

    /**
     * Matches anywhere in the URL, case-insensitively, and ".jpeg" is tested before ".jpg". Any
     * other type gives "", so the file has no extension.
     */
    private fun getSuffix(url: String): String {
        val lowerCase = url.toLowerCase()
        if (lowerCase.contains(".jpeg")) {
            return ".jpeg"
        }
        if (lowerCase.contains(".jpg")) {
            return ".jpg"
        }
        if (lowerCase.contains(".png")) {
            return ".png"
        }
        return ""
    }

    /**
     * Each disposable is disposed only if still active and then cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGetAdsDbDispose?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        mGetAdsDbDispose = null
        downloadDispose?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        downloadDispose = null

        mGetAdsServerDispose?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        mGetAdsServerDispose = null
    }

    /**
     * Each intent repeats the whole read, compare and download cycle.
     */
    override fun onHandleIntent(intent: Intent?) {
        "AdDownloadService start------------------".logI("ads")
        getAds()
    }
}
