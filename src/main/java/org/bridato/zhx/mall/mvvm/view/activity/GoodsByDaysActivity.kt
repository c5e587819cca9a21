/*
 * Shows award goods grouped by day: a ViewPager holds one list fragment per day, with a tab strip
 * above it, a sort bar, and an end-side drawer for price, brand and category filters. subscribeUi
 * registers observers and then asks for the day tabs. When the days arrive, the pages and tabs are
 * built, every listener is wired, and the brand and category tabs for the first day are requested.
 * The two filter objects split the work: mDefaultFilterParams holds the applied filter, while
 * mNewFilterParams holds the drawer's draft. Confirming copies the draft into the applied filter,
 * and closing the drawer copies the applied filter back into the draft. Both objects read mDays[0]
 * when first used, so they must not be touched before the days have loaded.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.sydalin.android.base.extentions.dpToPx
import org.bridato.zhx.mvvm.view.activity.base.ImmersiveActivity
import kotlinx.android.synthetic.main.activity_days_goods.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.bridato.zhx.R
import org.bridato.zhx.adapter.ViewPagerAdapter
import org.bridato.zhx.mall.data.AwardDayTab
import org.bridato.zhx.mall.data.BrandSet
import org.bridato.zhx.mall.data.CategorySet
import org.bridato.zhx.mall.data.DaysGoodsFilterParams
import org.bridato.zhx.mall.data.checkPrice
import org.bridato.zhx.mall.data.isEmpty
import org.bridato.zhx.mall.data.resetFilter
import org.bridato.zhx.mall.epoxy.filterTabView
import org.bridato.zhx.mall.mvvm.view.fragment.GoodsByDaysListFragment
import org.bridato.zhx.mall.mvvm.viewmodel.DaysGoodsViewModel
import org.bridato.zhx.utils.CommonTextWatcher
import org.bridato.zhx.widget.SortView
import org.bridato.zhx.widget.indicator.TabTitleView

/**
 * describe :  按天分类
 */
class GoodsByDaysActivity : ImmersiveActivity<DaysGoodsViewModel>() {

    /**
     * Filled once by setFragments and index-aligned with mFragments, so a page position selects
     * both its day and its fragment.
     */
    private val mDays by lazy { mutableListOf<AwardDayTab>() }
    private val mFragments by lazy { mutableListOf<GoodsByDaysListFragment>() }
    /**
     * Replaced whenever daysGoodsFilterTabs emits a brand set; the brand model builder reads it on
     * every rebuild.
     */
    private val mBrands = mutableListOf<BrandSet>()
    private val mCategories = mutableListOf<CategorySet>()
    /**
     * Applied filter. Its lazy initializer reads mDays[0], so any access before setFragments
     * throws on the empty list.
     */
    val mDefaultFilterParams by lazy { DaysGoodsFilterParams(dayId = mDays[0].id) }
    /**
     * Draft filter that the drawer widgets edit; it reaches the list only when the ensure button
     * copies it into mDefaultFilterParams.
     */
    private val mNewFilterParams by lazy {
        DaysGoodsFilterParams(
                dayId = mDays[0].id
        )
    }

    override fun providerLayoutId() = R.layout.activity_days_goods

    override fun setHomeAsUpEnabled() = true

    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun providerTitle() = R.string.classify_by_award

    override fun providerViewModel(): Class<DaysGoodsViewModel>? = DaysGoodsViewModel::class.java

    override fun isSetInnerLayoutFullScreen() = true

    override fun initWidget() {
        super.initWidget()
        setTopMargin()
    }

    /**
     * Runs from the days observer after setFragments, because the listeners index mDays and
     * mFragments.
     */
    private fun initDrawerAndSort() {
        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
                // 每次关闭筛选时，检查筛选条件，若有筛选则设置小圆点
                sort_view.setFilter(!mDefaultFilterParams.isEmpty())
                // Throws away unconfirmed drawer edits. For example, if the user picks a brand and
                // closes without ensure, the draft brandCode reverts to the applied value.
                setDefaultFilter()
            }

