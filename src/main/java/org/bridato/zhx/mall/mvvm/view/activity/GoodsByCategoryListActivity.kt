/*
 * Shows one category's goods in a single-page pager with a filter drawer. getBundleData reads the
 * title from the intent. initWidget reads the intent again to set up the one fragment with the
 * category code, merchant code, category level and the drawer. mTitle is lateinit, so
 * getBundleData must run before initWidget.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import kotlinx.android.synthetic.main.activity_categories_goods_list.*

import org.bridato.zhx.R
import org.bridato.zhx.adapter.ViewPagerAdapter
import org.bridato.zhx.mall.args.CategoriesGoodsListArgs
import org.bridato.zhx.mall.mvvm.view.fragment.FilterGoodsListFragment
import org.bridato.zhx.mall.mvvm.viewmodel.CategoriesGoodsViewModel

class GoodsByCategoryListActivity : BaseFilterActivity<CategoriesGoodsViewModel>() {

    /**
     * Assigned only in getBundleData; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTitle: String

    /**
     * Built lazily on first access in initWidget; it holds exactly one page, so index 0 is the
     * only valid index.
     */
    private val mFragments: MutableList<FilterGoodsListFragment> by lazy {
        mutableListOf(
            FilterGoodsListFragment.newInstance()
        )
    }

    override fun getDrawerLayout(): DrawerLayout {
        return drawer_layout
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_categories_goods_list
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerToolbar(): Toolbar? {
        return top_toolbar
    }

    override fun isSetInnerLayoutFullScreen(): Boolean {
        return true
    }

    override fun providerViewModel(): Class<CategoriesGoodsViewModel>? {
        return CategoriesGoodsViewModel::class.java
    }

    override fun getBundleData() {
        super.getBundleData()
        mTitle = CategoriesGoodsListArgs.deserializeFrom(intent).title
    }

    override fun initWidget() {
        super.initWidget()
        setTopMargin()
        top_title.text = mTitle
        val inputData = CategoriesGoodsListArgs.deserializeFrom(intent)
        // The drawer is passed so the fragment can work the filter panel.
        mFragments[0].initParams(
            FilterGoodsListFragment.GoodsPageType.GoodsByCategory,
            inputData.code,
            inputData.merchantCode,
            inputData.categoryLevel,
            drawer_layout
        )
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, mFragments)
    }

    override fun onBackPressed() {
        // When the filter drawer is open, back closes it instead of leaving the screen.
        if (drawer_layout.isDrawerOpen(fl_drawer)) {
            drawer_layout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

}
