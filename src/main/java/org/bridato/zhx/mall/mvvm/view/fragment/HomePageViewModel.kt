/*
 * Fills the home screen with banners, notices and a page of information items by requesting each
 * from HomePageModel and publishing the results into LiveData that the view observes.
 * reloadPageData first puts placeholder banner and notice entries in place if nothing is shown
 * yet, then starts three independent requests. Each request's callbacks clear the loading flag and
 * either publish the data or fall back to the placeholder. Subscriptions are added to
 * autoDisposable. No-network errors raise a toast, throttled through toastErrTime.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import android.annotation.SuppressLint
import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.sydalin.android.base.extentions.addTo
import com.sydalin.android.base.extentions.logI
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.R
import org.bridato.zhx.http.result
import org.bridato.zhx.data.HomeBanner
import org.bridato.zhx.data.HomeBanners
import app.http.PageData
import org.bridato.zhx.data.HomeInformation
import org.bridato.zhx.data.HomeNotice
import org.bridato.zhx.data.HomeNotices
import org.bridato.zhx.mvvm.model.HomePageModel

@SuppressLint("CheckResult")
class HomePageViewModel(application: Application) : BaseViewModel(application) {
    val banners = MutableLiveData<HomeBanners>()
    val notices = MutableLiveData<HomeNotices>()
    val informations = MutableLiveData<PageData<HomeInformation>>()
    val loading = MutableLiveData<Boolean>()

    /**
     * Built on first use, with the base class's loginOverTime handed to the model.
     */
    private val mHomeModel: HomePageModel by lazy { HomePageModel(loginOverTime) }

    /**
     * elapsedRealtime of the last no-network toast; 0 until one has been shown.
     */
    private var toastErrTime = 0L

    fun reloadPageData() {
        // Placeholders are set only when no list is present, so a reload keeps already fetched
        // content on screen while the new requests run.
        if (banners.value?.list == null) {
            setBannerDefault()
        }

        if (notices.value?.list == null) {
            setNoticeDefault()
        }

        // The three requests are not ordered or joined, so each handler clears loading on its own;
        // nothing here sets it to true.
        loadInfomations()
        loadNotices()
        loadBanners()
    }


    fun setBannerDefault() {
        val banner = HomeBanner(-11213, "欢迎使用示例出行", "", "",
            1, 1, 1, "2019-05-16T20:12:06.000Z", "2019-05-16T20:12:06.000Z")
        banners.value = HomeBanners(arrayListOf(banner))
    }

    fun setNoticeDefault() {
        val notice = HomeNotice(-11213, "欢迎使用示例出行", "", "",
            1, 1, "2019-05-16T20:12:06.000Z", "2019-05-16T20:12:06.000Z")
        notices.value = HomeNotices(arrayListOf(notice))
    }

    /**
     * 首页快讯
     */
    private fun loadInfomations() {
        mHomeModel.getHomeInformations(1, 10,
            {
                loading.value = false
                showNoNet()
            }
        ).result({},
            { data ->
                logI("加载首页资讯成功")
                loading.value = false
                // Unlike banners and notices, an error clears this to null rather than using a
                // placeholder, so observers must accept null.
                informations.value = data.data
            }, { _, _ ->
                loading.value = false
                informations.value = null
            }, { t ->
                logI("加载失败" + t.message)
                loading.value = false
            })?.addTo(autoDisposable)
    }

    /**
     * 首页通知
     */
    private fun loadNotices() {
        mHomeModel.getHomeNotices(
            {
                loading.value = false
                showNoNet()
            }
        ).result({},
            { data ->
                logI("加载首页通知成功")
                loading.value = false
                // A null payload, a null list and an empty list all count as 0 and show the
                // placeholder notice instead.
                val count = data.data?.list?.size ?: 0
                if (count > 0) notices.value = data.data else setNoticeDefault()
            }, { _, errorMsg ->
                logI("加载首页通知失败" + errorMsg)
                loading.value = false
                setNoticeDefault()
            }, { t ->
                logI("加载失败" + t.message)
                loading.value = false
            })?.addTo(autoDisposable)
    }

    /**
     * 首页Banner
     */
    private fun loadBanners() {
        mHomeModel.getHomeBanners(
            {
                showNoNet()
                loading.value = false
            }, 1
        ).result({},
            { data ->
                logI("加载首页banner")
                loading.value = false
                val count = data.data?.list?.size ?: 0
                // Same rule as notices: a count of 0 restores the placeholder banner.
                if (count > 0) banners.value = data.data else setBannerDefault()
            }, { _, errorMsg ->
                logI("加载首页banner" + errorMsg)
                setBannerDefault()
                loading.value = false
            }, { t ->
                logI("加载失败" + t.message)
                loading.value = false
            })?.addTo(autoDisposable)
    }

    private fun showNoNet() {
        // If a toast was shown at 10000 ms, a failure at 12500 ms is skipped (2500 < 3000), but
        // one at 13000 ms shows again.
        if (SystemClock.elapsedRealtime() - toastErrTime < 3000)
            return
        toastErrTime = SystemClock.elapsedRealtime()

        toastMsg.value = getApplication<Application>().resources.getString(R.string.net_work_error)
    }

}
