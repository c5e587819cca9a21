/*
 * Drives the home screen by asking HomePageModel for each section (banners by type, notices, paged
 * information and icons) and publishing each result into its own LiveData, with every callback
 * clearing loading. Empty or failed banner and notice responses fall back to a single placeholder
 * item. Network failures go through a throttled toast, and icons are cached as JSON in SpHelper.
 * Each subscription is added to autoDisposable. reloadPageData seeds the placeholders and starts
 * all requests, while getMoreInformations advances mCurrentPage for paging.
 */
package org.bridato.zhx.mvvm.model

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.data.HomeBanner
import org.bridato.zhx.data.HomeBanners
import org.bridato.zhx.data.HomeInformation
import org.bridato.zhx.data.HomeNotice
import org.bridato.zhx.data.HomeNotices
import org.bridato.zhx.extentions.addTo
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.http.result
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

class HomePageViewModel(application: Application) : BaseViewModel(application) {

    val banners = MutableLiveData<HomeBanners>()
    val bannersCenter = MutableLiveData<HomeBanners>()
    val icons = MutableLiveData<HomeBanners>()
    val notices = MutableLiveData<HomeNotices>()
    val informations = MutableLiveData<ArrayList<HomeInformation>>()
    val loading = MutableLiveData<Boolean>()
    private val mHomeModel: HomePageModel by lazy { HomePageModel(loginOverTime) }
    /**
     * Last page requested through getMoreInformations; loadInfomations rolls it back when a later
     * page fails, so the next call asks for the same page again.
     */
    var mCurrentPage = 1
    /**
     * Elapsed-realtime timestamp of the last network-error toast, which showNoNet uses to suppress
     * repeats within three seconds.
     */
    private var toastErrTime = 0L

    companion object {
        const val TYPE_HOME_BANNER = 1
        const val TYPE_HOME_ICON = 2
        const val TYPE_HOME_BANNER_CENTER = 3
        const val TYPE_REAL_NAME = "realname"
        const val TYPE_PROPOSAL = "proposal"
        const val TYPE_TICKET = "ticket"
        const val TYPE_SCHEME = "xametro"
    }

    fun getMoreInformations() {
        mCurrentPage++
        loadInfomations(mCurrentPage)
    }

    private fun loadBanners(type: Int) {
        val disposable = mHomeModel.getHomeBanners(
            {
                showNoNet()
                loading.value = false
            },
            type
        )
            .result({}, {

                logI("加载首页banner")

                loading.value = false
                if (type == TYPE_HOME_BANNER) {
                    // Elvis binds tighter than the comparison, so a null data or list counts as
                    // size 0 and also selects the placeholder.
                    if (it.data?.list?.size ?: 0 > 0) {
                        this.banners.value = it.data
                    } else {
                        this.setBannerDefault()
                    }
                } else {
                    // Center banners are published even when empty or null; only the main banner
                    // gets the placeholder.
                    this.bannersCenter.value = it.data
                }


            }, { code, msg ->
                logI("加载首页banner$msg")
                // A server-side error code on the main banner also falls back to the placeholder
                // banner. A thrown error only clears loading and keeps whatever banner is already shown.
                if (type == TYPE_HOME_BANNER) setBannerDefault()
                loading.value = false
            }, {
                logI("加载失败${it.message}")
                loading.value = false
            })
        disposable?.addTo(autoDisposable)
    }

    private fun loadIconsFromLocal() {
        val iconsStr = SpHelper.getInstance().homeIcons
        logI("homeIcons:$iconsStr")
        // An empty cached string means no icons were saved, so icons is cleared rather than
        // parsed.
        if (iconsStr.isNotEmpty()) {
            try {
                val listType = object : TypeToken<HomeBanners>() {}.type
                icons.value = Gson().fromJson(iconsStr, listType)
            } catch (ex: Exception) {
                icons.value = null
                logI("homeIcons 异常:${ex.message}")
                ex.printStackTrace()
            }
        } else {
            icons.value = null
        }
    }

