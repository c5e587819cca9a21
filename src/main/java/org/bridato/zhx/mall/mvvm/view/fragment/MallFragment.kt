/*
 * Shows a mall screen with an auto-playing banner carousel above two tabbed product-category pages
 * in a view pager. The view model's banners live data drives the carousel: each emission ends
 * pull-to-refresh, takes the autoplay interval from the first banner, builds one image view per
 * banner and wires clicks to open a web page. Pull-to-refresh, reload and first load each request
 * banners; pull-to-refresh and reload also refresh both tab fragments. Autoplay follows the pause
 * and resume callbacks.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer

import org.bridato.zhx.extentions.getStatusBarHeight

import kotlinx.android.synthetic.main.fragment_mall.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.bridato.zhx.R
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.adapter.ViewPagerAdapter
import org.bridato.zhx.mall.data.ClassifyType
import org.bridato.zhx.mall.mvvm.viewmodel.MallViewModel
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.fragment.BaseXiAnFragment
import org.bridato.zhx.widget.BannerPager
import org.bridato.zhx.widget.customviewgroup.NetErrorView
import org.bridato.zhx.widget.indicator.LinePagerNavigator

/**
 * 商城
 */
class MallFragment : BaseXiAnFragment<MallViewModel>(), Fragment2ActivityLifecycle {

    /** 商品分类标题列表 */
    private val mTitles by lazy {
        // Kept in the same order as mFragments, because both lists go together to the pager
        // adapter and the title navigator.
        listOf(
            getString(R.string.classify_by_award),
            getString(R.string.classify_by_category)
        )
    }

    /** 商品分类内容列表 */
    private val mFragments by lazy {
        // Lazy, so the adapter and refresh() work on the same two fragment instances for the life
        // of this fragment.
        listOf(
            GoodsCategoryTabsFragment.newInstance(ClassifyType.CLASSIFY_TYPE_DAY.value),
            GoodsCategoryTabsFragment.newInstance(ClassifyType.CLASSIFY_TYPE_CATEGORY.value)
        )
    }

    companion object {
        fun newInstance(): MallFragment = MallFragment()
    }

    override fun provideNetErrorView(): NetErrorView? = view_net_error
    override fun provideHiddenViewWhenLoading(): View? = coordinator

    override fun onMBackPress(): Boolean = false
    override fun providerLayoutId(): Int = R.layout.fragment_mall
    override fun providerViewModel(): Class<MallViewModel>? = MallViewModel::class.java

    override fun onMPause() {
        banner_pager?.setAutoPlay(false)
    }

    override fun onMResume() {
        banner_pager?.setAutoPlay(true)
        // Banners are re-requested only while the carousel has no items, so resuming after a
        // missing load retries, and a filled carousel is left as it is.
        banner_pager?.takeIf { it.itemCount == 0 }?.let { mViewModel?.getBanners() }
    }

    override fun initWidget() {
        super.initWidget()

        toolbar_layout.minimumHeight = getStatusBarHeight()
        // With two pages, a limit of 2 keeps both tab pages in place instead of letting the hidden
        // one be dropped.
        view_pager_category.offscreenPageLimit = 2
        view_pager_category.adapter = ViewPagerAdapter(childFragmentManager, mFragments, mTitles)

        // If no activity is attached, the indicator gets a null navigator and shows no titles.
        indicator_category.navigator =
            attachActivity?.let { context ->
                LinePagerNavigator(
                    context = context,
                    titles = mTitles,
                    viewPager = view_pager_category,
                    titleUnselectedSize = 18,
                    titleSelectedSize = 24,
                    lineWidth = 10,
                    titleUnselectedColor = R.color.text991A1A1A,
                    titleSelectedColor = R.color.text1A1A1A
                )
            }

        // Links indicator and pager so that swiping and tapping a title stay in step.
        ViewPagerHelper.bind(indicator_category, view_pager_category)

        // 下拉刷新
        refresh_layout.setOnRefreshListener { refresh() }
    }

    override fun onReload() {
        super.onReload()
        refresh()
    }

    /**
     * 刷新
     */
    private fun refresh() {
        mViewModel?.getBanners()

        for (fragment in mFragments) {
            // Each tab refreshes its own content; this fragment only loads banners.
            fragment.refresh()
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getBanners()
    }

    override fun subscribeUi() {
        super.subscribeUi()

        // Two observers end the refresh spinner: a banner emission always does, and
        // showRefreshIcon does when it turns false, even if no banner list arrives.
        mViewModel?.run {
            // 轮播图
            banners?.observe(this@MallFragment, Observer { bannerList ->
                refresh_layout.finishRefresh()

                // An empty list leaves the previous autoplay duration unchanged.
                bannerList.firstOrNull()?.let { banner_pager.setAutoPlayDuration(it.carouselTime) }

                // The lambda runs once per index and returns the view for that page.
                banner_pager.setViews(bannerList.size) {
                    bannerList[it].let { banner ->

                        ImageView(this@MallFragment.context).apply {
                            scaleType = ImageView.ScaleType.CENTER_CROP

                            // An empty URL gets the placeholder directly, with no Glide request.
                            if (banner.imageUrl.isEmpty()) {
                                setImageResource(R.drawable.svg_img_home_banner_placeholder)
                            } else {
                                MyAppGlideModule.load(
                                    this@MallFragment.context!!,
                                    banner.imageUrl,
                                    this,
                                    R.drawable.svg_img_home_banner_placeholder
                                )
                            }


                        }
                    }
                }

                // 轮播图点击监听
                banner_pager.setOnBannerItemClickListener(object :
                    BannerPager.OnBannerItemClickListener {
                    // Position indexes the list captured from this emission, which is the list the
                    // carousel was built from. A null link or name becomes an empty string.
                    override fun onItemClick(position: Int) {
                        attachActivity?.let {
                            WebArgs(
                                url = bannerList[position].gotoUrl ?: "",
                                stringTitle = bannerList[position].imageName ?: ""
                            ).launch(it)
                        }
                    }
                })
            })

            // 结束刷新
            showRefreshIcon?.observe(this@MallFragment, Observer { showRefreshIcon ->
                if (!showRefreshIcon) refresh_layout.finishRefresh()
            })
        }
    }
}
