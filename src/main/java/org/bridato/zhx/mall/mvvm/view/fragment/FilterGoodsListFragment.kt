/*
 * Shows a grid of goods with a sort bar and an end-side filter drawer, for either a merchant or a
 * category page. Two filter objects are kept: mDefaultFilterParams holds the applied sort and
 * filters, which every list load uses, and mNewFilterParams is a draft edited inside the drawer.
 * Opening the drawer copies applied into draft, and the confirm button copies draft back into
 * applied and reloads. The brand, category and day lists are filled by view model observers and
 * drawn by Epoxy lists that read the draft to highlight the selected tab. initParams must run
 * before initWidget, because that is where the drawer view and the lateinit applied params are set
 * up.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import android.text.Editable
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer

import com.airbnb.epoxy.EpoxyRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.bridato.zhx.R
import org.bridato.zhx.mall.data.AwardDayFilterTab
import org.bridato.zhx.mall.data.BrandSet
import org.bridato.zhx.mall.data.CategoriesGoodsFilterParams
import org.bridato.zhx.mall.data.CategorySet
import org.bridato.zhx.mall.data.checkPrice
import org.bridato.zhx.mall.data.copyFilter
import org.bridato.zhx.mall.data.isEmpty
import org.bridato.zhx.mall.data.reset
import org.bridato.zhx.mall.epoxy.filterTabView
import org.bridato.zhx.mall.mvvm.viewmodel.FilterGoodsListViewModel
import org.bridato.zhx.utils.CommonTextWatcher
import org.bridato.zhx.widget.CommonRoundButton
import org.bridato.zhx.widget.SortView

class FilterGoodsListFragment : BaseGridGoodsListFragment<FilterGoodsListViewModel>() {

    /**
     * fragment页面类型
     */
    enum class GoodsPageType { Merchant, GoodsByCategory }

    /**
     * Content view of the drawer, taken as child index 1 of the DrawerLayout. It stays null when
     * no layout is passed, and then every drawer binding and list rebuild below is skipped.
     */
    private var mDrawer: View? = null
    private var mDrawerLayout: DrawerLayout? = null

    /**
     * Decides whether the category section is shown. It also decides whether a brand or category
     * tap asks the view model to narrow the merchant's lists.
     */
    private var pageType: GoodsPageType = GoodsPageType.GoodsByCategory
    private var categoryCode: String? = null
    private var merchantCode: String? = null
    private var categoryLevel: Int? = null

    /**
     * 默认的排序和筛选条件，即最后一次筛选点击确定按钮之后的筛选条件
     */
    private lateinit var mDefaultFilterParams: CategoriesGoodsFilterParams

    /**
     * Draft filter edited while the drawer is open. Its changes reach list loading only when the
     * confirm button copies it into mDefaultFilterParams.
     */
    private val mNewFilterParams: CategoriesGoodsFilterParams by lazy { CategoriesGoodsFilterParams() }

    /**
     * 品牌信息集合
     */
    private val mBrands = mutableListOf<BrandSet>()

    /**
     * 品类信息集合
     */
    private val mCategories = mutableListOf<CategorySet>()

    /**
     * 创奖天数数据
     */
    private val mDays = mutableListOf<AwardDayFilterTab>()

    override fun showSort(): Boolean = true

    /**
     * Each call replaces mDefaultFilterParams with a new empty instance, so any filters applied
     * earlier are dropped. Until this has run, anything that reads that lateinit property throws
     * UninitializedPropertyAccessException: sort changes, drawer close, refresh and load more.
     */
    fun initParams(
        pageType: GoodsPageType,
        categoryCode: String? = null,
        merchantCode: String? = null,
        categoryLevel: Int? = null,
        drawLyout: DrawerLayout? = null
    ) {
        this.pageType = pageType
        this.categoryCode = categoryCode
        this.merchantCode = merchantCode
        this.categoryLevel = categoryLevel
        mDefaultFilterParams = CategoriesGoodsFilterParams()
        drawLyout?.let {
            mDrawerLayout = it
            // 抽屉布局的第二个子View为筛选抽屉
            mDrawer = it.getChildAt(1)
        }
    }

    override fun initWidget() {
        super.initWidget()
        initSortAndDrawer()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            this.categoryCode = this@FilterGoodsListFragment.categoryCode
            this.merchantCode = this@FilterGoodsListFragment.merchantCode
            this.categoryLevel = this@FilterGoodsListFragment.categoryLevel
        }
        // A null brand set or null category set keeps the list already held for it. Both lists are
        // rebuilt at the end anyway, so highlight changes made in the draft are shown after any
        // fetch.
        mViewModel?.brandsCategories?.observe(this, Observer { goodsFilter ->
            goodsFilter.brandSet?.also {
                mBrands.clear()
                mBrands.addAll(it)
                mDrawer?.also { drawer -> drawer.findViewById<EpoxyRecyclerView>(R.id.ery_brand).requestModelBuild() }
            }
            goodsFilter.categorySet?.also {
                mCategories.clear()
                mCategories.addAll(it)
                mDrawer?.also { drawer -> drawer.findViewById<EpoxyRecyclerView>(R.id.ery_category).requestModelBuild() }
            }
            mDrawer?.also {
                it.findViewById<EpoxyRecyclerView>(R.id.ery_brand).requestModelBuild()
                it.findViewById<EpoxyRecyclerView>(R.id.ery_category).requestModelBuild()
            }
        })
        // Day tabs are appended to the list already held, and only the days list is rebuilt.
        mViewModel?.days?.observe(this, Observer { days ->
            mDays.addAll(days)
            mDrawer?.also { it.findViewById<EpoxyRecyclerView>(R.id.ery_days).requestModelBuild() }
        })
        // Category filtering is offered only on merchant pages. On category pages the category
        // title and list are hidden.
        if (pageType == GoodsPageType.Merchant) {
            mDrawer?.also {
                it.findViewById<TextView>(R.id.tv_category_title).isVisible = true
                it.findViewById<EpoxyRecyclerView>(R.id.ery_category).isVisible = true
            }
        }
        if (pageType == GoodsPageType.GoodsByCategory) {
            mDrawer?.also {
                it.findViewById<TextView>(R.id.tv_category_title).isVisible = false
                it.findViewById<EpoxyRecyclerView>(R.id.ery_category).isVisible = false
            }
        }
        // Starts both fetches; their results reach the lists through the two observers above.
        mViewModel?.getDisplayBrandsCategories()
        mViewModel?.getDayTabs()
    }


    override fun loadData() {
        super.loadData()
        // Once the base class has loaded, the refresh layout is told to refresh automatically;
        // this is the same call used after sort and filter changes.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    private fun initSortAndDrawer() {
        view!!.findViewById<SortView>(R.id.sort_view).onFilterClickListener = (object : SortView.OnFilterClickListener {
            override fun onFilterClick() {
                mDrawerLayout?.openDrawer(Gravity.END)
            }
        })
        // 排序回调
        view!!.findViewById<SortView>(R.id.sort_view).onOrderChangeListener = (object : SortView.OnOrderChangeListener {
            override fun onOrderChange(orderKey: SortView.OrderKey, orderValue: SortView.OrderValue) {
                // Sort choices are written straight into the applied params, not the draft, so
                // they apply at once. They also survive the next drawer opening, because the draft
                // is copied from the applied params.
                mDefaultFilterParams.apply {
                    this.orderKey = orderKey.value
                    this.orderValue = orderValue.value
                }
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
            }
        })

        mDrawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) = Unit
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit
            // The filter indicator reflects only the applied params. Closing without confirming
            // leaves draft edits unapplied, and they are overwritten on the next opening.
            override fun onDrawerClosed(drawerView: View) {
                view!!.findViewById<SortView>(R.id.sort_view).setFilter(!mDefaultFilterParams.isEmpty())
            }

            override fun onDrawerOpened(drawerView: View) {
                // Resets the draft to the applied filters on every opening, which discards edits
                // that were never confirmed. The three lists are then rebuilt so their highlights
                // match.
                mNewFilterParams.copyFilter(mDefaultFilterParams)
                mDrawer?.apply {
                    findViewById<EpoxyRecyclerView>(R.id.ery_brand).requestModelBuild()
                    findViewById<EpoxyRecyclerView>(R.id.ery_days).requestModelBuild()
                    findViewById<EpoxyRecyclerView>(R.id.ery_category).requestModelBuild()
                }
            }
        })
        mDrawer?.also { contentView ->
            // 重置筛选条件
            contentView.findViewById<CommonRoundButton>(R.id.tv_reset).setOnClickListener { resetFilterDrawer() }
            // 确定
            contentView.findViewById<CommonRoundButton>(R.id.tv_ensure).setOnClickListener {
                // When checkPrice rejects the draft's price range, a toast is shown and the drawer
                // stays open with nothing applied.
                if (mNewFilterParams.checkPrice()) {
                    mDefaultFilterParams.copyFilter(mNewFilterParams)
                    mDrawerLayout?.closeDrawer(Gravity.END)
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
                } else {
                    showMToast(getString(R.string.tips_price_section))
                }
            }
            // 最高价格输入框
            contentView.findViewById<AppCompatEditText>(R.id.et_high_price).addTextChangedListener(object : CommonTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Clearing the field stores an empty string rather than null, because an empty
                    // Editable's toString is "".
                    mNewFilterParams.maxPrice = s?.toString()
                }
            })
            // 最低价格输入框
            contentView.findViewById<AppCompatEditText>(R.id.et_low_price).addTextChangedListener(object : CommonTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    mNewFilterParams.minPrice = s?.toString()
                }
            })
            // 品牌
            contentView.findViewById<EpoxyRecyclerView>(R.id.ery_brand).withModels {
                // A brand tab is red-bordered when its code equals the draft's brandCode, and
                // tapping it toggles that selection.
                mBrands.forEach {
                    filterTabView {
                        // Every tab takes exactly one grid span, whatever its position or the item
                        // count.
                        spanSizeOverride { totalSpanCount, position, itemCount -> 1 }
                        tabName(it.brandName)
                        id(it.brandCode)
                        background(if (it.brandCode == mNewFilterParams.brandCode) R.drawable.bg_red_border_rad_5dp else R.drawable.bg_gray_rad_5dp)
                        listener { model, parentView, clickedView, position ->
                            if (it.brandCode != mNewFilterParams.brandCode) {
                                mNewFilterParams.brandCode = it.brandCode
                                if (pageType == GoodsPageType.Merchant && mNewFilterParams.categoryCode.isNullOrEmpty()) {
                                    mViewModel?.refreshMerchantBrandsCategories(it.brandCode, 0)
                                }
                                requestModelBuild()
                            } else {
                                // Deselect path. On a merchant page with no category chosen, the
                                // full lists are fetched again, and the observer rebuilds them. In
                                // every other case only the highlight is redrawn.
                                mNewFilterParams.brandCode = null
                                if (pageType == GoodsPageType.Merchant) {
                                    if (mNewFilterParams.categoryCode.isNullOrEmpty()) {
                                        mViewModel?.getDisplayBrandsCategories()
                                    } else {
                                        requestModelBuild()
                                    }
                                } else {
                                    requestModelBuild()
                                }
                            }
                        }
                    }
                }
            }
            // 品类
            contentView.findViewById<EpoxyRecyclerView>(R.id.ery_category).withModels {
                mCategories.forEach {
                    filterTabView {
                        spanSizeOverride { totalSpanCount, position, itemCount -> 1 }
                        tabName(it.categoryName)
                        id(it.categoryCode)
                        background(if (it.categoryCode == mNewFilterParams.categoryCode) R.drawable.bg_red_border_rad_5dp else R.drawable.bg_gray_rad_5dp)
                        listener { model, parentView, clickedView, position ->
                            // 判断品类是点击选中还是取消选中
                            if (mNewFilterParams.categoryCode != it.categoryCode) {
                                // 选中品类
                                mNewFilterParams.categoryCode = it.categoryCode
                                requestModelBuild()
                                if (pageType == GoodsPageType.Merchant && mNewFilterParams.brandCode.isNullOrEmpty()) {
                                    mViewModel?.refreshMerchantBrandsCategories(it.categoryCode, 1)
                                }
                            } else {
                                mNewFilterParams.categoryCode = null
                                if (mNewFilterParams.brandCode == null) {
                                    //当品牌分类都为null时，重新获取品牌分类数据
                                    mViewModel?.getDisplayBrandsCategories()
                                } else {
                                    // 品牌不为空直接刷新
                                    requestModelBuild()
                                }
                            }
                        }
                    }
                }
            }
            // 创奖天数
            contentView.findViewById<EpoxyRecyclerView>(R.id.ery_days).withModels {
                mDays.forEach {
                    filterTabView {
                        spanSizeOverride { totalSpanCount, position, itemCount -> 1 }
                        tabName(it.dayName)
                        // The day name doubles as the Epoxy model id, so day names within the list
                        // need to be distinct.
                        id(it.dayName)
                        background(if (it.dayName == mNewFilterParams.dayName) R.drawable.bg_red_border_rad_5dp else R.drawable.bg_gray_rad_5dp)
                        listener { model, parentView, clickedView, position ->
                            if (it.dayName == mNewFilterParams.dayName) {
                                mNewFilterParams.dayName = null
                                mNewFilterParams.apply {
                                    minScore = null
                                    maxScore = null
                                }
                            } else {
                                mNewFilterParams.dayName = it.dayName
                                mNewFilterParams.apply {
                                    minScore = it.minScore
                                    maxScore = it.maxScore
                                }
                            }
                            requestModelBuild()
                        }
                    }
                }
            }
        }
    }

    /**
     * 重置筛选条件
     */
    private fun resetFilterDrawer() {
        // Only the draft is reset; the applied filters and the goods list stay as they are until
        // confirm is pressed.
        mNewFilterParams.reset()
        mDrawer?.apply {
            findViewById<EpoxyRecyclerView>(R.id.ery_brand).requestModelBuild()
            findViewById<EpoxyRecyclerView>(R.id.ery_days).requestModelBuild()
            findViewById<EpoxyRecyclerView>(R.id.ery_category).requestModelBuild()
            // setText(null) leaves the fields empty and fires the watchers above. Because of that,
            // the draft's minPrice and maxPrice end up as empty strings after a reset.
            findViewById<AppCompatEditText>(R.id.et_low_price).setText(null)
            findViewById<AppCompatEditText>(R.id.et_high_price).setText(null)
        }
        // Fetches the unnarrowed brand and category lists again, since earlier taps on a merchant
        // page may have narrowed them.
        mViewModel?.getDisplayBrandsCategories()
    }

    override fun providerViewModel(): Class<FilterGoodsListViewModel>? = FilterGoodsListViewModel::class.java

    /**
     * Refresh and load more both use the applied params, never the draft. Refresh passes true,
     * while load more relies on the method's default for that argument.
     */
    override fun refresh() {
        mViewModel?.getCategoriesGoodsList(mDefaultFilterParams, true)
    }

    override fun loadMore() {
        mViewModel?.getCategoriesGoodsList(mDefaultFilterParams)
    }

    companion object {
        /**
         * Returns a fragment with no parameters set, so initParams still has to be called on it
         * before it is laid out.
         */
        fun newInstance() = FilterGoodsListFragment()
    }
}
