/*
 * A travel-assistant home screen made of a banner pager, four shortcut icons, a rotating notice
 * strip and a paged news list with pull-to-refresh and load-more. Data comes from
 * HomePageViewModel LiveData observed in subscribeUi. Banners go to setBanners, icons to setIcons,
 * notices to playNoticeIndex, and news to setDatas, which merges the items into mData and rebuilds
 * the Epoxy list. The refresh listeners set mIsLoadingMore and mIsHasMoreData, and these flags
 * decide whether new items replace or extend mData and how the refresh footer closes. A
 * five-second timer and a ValueAnimator slide two stacked notice views, and the timer is started
 * in onResume and stopped in onPause.
 */
package org.bridato.zhx.mvvm.view.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.epoxy.TypedEpoxyController
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_assistant.*

import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.data.HomeBanners
import org.bridato.zhx.data.HomeInformation
import org.bridato.zhx.data.HomeNotice
import org.bridato.zhx.epoxymodel.HomeNewsModel_
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.mvvm.model.HomePageViewModel
import org.bridato.zhx.mvvm.view.activity.base.ImmersiveActivity
import org.bridato.zhx.widget.customviewgroup.BannerPagerLayout

class TravelAssistantActivity : ImmersiveActivity<HomePageViewModel>() {

    //首页资讯适配器
    private lateinit var newsController: TypedEpoxyController<List<HomeInformation>>

    //是否正在加载更多
    var mIsLoadingMore = false

    //首页图标imageview
    private lateinit var mIvHomeIcons: Array<ImageView>

    /**
     * Parallel to mIvHomeIcons: the same index in both arrays is one shortcut slot, and setIcons
     * and setDefaultIcons index both together for slots 0..3.
     */
    private lateinit var mLLHomeIcons: Array<LinearLayout>

    //标记最后一次点击的时间
    private var mlastClickTime: Long = 0

    //列表数据
    var mData = arrayListOf<HomeInformation>()

    // 判断还有没有更多数据
    private var mIsHasMoreData = true

    /**
     * Called for every informations emission: the items are merged first, the whole mData list is
     * handed to the controller to rebuild its models, and then the refresh or load-more indicator
     * is closed.
     */
    fun setDatas(items: ArrayList<HomeInformation>) {
        addData(items)
        newsController.setData(mData)
        setSmartRefreshResetState()
    }

    /**
     * With a null or empty result during load-more, the end of the data is recorded. With an empty
     * refresh result, the old items stay on screen. Otherwise a refresh replaces the list and a
     * load-more appends to it, so 10 items plus a 10-item page gives 20, while a refresh returning
     * 10 gives 10.
     */
    private fun addData(items: ArrayList<HomeInformation>?) {
        if (items.isNullOrEmpty()) {
            if (mIsLoadingMore) {
                mIsHasMoreData = false
            }
            return
        }
        if (!mIsLoadingMore) {
            mData.clear()
        }
        mData.addAll(items)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_assistant
    }

    override fun providerViewModel(): Class<HomePageViewModel>? {
        return HomePageViewModel::class.java
    }

