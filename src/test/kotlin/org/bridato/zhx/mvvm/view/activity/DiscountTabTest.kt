package org.bridato.zhx.mvvm.view.activity

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import org.bridato.zhx.R
import org.bridato.zhx.mvvm.view.fragment.DisCountFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscountTabTest {

    /** The discounts tab, once shown, fills its product tabs and the city's mall banners from the stand-in; the mall entry opens the mall page. */
    @Test
    fun discountTabShowsProductTabsAndOpensTheMall() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        main.findViewById<ViewPager>(R.id.vp_content).currentItem = 1
        val tab = main.supportFragmentManager.fragments.filterIsInstance<DisCountFragment>().first().requireView()
        waitFor { tab.findViewById<View>(R.id.rl_tab).visibility == View.VISIBLE }
        val banners = tab.findViewById<ViewGroup>(R.id.banner_pager).getChildAt(0) as ViewPager
        waitFor { banners.adapter!!.count == 2 }

        tab.findViewById<View>(R.id.iv_mall).performClick()
        assertEquals(MallActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
