package org.bridato.zhx.mall.mvvm.view.activity

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.R
import org.bridato.zhx.mall.MallTestUser
import org.bridato.zhx.mall.args.GoodsCategoryOrDaysArgs
import org.bridato.zhx.mall.args.MerchantArgs
import org.bridato.zhx.mall.data.ClassifyType
import org.bridato.zhx.mall.mvvm.view.fragment.GoodsByDaysListFragment
import org.bridato.zhx.mall.mvvm.view.fragment.FilterGoodsListFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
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
        args.launch(host)
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun count(list: RecyclerView?) = list?.adapter?.itemCount ?: 0

    @Test
    fun categoryScreenShowsTheTopAndSubCategories() {
        val activity = launch(GoodsCategoryOrDaysArgs(ClassifyType.CLASSIFY_TYPE_CATEGORY.value)) as GoodsByCategoryActivity
        MallTestUser.waitUntil { count(activity.findViewById(R.id.rv_top_category)) > 0 }
        MallTestUser.waitUntil { count(activity.findViewById(R.id.rv_sub_category)) > 0 }
    }

    @Test
    fun daysScreenShowsTheGoodsOfADay() {
        val activity = launch(GoodsCategoryOrDaysArgs(ClassifyType.CLASSIFY_TYPE_DAY.value)) as GoodsByDaysActivity
        MallTestUser.waitUntil { activity.supportFragmentManager.fragments.filterIsInstance<GoodsByDaysListFragment>().any { it.view != null } }
        // a pull on the day's list loads its goods
        val day = activity.supportFragmentManager.fragments.filterIsInstance<GoodsByDaysListFragment>().first { it.view != null }
        day.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        MallTestUser.waitUntil { count(day.view?.findViewById(R.id.rv_goods)) > 1 }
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
}