    /**
     * Everything here touches views, so it must run before the observers in subscribeUi deliver
     * data that uses newsController or the icon arrays.
     */
    override fun initWidget() {
        super.initWidget()
        iv_traver_assistant_back.setOnClickListener { onBackPressed() }
        // Only an event whose first value is true resets the stored home icons and forces a full
        // page reload; any other value is just logged.
        LiveEventBus.get().with("changeEnv", Pair::class.java).observe(this, Observer {
            logI("收到切换环境事件:是否刷新:${it.first}")
            (it.first as Boolean).thenNoResult {
                SpHelper.instance.saveHomeIcons("")
                mViewModel?.reloadPageData(true)
            }
        })

        //中心图标初始化
        mIvHomeIcons = arrayOf(
            iv_home_icons_1,
            iv_home_icons_2,
            iv_home_icons_3,
            iv_home_icons_4)
        mLLHomeIcons = arrayOf(
            ll_home_icons_1,
            ll_home_icons_2,
            ll_home_icons_3,
            ll_home_icons_4
        )

        // 设置BtnClick
        setOnClickListener(arrayOf(cst_more_home, tv_home_more_news)) { v ->
            when (v) {
                // The first click only records its time, and a scroll happens only when a second
                // click comes within a second.
                cst_more_home -> scrollToTop()
                tv_home_more_news -> startActivity(InformationActivity::class.java)
            }
        }

        //设置SmartRefreshLayout
        refresh_layout.apply {
            // The flag is set before the request so that addData appends the next page and
            // setSmartRefreshResetState handles the load-more footer.
            setOnLoadMoreListener {
                mIsLoadingMore = true
                mViewModel?.apply {
                    getMoreInformations()
                }
            }

            // A refresh resets both flags and the view model's page to 1, so the next informations
            // result replaces mData and load-more is allowed again.
            setOnRefreshListener {
                mIsLoadingMore = false
                mIsHasMoreData = true
                mViewModel?.apply {
                    mCurrentPage = 1
                    loadInfomations()
                }
            }
        }

        //初始化适配器
        newsController = object : TypedEpoxyController<List<HomeInformation>>() {
            // Model ids are list positions, so an item keeps its id only while its index is
            // unchanged. A click opens the item's url with its title shown.
            override fun buildModels(data: List<HomeInformation>?) {
                data?.forEachIndexed { index, homeInformation ->
                    HomeNewsModel_()
                        .id(index)
                        .information(homeInformation)
                        .listener { _, _, _, _ ->
                            openPage(homeInformation.url, strTitle = homeInformation.title)
                        }
                        .addTo(this)
                }
            }
        }
        rcy_news.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = newsController.adapter
        }

