/*
 * Decides whether the splash screen should show an ad and reports the result through goAdView.
 * getAd reads ads from the local database via AdsModel and looks only at the first one; when there
 * are none it sets Pair(false, null) at once. Otherwise isShowAd checks on an io worker that the
 * ad's localPath is non-empty and names an existing file. It then posts Pair(true, ad) or
 * Pair(false, null), so a true flag always comes with an ad.
 */
package org.bridato.zhx.mvvm.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer
import java.io.File
import org.bridato.zhx.data.Ads
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.model.AdsModel
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class SplashViewModel(application: Application) : BaseViewModel(application) {

    private val mAdsModel: AdsModel by lazy { (AdsModel(loginOverTime)) }

    val goAdView = MutableLiveData<Pair<Boolean, Ads?>>()

    /**
     * 判断是否需要展示广告
     */
    private fun isShowAd(adsData: Ads) {
        val dbLooper = Schedulers.io().createWorker()
        // This work runs on an io worker because it touches the file system, and the result goes
        // out with postValue because setValue may only be called from the main thread.
        dbLooper.schedule(Runnable {
            logI("SplashViewModel数据库缓存广告:$adsData", "ads")
            val imageUrlIsEmpty = TextUtils.isEmpty(adsData.localPath)
            val isFileExist = File(adsData.localPath).exists()
            logI("图片路径：${adsData.localPath}  isEmpty:$imageUrlIsEmpty      本地广告图片是否存在:$isFileExist", "ads")
            (!imageUrlIsEmpty && isFileExist).thenNoResult {//需要显示
                logI("需要显示开屏广告----------", "ads")
                goAdView.postValue(Pair(true, adsData))
            }.elseNoResult {//不需要显示
                goAdView.postValue(Pair(false, null))
            }
            // The worker is disposed once its single task finishes, so each call creates and
            // releases its own worker.
            dbLooper.dispose()
        })
    }

    /**
     * 获取数据库中的广告
     */
    fun getAd() {
        val disposable = mAdsModel.getAdsFromDb(1).subscribe(Consumer { ads ->
            logI("广告：$ads", "ads")
            ads.isNotEmpty().thenNoResult {
                isShowAd(ads[0])
            }.elseNoResult {
                goAdView.value = Pair(false, null)
            }
        })
        disposable.addTo(autoDisposable)
    }
}