            override fun onDrawerOpened(drawerView: View) {
            }
        })
        // 排序点击事件
        sort_view.onFilterClickListener = (object : SortView.OnFilterClickListener {
            override fun onFilterClick() {
                drawer_layout.openDrawer(Gravity.END)
            }
        })
        // 排序变化点击事件
        sort_view.onOrderChangeListener = (object : SortView.OnOrderChangeListener {
            override fun onOrderChange(orderKey: SortView.OrderKey, orderValue: SortView.OrderValue) {
                // Sort choices go straight into the applied filter without using the drawer, and
                // deepCopyParams never copies them, so a later ensure leaves the sort in place.
                mDefaultFilterParams.orderKey = orderKey.value
                mDefaultFilterParams.orderValue = orderValue.value
                // Only the visible page reloads; other pages pick up the change when they are
                // selected.
                mFragments[view_pager.currentItem].refresh()
            }
        })
        tv_reset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resetFilterDrawer()
            }
        })
        tv_ensure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // checkPrice decides whether the typed range is valid. If it fails, a toast is
                // shown and the drawer stays open with the draft kept.
                if (mNewFilterParams.checkPrice()) {
                    // The first argument is the destination, so the draft overwrites the applied
                    // filter here.
                    deepCopyParams(mDefaultFilterParams, mNewFilterParams)
                    drawer_layout.closeDrawer(Gravity.END)
                    mFragments[view_pager.currentItem].refresh()
                } else {
                    showMToast(getString(R.string.tips_price_section))
                }
            }
        })
        et_high_price.addTextChangedListener(object : CommonTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The raw text is stored without parsing; it is checked only when ensure runs
                // checkPrice.
                mNewFilterParams.maxPrice = s?.toString()
            }
        })
        et_low_price.addTextChangedListener(object : CommonTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                mNewFilterParams.minPrice = s?.toString()
            }
        })
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (mDays.isNotEmpty()) {
                    /*切换时，重置过滤器*/
                    sort_view.reset()
                    // Clears the applied filter, the draft and the price fields before the new
                    // day's id is set.
                    resetAllFilter()
                    /*刷新天数请求参数*/
                    mDefaultFilterParams.dayId = mDays[position].id
                    /*刷新列表*/
                    mFragments[position].refresh()
                    /*获取天数对应的品牌和分类*/
                    mViewModel?.getDaysGoodsFilterTabs(mDays[position].id)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        // Rebuilds from mBrands on each requestModelBuild. A brand gets the red border only when
        // its code equals the draft brandCode.
        ery_brand.withModels {
            for (brand in mBrands) {
                filterTabView {
                    spanSizeOverride { _, _, _ -> 1 }
                    tabName(brand.brandName)
                    id(brand.brandCode)
                    background(if (brand.brandCode == mNewFilterParams.brandCode) R.drawable.bg_red_border_rad_5dp else R.drawable.bg_gray_rad_5dp)
                    // Toggles the brand in the draft. Selecting a brand while no category is
                    // chosen asks refreshFilter with 0 to narrow the lists for that brand.
                    // Deselecting it with no category reloads the day's full tabs; otherwise the
                    // lists are only restyled.
                    listener { _, _, _, _ ->
                        // 品牌与分类关联获取，如果当前选中，取消选中
                        if (mNewFilterParams.brandCode != brand.brandCode) {
                            mNewFilterParams.brandCode = brand.brandCode
                            // 刷新样式
                            this@withModels.requestModelBuild()
                            // If a category is already chosen, the loaded lists stay as they are
                            // and only the highlight changes.
                            if (mNewFilterParams.categoryCode == null) {
                                mViewModel?.refreshFilter(
                                        brand.brandCode,
                                        0, mDays[view_pager.currentItem].id
                                )
                            }
                        } else {
                            mNewFilterParams.brandCode = null
                            if (mNewFilterParams.categoryCode == null) {
                                mViewModel?.getDaysGoodsFilterTabs(mDays[view_pager.currentItem].id)
                            } else {
                                this@withModels.requestModelBuild()
                            }
                        }
                    }
                }
            }
        }
        // Mirrors the brand list but passes 1 to refreshFilter, and it is keyed by categoryCode.
        ery_category.withModels {
            for (category in mCategories) {
                filterTabView {
                    spanSizeOverride { _, _, _ -> 1 }
                    tabName(category.categoryName)
                    id(category.categoryCode)
                    background(if (category.categoryCode == mNewFilterParams.categoryCode) R.drawable.bg_red_border_rad_5dp else R.drawable.bg_gray_rad_5dp)
                    listener { _, _, _, _ ->
                        if (mNewFilterParams.categoryCode != category.categoryCode) {
                            mNewFilterParams.categoryCode = category.categoryCode
                            // 刷新样式
                            this@withModels.requestModelBuild()
                            if (mNewFilterParams.brandCode == null) {
                                mViewModel?.refreshFilter(
                                        category.categoryCode,
                                        1, mDays[view_pager.currentItem].id
                                )
                            }
                        } else {
                            mNewFilterParams.categoryCode = null
                            // With both selections now cleared, the day's unfiltered brand and
                            // category lists are fetched again.
                            if (mNewFilterParams.brandCode == null) {
                                mViewModel?.getDaysGoodsFilterTabs(mDays[view_pager.currentItem].id)
                            } else {
                                this@withModels.requestModelBuild()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 重置筛选器
     */
    private fun resetFilterDrawer() {
        // Clears only the draft; the applied filter and the list stay unchanged until ensure or a
        // page switch.
        mNewFilterParams.resetFilter()
        et_low_price.setText(null)
        et_high_price.setText(null)
        // 重置清空筛选器后，应重新请求当前天数的品牌和分类
        if (mDays.isNotEmpty()) {
            // Guarded because the button can be tapped before any day exists to query.
            mViewModel?.getDaysGoodsFilterTabs(mDays[view_pager.currentItem].id)
        }
    }

    /**
     * 重置筛选器及筛选面板
     */
    private fun resetAllFilter() {
        // Clears the applied filter first, then the draft and the price fields through
        // resetFilterDrawer, which also re-requests the tabs.
        mDefaultFilterParams.resetFilter()
        resetFilterDrawer()
    }

    /**
     * 默认为当前天数对应的品牌和分类列表
     */
    private fun setDefaultFilter() {
        if (mDays.isNotEmpty()) {
            // Copies the applied filter into the draft. If a brand or category is applied, the
            // loaded lists are kept and only restyled to show it; otherwise the day's full lists
            // are reloaded.
            deepCopyParams(mNewFilterParams, mDefaultFilterParams)
            if (mNewFilterParams.categoryCode != null || mNewFilterParams.brandCode != null) {
                ery_brand.requestModelBuild()
                ery_category.requestModelBuild()
            } else {
                mViewModel?.getDaysGoodsFilterTabs(
                        mDays[view_pager.currentItem].id
                )
            }
        }
    }

    /**
     * Copies the price range, brandCode and categoryCode from params2 into params1. dayId,
     * orderKey and orderValue are left untouched.
     */
    private fun deepCopyParams(params1: DaysGoodsFilterParams, params2: DaysGoodsFilterParams) {
        params1.minPrice = params2.minPrice
        params1.maxPrice = params2.maxPrice
        params1.brandCode = params2.brandCode
        params1.categoryCode = params2.categoryCode
    }

    /**
     * Both observers are registered before getDayTabs is called, so the first result of the
     * request is handled. The days observer reads it[0] and expects at least one day.
     */
    override fun subscribeUi() {
        super.subscribeUi()
        /*获取天数*/
        mViewModel?.days?.observe(this, Observer {
            /*设置ViewPager及Fragment*/
            setFragments(it)
            /*初始化筛选点击事件*/
            initDrawerAndSort()
            /*获取天数对应的品牌和分类*/
            mViewModel?.getDaysGoodsFilterTabs(it[0].id)
        })
        /*品牌或分类变化*/
        mViewModel?.daysGoodsFilterTabs?.observe(this, Observer {
            /*获取brandSet与categorySet*/
            it.brandSet?.let { setList ->
                mBrands.clear()
                // A null brandSet or categorySet leaves the previous list and its models as they
                // were.
                mBrands.addAll(setList)
                ery_brand.requestModelBuild()
            }
            it.categorySet?.let { setList ->
                mCategories.clear()
                mCategories.addAll(setList)
                ery_category.requestModelBuild()
            }
        })
        /*获取天数信息*/
        mViewModel?.getDayTabs()
    }

    /**
     * Appends to mDays rather than replacing it, and adds one fragment per day so positions stay
     * aligned.
     */
    private fun setFragments(days: List<AwardDayTab>) {
        mDays.addAll(days)
        for (day in mDays) {
            mFragments.add(GoodsByDaysListFragment.newInstance())
        }
        // Tab titles come from each day's dayName, in the same order as the fragments.
        view_pager.adapter = ViewPagerAdapter(
                supportFragmentManager,
                mFragments,
                mDays.map { it.dayName })
        initMagicIndicator()
    }

    /**
     * getIndicator returns null, so no underline is drawn; the selected tab is shown by
     * TabTitleView's background and text color.
     */
    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDays.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = TabTitleView(
                        context,
                        normalBgResId = R.drawable.bg_gray_f5f5f5_rad_4dp,
                        selectBgResId = R.drawable.bg_red_stroke_rad_4dp
                )
                simplePagerTitleView.text = mDays[index].dayName
                // Gives each tab 15dp of horizontal padding, converted to pixels for the current
                // context.
                simplePagerTitleView.setPadding(15.dpToPx(context), 0, 15.dpToPx(context), 0)
                simplePagerTitleView.normalColor = org.bridato.zhx.extentions.getColor(R.color.textCC1A1A1A)
                simplePagerTitleView.selectedColor = org.bridato.zhx.extentions.getColor(R.color.textFF283B)
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Changing currentItem fires onPageSelected, which resets the filters and
                        // loads that day.
                        view_pager.currentItem = index
                    }

                })
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }
        indicator.navigator = commonNavigator

        val titleContainer = commonNavigator.titleContainer // must after setNavigator
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        // The no-argument ColorDrawable is transparent, so this divider only adds a dp_15 gap
        // between tabs.
        titleContainer.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return resources.getDimension(R.dimen.dp_15).toInt()
            }
        }
        // Keeps the tab strip's selection and scroll in step with the pager.
        ViewPagerHelper.bind(indicator, view_pager)
    }

    override fun onBackPressed() {
        // While the filter drawer is open, back closes it, and setDefaultFilter then runs through
        // onDrawerClosed.
        if (drawer_layout.isDrawerOpen(fl_drawer)) {
            drawer_layout.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }
}
