/*
 * Hosts the mall and home page fragments in a plain activity under Robolectric and waits until
 * their server content appears.
 */
package org.bridato.zhx.mall.mvvm.view.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.R
import org.bridato.zhx.mall.MallTestUser
import org.bridato.zhx.widget.BannerPager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallHomeFragmentsTest {

    /**
     * Sets the app theme before adding the fragment. commitNow makes the fragment's view exist
     * when this returns, so callers can use requireView at once.
     */
    private fun <F : Fragment> show(fragment: F): F {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.setTheme(R.style.AppTheme)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun mallTabShowsTheBannersAndTheCategoryPages() {
        val fragment = show(MallFragment.newInstance())
        MallTestUser.waitUntil { fragment.requireView().findViewById<BannerPager>(R.id.banner_pager).itemCount > 0 }
        // Any child fragment counts as the category pages having appeared.
        MallTestUser.waitUntil { fragment.childFragmentManager.fragments.isNotEmpty() }
    }

    @Test
    fun homePageShowsTheNewsOfTheServer() {
        val fragment = show(HomePageFragment.newInstance())
        val news = fragment.requireView().findViewById<RecyclerView>(R.id.rcy_news)
        MallTestUser.waitUntil { (news.adapter?.itemCount ?: 0) > 0 }
        // The banners are checked without a wait, once the news has loaded.
        assertTrue(fragment.requireView().findViewById<BannerPager>(R.id.banner_pager).itemCount > 0)
    }
}
