/*
 * Runs the home screen: a banner pager, a two-line notice ticker, shortcut tiles and a
 * pull-to-refresh news list, all fed by LiveData from HomePageViewModel. Both loadData and
 * pull-to-refresh call reloadPageData, and the observers fill the widgets and end the refresh
 * spinner. The ticker pairs a 5-second RxJava interval with one ValueAnimator that slides two
 * stacked notice views, and its position is kept in noticeIndex. Resume and initWidget start the
 * ticker; pause, destroyView and detach stop it. initWidget must assign newsController before any
 * news arrives.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sydalin.android.base.extentions.dpToPx
import com.sydalin.android.base.extentions.transformThread
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.data.HomeInformation
import org.bridato.zhx.data.HomeNotice
import org.bridato.zhx.data.HomeBanners
import org.bridato.zhx.data.HomeNotices
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.mall.epoxy.HomeNewsModel_
import org.bridato.zhx.widget.BannerPager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.bridato.zhx.mvvm.view.activity.ProposalActivity
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.TicketQueryActivity
import org.bridato.zhx.mvvm.view.fragment.BaseXiAnFragment

class HomePageFragment:BaseXiAnFragment<HomePageViewModel>(), Fragment2ActivityLifecycle {
    /**
     * Index of the notice that slides out on the next animation; playNoticeIndex wraps it to 0 and
     * NoticeObserver resets it for each new list.
     */
    private var noticeIndex:Int = 0
    /**
     * Built on the first animated slide and reused; cancelled and nulled whenever the ticker goes
     * static.
     */
    private var noticeAnim:ValueAnimator? = null
    /**
     * Non-null while the interval subscription is live, so repeated start calls never stack
     * timers.
     */
    private var playDispose: Disposable?= null
    /**
     * Assigned in initWidget; reading a lateinit before that throws, so news data must not arrive
     * earlier.
     */
    private lateinit var newsController: TypedEpoxyController<MutableList<HomeInformation>>

    override fun providerLayoutId(): Int = R.layout.fragment_homeview

    override fun providerViewModel(): Class<HomePageViewModel> = HomePageViewModel::class.java

    override fun loadData() {
        super.loadData()
        // Refreshes banners, notices and news in one call; the observers in subscribeUi pick up
        // the results.
        mViewModel?.reloadPageData()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.banners?.observe(this, BannerObserver(this))
        mViewModel?.notices?.observe(this, NoticeObserver(this))
        mViewModel?.informations?.observe(this, Observer {
            // Any news emission ends the pull-to-refresh spinner, whether it came from a pull or
            // from loadData.
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.finishRefresh()
            // A null payload becomes an empty list, which clears the rows instead of keeping stale
            // ones.
            newsController.setData(it?.list ?: mutableListOf())

            // With no news, the section heading icon and text are made INVISIBLE, so they keep
            // their layout space.
            if (it?.list.isNullOrEmpty()) {
                view?.findViewById<ImageView>(R.id.iv_home_news)!!.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.tv_home_news)!!.visibility = View.INVISIBLE
            }else{
                view?.findViewById<ImageView>(R.id.iv_home_news)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_home_news)!!.visibility = View.VISIBLE
            }
        })
        mViewModel?.loading?.observe(this, Observer {
            // Ends the spinner when loading turns false, even if no news emission follows.
            if (!it)
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.finishRefresh()
        })
    }

    override fun onMBackPress(): Boolean = false



    override fun onDetach() {
        super.onDetach()

        // Also stopped here so no timer or animator outlives the attachment.
        stopAutoPlayNotice()

    }

    override fun onMPause() {
        stopAutoPlayNotice()
    }

    override fun onMResume() {
        startAutoPlayNotice()
    }

    /**
     * True only while the last playNotice call started an animation; timer ticks are ignored while
     * it is false.
     */
    private var playNotice:Boolean = false
    private fun startAutoPlayNotice(){
        // onMResume and initWidget can both get here, and this check keeps it to one interval.
        if (playDispose == null) {
            playDispose = Observable.interval(5, TimeUnit.SECONDS).transformThread()
                .subscribe {
                    // A tick advances only when a slide is running, so lists of zero or one notice
                    // never move.
                    if (playNotice) {
                        noticeIndex++
                        playNoticeIndex()
                    }

                }
        }

        // Shows the current notice right away instead of waiting for the first 5-second tick.
        playNoticeIndex()

    }

    private fun stopAutoPlayNotice(){

        // Disposing and clearing the reference lets the next start create a fresh interval.
        playDispose?.let {
            it.dispose()

            playDispose = null
        }

        // Cancels any slide and puts both items back in their resting positions without changing
        // their text.
        stopPlayNotice()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopAutoPlayNotice()
    }

    override fun initWidget() {
        super.initWidget()

        val listen = View.OnClickListener {
            // Compares the clicked view with each tile, looked up again on every click.
            if(it == view?.findViewById<LinearLayout>(R.id.ll_ticket_price)){
                attachActivity
                    ?.startActivity(Intent(context, TicketQueryActivity::class.java))
            }else if(it == view?.findViewById<LinearLayout>(R.id.ll_fist_last_train)){
                openPage("https://portal.transit.example/platform/op/page/index.html#/train-times", R.string.zhx_home_fist_last_train)
            }else if(it == view?.findViewById<LinearLayout>(R.id.ll_ride_know)){
                openPage("https://portal.transit.example/platform/op/page/index.html#/tiket-rules", R.string.zhx_home_ride_know)
            }else if(it == view?.findViewById<LinearLayout>(R.id.ll_proposal)){
                // Logged-out users go to the login screen instead of the proposal form.
                if(UserManager.getInstance().hasLogin().not())
                    LoginArgs(false).launch(activity!!)
                else
                    attachActivity
                        ?.startActivity(Intent(context, ProposalActivity::class.java))

            }else if(it == view?.findViewById<FrameLayout>(R.id.fl_notice)){
                // item1 is the notice in view, and its tag carries the notice url.
                val item = view?.findViewById<View>(R.id.ll_notice_item1)
                openPage(item?.tag as? String ?: "", strTitle = item?.findViewById<TextView>(R.id.tv_home_notice)?.text?.toString() ?: "")
            }
        }

        // One shared listener serves every tile and the notice frame; each lookup asserts the view
        // exists.
        listOf(
            view?.findViewById<LinearLayout>(R.id.ll_ticket_price)!!,
            view?.findViewById<LinearLayout>(R.id.ll_fist_last_train)!!,
            view?.findViewById<LinearLayout>(R.id.ll_ride_know)!!,
            view?.findViewById<LinearLayout>(R.id.ll_proposal)!!,
            view?.findViewById<FrameLayout>(R.id.fl_notice)!!
        ).forEach { it.setOnClickListener(listen) }

        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setOnRefreshListener(
            RefreshListener(
                this
            )
        )
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setEnableLoadMore(true)

        // Must come before the news observer's first emission, which calls setData.
        newsController = NewsController(this)

        view?.findViewById<RecyclerView>(R.id.rcy_news)!!.let {
            val context = it.findViewById<RecyclerView>(R.id.rcy_news).context
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            it.adapter = newsController.adapter
        }

        // Starts the ticker once the widgets are wired.
        startAutoPlayNotice()
    }

    fun openPage(url: String,  @StringRes resTitle:Int = -1, strTitle:String = ""){
        // Empty URLs do nothing, which covers a notice item whose tag is not a String.
        if (url.isNullOrEmpty()) return

        // The title bar is shown when a string resource is given or the text title is non-empty;
        // the default -1 with "" hides it.
        val showTitle = resTitle >0 || strTitle.isNullOrEmpty().not()
        attachActivity?.run { WebArgs(url, resTitle, strTitle, showTitle).launch(this) }


    }


    private fun playNoticeIndex(){
        // Nothing happens until the notices LiveData holds a value.
        val list = mViewModel?.notices?.value?.list ?: return

        // Nulls leave both items' text unchanged, so only the positions are reset.
        if (list.size == 0){
            playNotice(null, null, false)

        }else if (list.size == 1){
            // A single notice is shown statically in item1, the visible slot.
            playNotice(null, list[0], false)
        }
        else{
            // Example with 3 notices: noticeIndex 2 gives endIndex 3, which wraps to 0, so list[2]
            // slides out and list[0] slides in.
            if (noticeIndex >= list.size) noticeIndex = 0
            var endIndex = noticeIndex + 1
            if (endIndex >= list.size) endIndex = 0

            playNotice(list[noticeIndex], list[endIndex], true)

        }
    }

    private fun stopPlayNotice(){

        playNotice(null, null,false)

    }

    /**
     * item2 holds startData (leaving) and item1 holds nextData (entering); a null leaves that item
     * as it was.
     */
    private fun playNotice(startData: HomeNotice?, nextData: HomeNotice?, playAnim:Boolean = true) {
        if (view?.findViewById<FrameLayout>(R.id.fl_notice) == null)
            return

        val noticeView = view?.findViewById<FrameLayout>(R.id.fl_notice)!!
        // Static path: no height yet, or no animation asked for. item1 rests in view and item2 is
        // pushed above the frame.
        if (noticeView.height <= 0 || !playAnim) {
            playNotice = false
            noticeAnim?.cancel()
            noticeAnim = null

            val item1 = view?.findViewById<View>(R.id.ll_notice_item1)!!
            val item2 = view?.findViewById<View>(R.id.ll_notice_item2)!!

            setNoticeItem(item1, nextData)
            setNoticeItem(item2, startData)

            item1.translationY = 0f

            // Before layout the height is 0, so a fixed 49dp offset is used for the hidden item.
            val transy = if (noticeView.height == 0)
                49.dpToPx(noticeView.context)
            else
                noticeView.height

            item2.translationY = -transy.toFloat()


        } else {

            // The update listener is attached only here, when the animator is first made.
            if (noticeAnim == null) {
                val maxValue = 1000
                noticeAnim = ValueAnimator.ofInt(0, maxValue)
                noticeAnim?.duration = 1000
                // Slides the next notice up from below while the current one moves out at the top
                noticeAnim?.addUpdateListener {
                    if (view?.findViewById<FrameLayout>(R.id.fl_notice) == null)
                        return@addUpdateListener

                    // Animated value runs from 0 to 1000 over 1000 ms.
                    val value = it.animatedValue as Int
                    val height = noticeView.height
                    val item1 = view?.findViewById<View>(R.id.ll_notice_item1)
                    val item2 = view?.findViewById<View>(R.id.ll_notice_item2)


                    if (item1 == null || item2 == null) return@addUpdateListener

                    // Example with a 120px frame and value 500: trans is 60, so item1 sits at 60
                    // and item2 at -60; at 1000, item1 is at 0 and item2 at -120.
                    val trans = (height * value.toFloat()) / maxValue
                    item1.translationY = noticeView.height - trans
                    item2.translationY = 0f - trans

                }
            }


            val item1 = view?.findViewById<View>(R.id.ll_notice_item1)!!
            val item2 = view?.findViewById<View>(R.id.ll_notice_item2)!!

            setNoticeItem(item1, nextData)
            setNoticeItem(item2, startData)

            // Starting offsets: item1 one frame-height below, item2 in view.
            item1.translationY = noticeView.height.toFloat()
            item2.translationY = 0f

            playNotice = true
            // Cancel before start so a slide still running restarts from 0.
            noticeAnim?.cancel()
            noticeAnim?.start()

        }
    }

    private fun setNoticeItem(item: View, data: HomeNotice?){
        // Null data keeps the item's current title and URL tag.
        if (data != null) {
            item.findViewById<TextView>(R.id.tv_home_notice).text = data.title
            item.tag = data.url

        }
    }

    /** Fills the banner pager; a tap opens the banner's page. */
    private class BannerObserver(val fragment: HomePageFragment) : Observer<HomeBanners> {
        override fun onChanged(banners: HomeBanners?) {
            // A null payload or list leaves the pager as it is.
            val list = banners?.list ?: return
            fragment.view?.findViewById<BannerPager>(R.id.banner_pager)?.apply {
                // Builds one center-cropped ImageView per banner, showing a placeholder while
                // Glide loads.
                setViews(list.size) { index ->
                    ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        MyAppGlideModule.load(context, list[index].image, this, R.drawable.svg_img_home_banner_placeholder)
                    }
                }
                setOnBannerItemClickListener(object : BannerPager.OnBannerItemClickListener {
                    // Opens the banner's URL with its title as the page title.
                    override fun onItemClick(position: Int) = fragment.openPage(list[position].url, strTitle = list[position].title)
                })
            }
        }
    }

    /** Starts the notice ticker over with the new notices. */
    private class NoticeObserver(val fragment: HomePageFragment) : Observer<HomeNotices> {
        override fun onChanged(notices: HomeNotices?) {
            // Every new list starts from its first notice.
            fragment.noticeIndex = 0
            fragment.playNoticeIndex()
        }
    }

    /** Pull to refresh reloads the page. */
    private class RefreshListener(val fragment: HomePageFragment) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            // The spinner is ended later by the news or loading observer.
            fragment.mViewModel?.reloadPageData()
        }
    }

    /** The news list; a tap opens the news page. */
    private class NewsController(val fragment: HomePageFragment) : TypedEpoxyController<MutableList<HomeInformation>>() {
        override fun buildModels(data: MutableList<HomeInformation>) {
            // Epoxy diffs rows by the model id, so each news item needs a distinct id.
            data.forEach { news ->
                HomeNewsModel_().apply {
                    title = news.title
                    time = news.createdAt
                    imgUrl = news.image
                }.id(news.id).listener(View.OnClickListener { fragment.openPage(news.url, strTitle = news.title) }).addTo(this)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; the fragment loads its data through its ViewModel.
         */
        fun newInstance(): HomePageFragment = HomePageFragment()
    }
}
