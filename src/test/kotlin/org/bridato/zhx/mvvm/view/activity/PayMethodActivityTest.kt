/*
 * Checks the pay-method screen: which city page opens, how each item reacts before and after the
 * bank signs a method, and how signing without a real name passes through the tip screen. Each
 * test signs in, opens the screen through PaySupport, and reads that city's fragment view. The
 * teardown closes every screen opened this way.
 */
package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayMethodActivityTest {

    @After
    fun closeScreens() = PaySupport.closeAll()

    /** The pay-method screen opened while city [city] (0 Xi'an, 1 Harbin) is chosen: it shows that city's page and keeps the city. */
    private fun payMethods(city: Int): Pair<PayMethodActivity, View> {
        UserManager.instance.getCurCityFromSp()
        // The city is chosen before the screen opens, and the screen is expected to open on that
        // page and leave the chosen city unchanged.
        UserManager.instance.updateCities(city)
        val activity = PaySupport.open(PayMethodActivity::class.java)
        assertEquals(city, activity.findViewById<ViewPager>(R.id.view_pager_activity_pay_method).currentItem)
        assertEquals(city, UserManager.instance.curCityId)
        // The city's fragment builds its view after the screen starts, so the wait ends once that
        // view exists; requireView then cannot fail.
        waitFor { activity.fragments[city].view != null }
        return activity to activity.fragments[city].requireView()
    }

    @Test
    fun listsThePayMethodsAndOpensTheWalletOrItsDetail() {
        val mobile = signIn()
        val (activity, page) = payMethods(0)
        val wallet = page.findViewById<TextView>(R.id.state_wallet_pay_method)
        // With no account signed, the wallet item offers to open it.
        assertEquals(activity.getString(R.string.click_open), wallet.text.toString())

        // not opened yet: the wallet page opens it
        page.findViewById<View>(R.id.item_wallet_pay_method).performClick()
        assertEquals(WalletActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // the bank opened the wallet; a pull refreshes the list and the item leads to its detail
        PaySupport.bankSigns(mobile, "001")
        page.findViewById<SmartRefreshLayout>(R.id.srl_activity_pay_method).autoRefresh()
        waitFor { wallet.text.toString() == activity.getString(R.string.has_open) }
        // The wallet is the only signed method, so it carries the default mark.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.default_wallet_pay_method).visibility)
        page.findViewById<View>(R.id.item_wallet_pay_method).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentMethodDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen identifies the method by the "payment_method" extra, here the wallet's
        // 001.
        assertEquals("001", detail.getStringExtra("payment_method"))
    }

    @Test
    fun signingWithoutARealNameGoesThroughTheTipToCertification() {
        signIn()
        // Page 1 is the second city's page, where the WeChat item sits.
        val (activity, page) = payMethods(1)
        page.findViewById<View>(R.id.item_we_chat_pay_method).performClick()
        val tip = shadowOf(activity).nextStartedActivity
        assertEquals(RealNameRideTipActivity::class.java.name, tip.component!!.className)

        val screen = PaySupport.open(RealNameRideTipActivity::class.java, tip)
        screen.findViewById<View>(R.id.tv_button_common).performClick()
        assertEquals(RealNameCertifyActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The tip forwards to certification and finishes itself, so back does not return to it.
        assertTrue(screen.isFinishing)

        // asked with openType, the tip leads to the certification that opens bank pay too
        val dragon = PaySupport.open(RealNameRideTipActivity::class.java, Intent(tip).putExtra("openType", true))
        dragon.findViewById<View>(R.id.tv_button_common).performClick()
        assertEquals(RealNameCertifyDragonActivity::class.java.name, shadowOf(dragon).nextStartedActivity.component!!.className)
    }
}
