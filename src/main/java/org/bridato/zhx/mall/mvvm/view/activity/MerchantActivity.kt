package org.bridato.zhx.mall.mvvm.view.activity

import android.view.Gravity
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.sydalin.android.base.extentions.dpToPx

import kotlinx.android.synthetic.main.activity_merchant.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.bridato.zhx.R
import org.bridato.zhx.extentions.mLoad
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.adapter.ViewPagerAdapter
import org.bridato.zhx.mall.adapter.ViewPagerStateAdapter
import org.bridato.zhx.mall.args.MerchantArgs
import org.bridato.zhx.mall.mvvm.view.fragment.FilterGoodsListFragment
import org.bridato.zhx.mall.mvvm.view.fragment.MerchantCategoryFragment
import org.bridato.zhx.mall.mvvm.viewmodel.MerChantViewModel
import org.bridato.zhx.widget.indicator.LinePagerNavigator

class MerchantActivity : BaseFilterActivity<MerChantViewModel>() {

    override fun getDrawerLayout(): DrawerLayout {
        return drawer_layout
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_merchant
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerToolbar(): Toolbar? {
        return top_toolbar
    }

    override fun providerViewModel(): Class<MerChantViewModel>? {
        return MerChantViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        setTopMargin()

        // Posted so the toolbar has been measured; before layout, measuredHeight is still 0 and
        // the minimum height would be too small.
        top_toolbar.post(object : Runnable {
            override fun run() {
                // The collapse stops at this height, leaving the status bar, a 50dp strip and the
                // toolbar visible.
                findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).minimumHeight =
                    statusBarHeight + 50.dpToPx(this@MerchantActivity) + top_toolbar.measuredHeight
                findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(object :
                    AppBarLayout.OnOffsetChangedListener {
                    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                        // fade the title in and the merchant header out as the app bar collapses
                        val offset = -(verticalOffset / (findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).measuredHeight - findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).minimumHeight).toFloat())
                        findViewById<TextView>(R.id.top_title).alpha = offset
                        findViewById<TextView>(R.id.tv_product_num).alpha = 1f - offset
                        findViewById<AppCompatImageView>(R.id.iv_merchant_logo).alpha = 1f - offset
                        findViewById<TextView>(R.id.tv_name).alpha = 1f - offset
                    }
                })
            }
        })

        val args = MerchantArgs.deserializeFrom(intent)

        val filterFm = FilterGoodsListFragment.newInstance()
        filterFm.initParams(FilterGoodsListFragment.GoodsPageType.Merchant, merchantCode = args.merchantCode, drawLyout = drawer_layout)

        val merchantFm = MerchantCategoryFragment.newInstance(MerchantArgs.deserializeFrom(intent).merchantCode)

        // Order matters: index 0 is the filter list and index 1 the category page, matching the
        // titles and the position check in onPageSelected.
        mFragments = mutableListOf(filterFm,merchantFm)

        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, mFragments)
        initIndicator()
    }

    /**
     * Assigned in initWidget; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mFragments:MutableList<Fragment>

    private fun initIndicator(){
        val titles = listOf(getString(R.string.recommend),getString(R.string.category))
        view_pager.adapter = ViewPagerStateAdapter(supportFragmentManager, mFragments, titles)

        indicator.navigator = LinePagerNavigator(this, titles, view_pager, topPadding = 16, textSize = 18, normalColor = R.color.text601A1A1A)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Page 0 gets a background rounded only at the top; every other page gets one rounded
            // on all corners.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    indicator.setBackgroundResource(R.drawable.bg_white_top_rad_12dp)
                } else {
                    indicator.setBackgroundResource(R.drawable.bg_white_rad_12dp)
                }
            }
        })
        ViewPagerHelper.bind(indicator, view_pager)
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // If mViewModel is null, no observer is added and the header stays empty.
        mViewModel?.merchantBaseInfo?.observe(this, Observer {
            MyAppGlideModule.load(this, it.background, iv_merchant_image,R.drawable.bg_gradient_ff5c00)
            iv_merchant_logo.mLoad(it.logoUrl)
            tv_name.text = it.merchantName
            tv_product_num.text = getString(R.string.product_num_pre, it.totalProduct)
            top_title.text = it.merchantName
        })

        // The request is sent after the observer is registered, so the header is filled as soon as
        // the result arrives.
        mViewModel?.getMerchantBaseInfo(MerchantArgs.deserializeFrom(intent).merchantCode)

    }

    override fun onBackPressed() {
        // Back closes an open filter drawer first and only leaves the screen when the drawer is
        // shut.
        if (drawer_layout.isDrawerOpen(fl_drawer)){
            drawer_layout.closeDrawer(Gravity.END)
        }else{
            super.onBackPressed()
        }
    }
}
