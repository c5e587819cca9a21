/*
 * Shows a row of tabs with a swipeable page of goods under each tab, where the tabs are either
 * goods categories or award days, chosen by the classify type passed in the arguments. On load,
 * refresh asks the view model for the tab list. The matching observer then builds one grid
 * fragment per tab, sets the pager adapter and builds a title strip bound to the pager. The titles
 * and fragments lists are shared by these steps. Once they are filled, refresh reloads only the
 * visible page.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.sydalin.android.base.extentions.dpToPx
import kotlinx.android.synthetic.main.fragment_home_category.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.bridato.zhx.R
import org.bridato.zhx.extentions.getColor
import org.bridato.zhx.adapter.ViewPagerAdapter
import org.bridato.zhx.mall.args.GoodsCategoryOrDaysArgs
import org.bridato.zhx.mall.data.AwardDayTab
import org.bridato.zhx.mall.data.ClassifyType
import org.bridato.zhx.mall.data.GoodsCategoryTab
import org.bridato.zhx.mall.mvvm.viewmodel.CategoryTabsViewModel
import org.bridato.zhx.mvvm.view.fragment.BaseXiAnFragment
import org.bridato.zhx.widget.indicator.TabTitleView
import android.content.Context

class GoodsCategoryTabsFragment : BaseXiAnFragment<CategoryTabsViewModel>() {
    /**
     * Read lazily from the arguments bundle, so the fragment must be created with a
     * "classify_type" int, as newInstance does, or the !! throws on first access.
     */
    private val type by lazy { arguments!!.getInt("classify_type") }

    internal val titles by lazy { mutableListOf<String>() }

    private val fragments by lazy { mutableListOf<HomeGridGoodsListFragment>() }

    override fun providerLayoutId(): Int = R.layout.fragment_home_category

    override fun providerViewModel(): Class<CategoryTabsViewModel>? = CategoryTabsViewModel::class.java

    override fun loadData() {
        super.loadData()
        refresh()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Only the LiveData for the chosen type is observed; the other tab list is never consumed
        // here.
        if (type == ClassifyType.CLASSIFY_TYPE_CATEGORY.value) {
            mViewModel?.categories?.observe(
                this,
                Observer<List<GoodsCategoryTab>> {
                    setCategoryFragments(it)
                })
        } else {
            mViewModel?.days?.observe(this, Observer<List<AwardDayTab>> {
                setDaysFragments(it)
            })
        }
    }

    override fun initWidget() {
        super.initWidget()
        iv_category.setOnClickListener {
            GoodsCategoryOrDaysArgs(type).launch(attachActivity!!)
        }
    }


    private fun setDaysFragments(days: List<AwardDayTab>) {
        // Titles and fragments are appended in the same order, so index i in titles names the page
        // at index i in fragments, which the adapter and the title strip both rely on.
        titles.addAll(days.map { it.dayName })
        days.forEach {
            fragments.add(HomeGridGoodsListFragment.newInstance(type, it.dayName, it.id))
        }
        view_pager.adapter = ViewPagerAdapter(childFragmentManager, fragments, titles)
        initMagicIndicator()
    }

    /**
     * 设置分类目录
     */
    private fun setCategoryFragments(categories: List<GoodsCategoryTab>) {
        // Same flow as setDaysFragments, with categories supplying the name and id for each page.
        titles.addAll(categories.map { it.categoryName })
        categories.forEach {
            fragments.add(HomeGridGoodsListFragment.newInstance(type, it.categoryName, it.id))
        }
        view_pager.adapter = ViewPagerAdapter(childFragmentManager, fragments, titles)
        initMagicIndicator()
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The strip shows one title per entry in titles, matching the pager's page count.
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = TabTitleView(
                    context,
                    normalBgResId = R.drawable.bg_gray_f5f5f5_rad_4dp,
                    selectBgResId = R.drawable.bg_red_stroke_rad_4dp
                )
                titleView.text = titles[index]
                titleView.setPadding(15.dpToPx(context), 0, 15.dpToPx(context), 0)
                titleView.normalColor = getColor(R.color.textCC1A1A1A)
                titleView.selectedColor = getColor(R.color.textFF283B)
                // A tap selects that title's page; the bind call at the end keeps the strip
                // following swipes in the other direction.
                titleView.setOnClickListener { view_pager.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // Returning null draws no underline, so selection is shown only by the title's
                // background and text color.
                return null
            }
        }
        indicator.navigator = commonNavigator

        val titleContainer = commonNavigator.titleContainer
        // Dividers go only between titles, not before the first or after the last.
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        // A ColorDrawable with no color set draws nothing, so it acts as a transparent gap whose
        // width comes from the dp_15 dimension.
        titleContainer.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return this@GoodsCategoryTabsFragment.resources.getDimension(R.dimen.dp_15).toInt()
            }
        }
        ViewPagerHelper.bind(indicator, view_pager)
    }


    fun refresh() {
        // An empty list means the tabs have not arrived yet, so the tab list is fetched. After
        // that, the current page reloads, for example fragments[2] when the third tab is shown.
        if (fragments.isEmpty()) {
            if (type == ClassifyType.CLASSIFY_TYPE_CATEGORY.value) {
                mViewModel?.getCategoryTabs()
            } else {
                mViewModel?.getDayTabs()
            }
        } else {
            fragments[view_pager.currentItem].refresh()
        }
    }

    companion object {
        /**
         * Stores the type under the same key that the type property reads.
         */
        fun newInstance(classifyType: Int) =
            GoodsCategoryTabsFragment().apply {
                arguments = Bundle().apply {
                    putInt("classify_type", classifyType)
                }
            }
    }
}