        // The timer starts right away, but playNoticeIndex shows nothing until the notices
        // LiveData holds a value.
        startAutoPlayNotice()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // The reload is requested before the observers are attached, and LiveData hands each
        // observer its latest value once the activity is active.
        mViewModel?.reloadPageData(true)
        mViewModel?.apply {

            banners.observe(this@TravelAssistantActivity, Observer {
                setBanners(it, banner_pager, false)
            })

            // Center banners are observed, but their values are ignored.
            bannersCenter.observe(this@TravelAssistantActivity, Observer {
            })

            // A result that is only that single marker item leaves the strip without an arrow or a
            // click. The index restarts at 0, and only two or more notices keep the timer running.
            notices.observe(this@TravelAssistantActivity, Observer {
                refresh_layout.finishRefresh()

                //假如是假数据,不给点击事件
                if (it.list.size == 1 && it.list[0].id == -11213) {
                    iv_icon_right_arrow.visibility = View.INVISIBLE
                    fl_notice.setOnClickListener(null)
                } else {
                    iv_icon_right_arrow.visibility = View.VISIBLE
                    fl_notice.setOnClickListener {
                        startActivity(Intent(application, NoticeListActivity::class.java))
                    }
                }

                noticeIndex = 0
                if (it.list.size > 1) startAutoPlayNotice()
                else stopAutoPlayNotice()
                playNoticeIndex()
            })

            informations.observe(this@TravelAssistantActivity, Observer {
                setDatas(it)
            })

            loading.observe(this@TravelAssistantActivity, Observer {
                // The refresh header is closed as soon as loading ends, even if no data arrived.
                if (!it) refresh_layout.finishRefresh()
            })

            //动态appBar
            icons.observe(this@TravelAssistantActivity, Observer {
                setIcons(it)
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is disposed again here, even though onPause has already stopped it.
        stopAutoPlayNotice()
    }

    override fun onPause() {
        super.onPause()
        stopAutoPlayNotice()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause: startAutoPlayNotice creates a timer only when none exists, so
        // repeated resumes do not stack timers.
        startAutoPlayNotice()
    }

    /**
     * 打开网页
     */
    fun openPage(url: String, @StringRes resTitle: Int = -1, strTitle: String = "") {
        // showTitle is true when a positive string resource or a non-empty title is given. For
        // example, openPage(url, R.string.x) shows a title, while openPage(url) does not.
        if (url.isNullOrEmpty()) return
        val showTitle = resTitle > 0 || strTitle.isNotEmpty()
        WebArgs(url, resTitle, strTitle, showTitle).launch(this)
    }

    private fun setBanners(
        banners: HomeBanners,
        bannerPager: BannerPagerLayout,
        isCenterBanner: Boolean
    ) {
        // The banner pager is filled again on each emission. Each page is built from its index,
        // and banners without an image get a local placeholder.
        refresh_layout.finishRefresh()
        bannerPager.setAutoPlayDuration(5000)
        val imgUrl = arrayListOf<String>()
        banners.list.forEach {
            if (it.image.isNotEmpty()) imgUrl.add(it.image)
        }

        val bannerSize = banners.list.size
        bannerPager.setViews(bannerSize) { position ->
            val banner = banners.list[position]
            ImageView(this@TravelAssistantActivity).also {
                if (banner.image.isEmpty()) {
                    it.setImageResource(R.drawable.svg_img_home_banner_placeholder)
                } else {
                    it.scaleType = ImageView.ScaleType.FIT_XY
                    MyAppGlideModule.load(
                        this@TravelAssistantActivity,
                        banner.image,
                        it,
                        R.drawable.home_center_banner_placeholder,
                        isCenterBanner
                    )
                }
            }
        }
        // A single banner or none turns off swiping and autoplay. Two or more enable both, with
        // pages turning every 5000 ms.
        if (bannerSize > 1) {
            bannerPager.enableTouchScroll(true)
            bannerPager.setAutoPlay(true)
            bannerPager.startAutoPlay()
        } else {
            bannerPager.setAutoPlay(false)
            bannerPager.stopAutoPlay()
        }

        bannerPager.setOnBannerItemClickListener(object :
            BannerPagerLayout.OnBannerItemClickListener {

            override fun onItemClick(position: Int) {
                logI("点击了项: $position")

                // Clicks at an index outside the current list, or on banners without a url, are
                // ignored.
                if (position >= banners.list.size) return
                val banner = banners.list[position]
                if (banner.url.isEmpty()) return
                openPage(banner.url, strTitle = banner.title)
            }

        })
    }

    //实现双击回到顶部的功能
    private fun scrollToTop() {
        // Every click updates mlastClickTime, so clicks at 0, 700 and 1500 ms count twice as a
        // double click (700 and 800 ms apart).
        val doubleClick = System.currentTimeMillis()
        if (doubleClick - mlastClickTime < 1000) {
            appbar_explore_fragment.apply {
                val contentLayoutParams = layoutParams as CoordinatorLayout.LayoutParams
                val contentLayoutBehavior = contentLayoutParams.behavior
                //双击回到顶部
                if (contentLayoutBehavior is AppBarLayout.Behavior) {

                    // A non-zero offset means the app bar is at least partly collapsed. Setting it
                    // to 0 expands the bar again while the list jumps to its first item.
                    val topAndBottomOffset = contentLayoutBehavior.topAndBottomOffset
                    if (topAndBottomOffset != 0) {
                        rcy_news.scrollToPosition(0)
                        contentLayoutBehavior.topAndBottomOffset = 0
                    }
                }
            }
        }
        mlastClickTime = doubleClick
    }

    //设置默认的首页图标
    private fun setDefaultIcons() {
        // Four fixed drawables fill the four slots by index, each with the fixed click target from
        // setIconsListener.
        val mImageIcons = arrayListOf(
            R.drawable.ic_ticket_price,
            R.drawable.ic_fist_last_train,
            R.drawable.ic_ride_know,
            R.drawable.ic_proposal
        )

        val mTextIcons = arrayListOf(
            R.string.zhx_home_ticket_price,
            R.string.zhx_home_fist_last_train,
            R.string.zhx_home_ride_know,
            R.string.zhx_home_proposal
        )
        mLLHomeIcons.forEachIndexed { index, layout ->
            MyAppGlideModule.loadImage(this, mImageIcons[index], mIvHomeIcons[index])
            setIconsListener(layout, index)
        }
    }

    /**
     * With a non-empty list, all four images are cleared and only the first four entries are
     * loaded. Slots past the list size stay blank and keep their earlier listener. A null or empty
     * list falls back to the defaults.
     */
    private fun setIcons(icons: HomeBanners?) {
        (icons != null && icons.list.size > 0).thenNoResult {
            val iconList = icons!!.list
            mIvHomeIcons.iterator().forEach {
                it.setImageDrawable(null)
            }
            logI("icons :  $iconList")
            iconList.forEachIndexed { index, banner ->
                if (index <= 3) {
                    MyAppGlideModule.loadView(this@TravelAssistantActivity, banner.image, mIvHomeIcons[index])
                    mLLHomeIcons[index].setOnClickListener {
                        val url = banner.url
                        if (url.startsWith("xametro")) {
                            val bannerUrl = url.split("//")
                            when(bannerUrl[1]) {
                                "realname" -> jumpToWithLogin(RealNameTypeInActivity::class.java)
                                "ticket" -> jumpToWithOutLogin(TicketQueryActivity::class.java)
                                "proposal" -> jumpToWithLogin(ProposalActivity::class.java)
                            }
                        } else {
                            // Web links open in a page with the entry's title, and anything else
                            // only shows a toast.
                            if (url.isNotEmpty() && (url.startsWith("http") || url.startsWith("https"))) {
                                openPage(url,strTitle = banner.title)
                            } else showMToast(getString(R.string.stay_tuned))
                        }
                    }
                }
            }
        }.elseNoResult {
            setDefaultIcons()
        }
    }

    /**
     * Fixed mapping used by the default icons: slot 0 opens ticket query, slots 1 and 2 open fixed
     * web pages with titled headers, and slot 3 opens the proposal screen behind login.
     */
    private fun setIconsListener(linearLayout: LinearLayout, index: Int) {
        linearLayout.setOnClickListener {
            when (index) {
                0 -> {
                    startActivity(TicketQueryActivity::class.java)
                }
                1 -> {
                    openPage(WebActivity.pathBusFirstLast, R.string.zhx_home_fist_last_train)
                }
                2 -> {
                    openPage(WebActivity.pathPassengerRules, R.string.zhx_home_ride_know)
                }
                3 -> {
                    jumpToWithLogin(ProposalActivity::class.java)
                }
            }
        }
    }
    /*******************************************************notice****************************************************************/
    private var playNotice = false
    /**
     * Built lazily once and reused. Each start replays the slide from the beginning.
     */
    private var noticeAnim: ValueAnimator? = null
    /**
     * Non-null while the interval timer runs. The null check in startAutoPlayNotice depends on
     * stopAutoPlayNotice resetting it.
     */
    private var playDispose: Disposable? = null
    /**
     * Position in the notices list of the item currently in view. playNoticeIndex wraps it back to
     * 0 once it passes the end.
     */
    private var noticeIndex = 0
    fun startAutoPlayNotice() {
        if (playDispose == null) {
            playDispose = Observable.interval(5, TimeUnit.SECONDS)
                .transformThread()
                .subscribe(Consumer {
                    // A tick advances the strip only while the last playNotice call was animating,
                    // which means there are two or more notices and the strip has a laid-out
                    // height.
                    if (playNotice) {
                        noticeIndex++
                        playNoticeIndex()
                    }
                })
        }

        playNoticeIndex()
    }

    /**
     * The timer is disposed and cleared so a later start creates a new one, and the strip is set
     * back to its static layout.
     */
    fun stopAutoPlayNotice() {
        playDispose?.dispose()
        playDispose = null
        stopPlayNotice()
    }

    /**
     * Both items are null, so setNoticeItem keeps the current texts and only the positions and the
     * animation state are reset.
     */
    private fun stopPlayNotice() = playNotice(null, null, false)

    /**
     * An empty list gives a static strip with unchanged texts, and a single notice is shown
     * statically in the lower item. With 3 notices and noticeIndex 2, the strip slides from notice
     * 2 to notice 0. The next tick makes the index 3, which wraps to 0 and slides to notice 1.
     */
    fun playNoticeIndex() {
        mViewModel?.notices?.value?.apply {
            if (list == null) return

            if (list.size == 0) {
                playNotice(null, null, false)
                return
            }
            if (list.size == 1) {
                playNotice(null, list[0], false)
                return
            }
            if (noticeIndex >= list.size) noticeIndex = 0
            var nextIndex = noticeIndex + 1
            if (nextIndex >= list.size) nextIndex = 0
            playNotice(list[noticeIndex], list[nextIndex], true)
        }
    }

    /**
     * Item2 holds the current notice at offset 0, and item1 holds the next one a full height
     * below. The static branch, used when the view has no height yet or animation is off, gives
     * the same end state as a finished slide: item1 in view and item2 one height above.
     */
    private fun playNotice(startData: HomeNotice?, nextData: HomeNotice?, playAnim: Boolean = true) {
        val noticeView = findViewById<FrameLayout?>(R.id.fl_notice) ?: return
        if (noticeView.height <= 0 || !playAnim) {
            playNotice = false
            noticeAnim?.cancel()
            noticeAnim = null
            val ll_notice_item1 = findViewById<View?>(R.id.ll_notice_item1)
            val ll_notice_item2 = findViewById<View?>(R.id.ll_notice_item2)
            if (ll_notice_item1 == null || ll_notice_item2 == null) return
            setNoticeItem(ll_notice_item1, nextData)
            setNoticeItem(ll_notice_item2, startData)
            ll_notice_item1.translationY = 0f
            // Before layout the height is 0, so a 49dp fallback moves item2 out of view.
            val height = if (noticeView.height == 0) 49.dpToPx(noticeView.context) else noticeView.height
            ll_notice_item2.translationY = -height.toFloat()
        } else {
            if (noticeAnim == null) {
                noticeAnim = ValueAnimator.ofInt(0, 1000)
                noticeAnim?.duration = 1000
                // Over 1000 ms, y goes from 0 to the strip height. With a 147px strip at value
                // 500, y is 73.5, so item1 sits at 73.5 and item2 at -73.5.
                noticeAnim?.addUpdateListener { animator ->
                    if (findViewById<FrameLayout?>(R.id.fl_notice) == null) return@addUpdateListener
                    val ll_notice_item1 = findViewById<View?>(R.id.ll_notice_item1)
                    val ll_notice_item2 = findViewById<View?>(R.id.ll_notice_item2)
                    if (ll_notice_item1 != null && ll_notice_item2 != null) {
                        val animValue = animator.animatedValue as Int
                        val height = noticeView.height
                        val y = height * animValue.toFloat() / 1000
                        ll_notice_item1.translationY = noticeView.height - y
                        ll_notice_item2.translationY = 0f - y
                    }
                }
            }

            val ll_notice_item1 = findViewById<View?>(R.id.ll_notice_item1) ?: return
            val ll_notice_item2 = findViewById<View?>(R.id.ll_notice_item2) ?: return
            // The next notice goes into item1. On the following tick it becomes startData in item2
            // at offset 0, so the text in view does not jump.
            setNoticeItem(ll_notice_item1, nextData)
            setNoticeItem(ll_notice_item2, startData)
            ll_notice_item1.translationY = noticeView.height.toFloat()
            ll_notice_item2.translationY = 0f

            playNotice = true
            // Cancelling first makes a restart begin at value 0 even if the previous slide is
            // still running.
            noticeAnim?.cancel()
            noticeAnim?.start()

        }
    }

    /**
     * Null data leaves the item's text and tag unchanged. The tag keeps the notice url on the
     * view.
     */
    private fun setNoticeItem(item: View, data: HomeNotice?) {
        if (data == null) return
        item?.let {

            (it.findViewById(R.id.tv_home_notice) as TextView).text = data.title
            it.tag = data.url
        }
    }

    /**
     * Only the indicator that is currently active is closed. A load-more that found no data
     * switches the footer to its no-more-data state, and any other state is left alone.
     */
    private fun setSmartRefreshResetState() {
        refresh_layout.apply {
            when (state) {
                RefreshState.Refreshing -> {
                    finishRefresh()
                }
                RefreshState.Loading -> {
                    if (mIsHasMoreData) finishLoadMore()
                    else finishLoadMoreWithNoMoreData()
                }
                else -> {}
            }
        }
    }

}
