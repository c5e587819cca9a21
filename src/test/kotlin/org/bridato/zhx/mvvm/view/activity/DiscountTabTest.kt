package org.bridato.zhx.mvvm.view.activity

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R
import org.bridato.zhx.mvvm.view.fragment.DisCountFragment
import org.bridato.zhx.mvvm.view.fragment.ProductItemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscountTabTest {

    /** Shows the main screen's discounts tab and waits for its product tabs. */
    private fun openDiscountTab(): Pair<MainActivity, View> {
        // setup() alone leaves the window without focus, so the main screen is given it as well.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        // Page 1 holds the discounts tab.
        main.findViewById<ViewPager>(R.id.vp_content).currentItem = 1
        // requireView throws if the tab's view has not been created yet.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<DisCountFragment>().first().requireView()
        // rl_tab shows once the product tabs have loaded.
        waitFor { tab.findViewById<View>(R.id.rl_tab).visibility == View.VISIBLE }
        return main to tab
    }

    /** The discounts tab, once shown, fills its product tabs and the city's mall banners from the stand-in; the mall entry and a product open their mall pages on the server. */
    @Test
    fun discountTabShowsProductTabsAndOpensTheMall() {
        val (main, tab) = openDiscountTab()
        // The banner widget's first child is its ViewPager; the page count is read from that
        // adapter.
        val banners = tab.findViewById<ViewGroup>(R.id.banner_pager).getChildAt(0) as ViewPager
        waitFor { banners.adapter!!.count == 2 }

        tab.findViewById<View>(R.id.iv_mall).performClick()
        // nextStartedActivity consumes this intent, so the one read after the product tap is the
        // product's own.
        val mall = shadowOf(main).nextStartedActivity
        assertEquals(MallActivity::class.java.name, mall.component!!.className)
        assertTrue(mall.getStringExtra(MallActivity.MALL_URL)!!.startsWith("${BuildConfig.SERVER_URL}mall-client/home/"))

        // a tap on a discount product opens its mall page
        val products = main.supportFragmentManager.fragments.filterIsInstance<DisCountFragment>().first().childFragmentManager
            .fragments.filterIsInstance<ProductItemFragment>().first { it.view != null }.requireView().findViewById<RecyclerView>(R.id.rv_item_points)
        // The row exists only after the list is filled and laid out.
        waitFor { products.findViewHolderForAdapterPosition(0) != null }
        products.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(shadowOf(main).nextStartedActivity.getStringExtra(MallActivity.MALL_URL)!!.startsWith("${BuildConfig.SERVER_URL}mall-client/detail/"))
    }

    /** Tapping another product tab leaves the first tab's title no longer bold. */
    @Test
    fun switchingProductTabsUnboldsThePreviousTitle() {
        val tab = openDiscountTab().second
        val titles = (tab.findViewById<MagicIndicator>(R.id.indicator_p).navigator as CommonNavigator).titleContainer
        titles.getChildAt(1).findViewById<View>(R.id.ll_root_tab_item).performClick()
        // A null typeface counts as not bold here.
        assertFalse(titles.getChildAt(0).findViewById<TextView>(R.id.tv_product_name).typeface?.style == Typeface.BOLD)
    }
}
