/*
 * Exercises the mall goods screens under Robolectric for a user who is logged in before and logged
 * out after each test. launch() lets the ActivityArgs start their screen from a plain host
 * activity, then takes the intent recorded by the host's shadow and builds the activity class it
 * names. Server-backed content arrives asynchronously, so each assertion polls with
 * MallTestUser.waitUntil instead of checking once. The tests cover the category, category-list,
 * day and merchant screens, an Epoxy third-level category row rebuilt with a new image, and the
 * reset button of the day filter.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.epoxy.EpoxyRecyclerView
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R
import org.bridato.zhx.mall.MallTestUser
import org.bridato.zhx.mall.args.CategoriesGoodsListArgs
import org.bridato.zhx.mall.args.GoodsCategoryOrDaysArgs
import org.bridato.zhx.mall.args.MerchantArgs
import org.bridato.zhx.mall.data.ClassifyType
import org.bridato.zhx.mall.epoxy.CategoriesThirdLevelView
import org.bridato.zhx.mall.epoxy.categoriesThirdLevelView
import org.bridato.zhx.mall.mvvm.view.fragment.GoodsByDaysListFragment
import org.bridato.zhx.mall.mvvm.view.fragment.FilterGoodsListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoodsScreensTest {

    @Before
    fun login() {
        MallTestUser.login()
    }

    @After
    fun logout() = MallTestUser.logout()

    private fun launch(args: com.sydalin.android.base.mvvm.view.activity.ActivityArgs): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Under Robolectric the start is only recorded, not performed, so the next line reads it
        // back from the shadow.
        args.launch(host)
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /**
     * A list that is not found yet, or has no adapter yet, counts as 0, so the polls simply keep
     * waiting instead of throwing.
     */
    private fun count(list: RecyclerView?) = list?.adapter?.itemCount ?: 0

    @Test
    fun categoryScreenShowsTheTopAndSubCategories() {
        val activity = launch(GoodsCategoryOrDaysArgs(ClassifyType.CLASSIFY_TYPE_CATEGORY.value)) as GoodsByCategoryActivity
        val top = activity.findViewById<RecyclerView>(R.id.rv_top_category)
        // More than one top category must arrive before the sub-category list is checked.
        MallTestUser.waitUntil { count(top) > 1 }
        MallTestUser.waitUntil { count(activity.findViewById(R.id.rv_sub_category)) > 0 }
        // the top categories stand one under another, all of them shown in the narrow column
        MallTestUser.waitUntil { top.childCount == count(top) }
    }

    @Test
    fun categoryListShowsTheCategoryGoodsOfAllMerchantsAndTheirBrands() {
        val activity = launch(CategoriesGoodsListArgs("杯壶", "C11", 2))
        MallTestUser.waitUntil { count(activity.findViewById(R.id.ery_brand)) > 0 }
        MallTestUser.waitUntil { count(activity.findViewById(R.id.rv_goods)) > 1 }
    }

    @Test
    fun daysScreenShowsTheGoodsOfADay() {
        val activity = launch(GoodsCategoryOrDaysArgs(ClassifyType.CLASSIFY_TYPE_DAY.value)) as GoodsByDaysActivity
        // The day fragments are created by the pager, and the test waits until one of them has
        // built its view.
        MallTestUser.waitUntil { activity.supportFragmentManager.fragments.filterIsInstance<GoodsByDaysListFragment>().any { it.view != null } }
        // the first day's goods load by themselves; a goods item opens its detail page on the server
        val day = activity.supportFragmentManager.fragments.filterIsInstance<GoodsByDaysListFragment>().first { it.view != null }
        val goods = day.requireView().findViewById<RecyclerView>(R.id.rv_goods)
        MallTestUser.waitUntil { goods.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_goods_name) != null }
        // Tapping the first goods row records a start intent on the activity, which the next line
        // reads.
        goods.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("url")!!.startsWith("${BuildConfig.SERVER_URL}mall-h5/goodsDetail/"))

        // the next day's list loads that day's goods
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        // The pager keeps neighbouring pages alive with views too, so userVisibleHint is what
        // singles out the page at index 1.
        val next = activity.supportFragmentManager.fragments.filterIsInstance<GoodsByDaysListFragment>().first { it.userVisibleHint && it.view != null }
        val nextGoods = next.requireView().findViewById<RecyclerView>(R.id.rv_goods)
        MallTestUser.waitUntil { nextGoods.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_goods_name)?.text == "地铁主题收纳盒" }
    }

    @Test
    fun merchantScreenShowsTheMerchantAndItsGoods() {
        val activity = launch(MerchantArgs("NMM01")) as MerchantActivity
        MallTestUser.waitUntil { activity.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        MallTestUser.waitUntil {
            activity.supportFragmentManager.fragments.filterIsInstance<FilterGoodsListFragment>()
                .any { count(it.view?.findViewById(R.id.rv_goods)) > 1 }
        }
    }

    @Test
    fun aThirdLevelCategoryShowsTheNewImageOfItsRebuiltRow() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = EpoxyRecyclerView(host)
        host.setContentView(list)
        var image = "${BuildConfig.SERVER_URL}img/c111.png"
        // The lambda reads the var image each time models are built, so reassigning it and calling
        // requestModelBuild produces a row with the new URL.
        list.withModels { categoriesThirdLevelView { id("C111"); name("保温杯"); imageUrl(image) } }
        MallTestUser.waitUntil { list.childCount == 1 }
        image = "${BuildConfig.SERVER_URL}img/c111-new.png"
        list.requestModelBuild()
        // The same child view must take the new URL, which shows the row is rebound rather than
        // kept with its old image.
        MallTestUser.waitUntil { (list.getChildAt(0) as CategoriesThirdLevelView).imageUrl == image }
    }

    @Test
    fun resetInTheDaysFilterDropsTheAppliedBrand() {
        val activity = launch(GoodsCategoryOrDaysArgs(ClassifyType.CLASSIFY_TYPE_DAY.value)) as GoodsByDaysActivity
        val brands = activity.findViewById<RecyclerView>(R.id.ery_brand)
        MallTestUser.waitUntil { brands.childCount > 0 }
        // The first brand chip is selected, and the next line confirms the filter.
        brands.getChildAt(0).findViewById<TextView>(R.id.tv_tab_name).performClick()
        activity.findViewById<View>(R.id.tv_ensure).performClick()
        // Confirming stores the chosen brand code in the activity's filter params.
        assertEquals("NB01", activity.mDefaultFilterParams.brandCode)
        // reset, then confirm: the goods are no longer filtered by brand
        activity.findViewById<View>(R.id.tv_reset).performClick()
        activity.findViewById<View>(R.id.tv_ensure).performClick()
        // After reset and confirm, brandCode is null, not the earlier NB01.
        assertNull(activity.mDefaultFilterParams.brandCode)
    }
}