    private fun loadIconsFromServer(type: Int) {
        val disposable = mHomeModel.getHomeBanners(
            {
                showNoNet()
                loading.value = false
                icons.value = null
            },
            type
        )
            .result({}, {
                logI("加载首页icons")
                loading.value = false
                if (it.data?.list?.size ?: 0 > 0) {
                    icons.value = it.data
                    // Only a non-empty server list is cached, so a later non-refresh load can show
                    // it through loadIconsFromLocal before the request completes.
                    val iconsJson = Gson().toJson(it.data)
                    SpHelper.getInstance().saveHomeIcons(iconsJson)
                } else {
                    icons.value = null
                }

            }, { code, msg ->
                logI("加载首页icons$msg")
                icons.value = null
                loading.value = false
            }, {
                logI("加载首页icons失败${it.message}")
                loading.value = false
                icons.value = null
            })
        disposable?.addTo(autoDisposable)
    }

    private fun loadNotices() {
        val disposable = mHomeModel.getHomeNotices {
            loading.value = false
            showNoNet()
        }.result({}, {
            logI("加载首页通知成功")
            loading.value = false
            if (it.data?.list?.size ?: 0 > 0) {
                notices.value = it.data
            } else {
                this.setNoticeDefault()
            }
        }, { code, msg ->
            logI("加载首页通知失败$msg")
            loading.value = false
            setNoticeDefault()
        }, {
            logI("加载失败${it.message}")
            loading.value = false
        })
        disposable?.addTo(autoDisposable)
    }

    /**
     * Builds one placeholder banner with an empty image and url, so the banner view has an item
     * when the server returns none or an error code.
     */
    private fun setBannerDefault() {
        val homeBanner = HomeBanner(
            id = -11213,
            title = "欢迎使用智惠行",
            image = "",
            url = "",
            isPublish = 1,
            type = 1,
            sort = 1,
            createdAt = "2019-05-16T20:12:06.000Z",
            updatedAt = "2019-05-16T20:12:06.000Z"
        )
        val bannerList = ArrayList<HomeBanner>().apply {
            add(homeBanner)
        }
        banners.value = HomeBanners(bannerList)
    }

    private fun setNoticeDefault() {
        val notice = HomeNotice(
            id = -11213,
            title = "欢迎使用智惠行",
            content = "",
            imagePath = "",
            type = 1,
            status = 1,
            createdAt = "2019-05-16T20:12:06.000Z",
            updatedAt = "2019-05-16T20:12:06.000Z"
        )
        val noticeList = ArrayList<HomeNotice>().apply {
            add(notice)
        }
        notices.value = HomeNotices(noticeList)
    }

    private fun showNoNet() {
        // Example: a toast shown at 10000 ms blocks a call at 12000 ms, and a call at 13500 ms
        // shows the message again and restarts the window.
        if (SystemClock.elapsedRealtime() - toastErrTime < 3000) {
            return
        }
        toastErrTime = SystemClock.elapsedRealtime()
        this.toastMsg.value = getApplication<Application>().resources.getString(R.string.net_work_error)
    }

    fun loadInfomations(page: Int = 1, pageSize: Int = 10) {
        val disposable = mHomeModel.getHomeInformations(page, pageSize, {
            dialogShow = false
            loading.value = false
            showNoNet()
            netWorkError.value = true
        })
            .result({
                dialogShow = false
                netWorkError.value = false
            }, {
                logI("加载首页资讯成功")
                loading.value = false
                // A successful response replaces informations with the items of this one page
                // only.
                informations.value = it.data?.list

            }, { _, _ ->
                loading.value = false
                // Undo the increment from getMoreInformations. For example, if page 3 fails,
                // mCurrentPage goes back to 2, so the next call asks for page 3 again; page 1 is
                // never decremented.
                if (page > 1) mCurrentPage--
                informations.value = null
            }, {
                dialogShow = false
                logI("加载失败${it.message}")
                loading.value = false
                if (page > 1) mCurrentPage--
            })
        disposable?.addTo(autoDisposable)


    }

    fun reloadPageData(isRefresh: Boolean) {

        //先设置默认通知和banner
        if (banners.value == null || banners.value?.list == null) {
            this.setBannerDefault()
        }
        if (notices.value == null || notices.value?.list == null) {
            this.setNoticeDefault()
        }

        loadBanners(TYPE_HOME_BANNER)
        loadBanners(TYPE_HOME_BANNER_CENTER)
        loadNotices()
        loadInfomations()
        // The local icon cache is read only on a non-refresh load; on refresh the existing icons
        // stay until the server replies.
        if (!isRefresh) {
            loadIconsFromLocal()
        }
        loadIconsFromServer(TYPE_HOME_ICON)
    }

}
