/*
 * Shows one payment-method page per city in UserManager.mCities, in a pager with a tabbed
 * indicator, and keeps UserManager.mCurCity in step with the selected page. addData builds
 * fragments and titles in the same order, so a page index matches a title index and the id passed
 * to getCityById. onNewIntent passes a sign-up result from the intent extras to the fragment on
 * the current page, and onPause/onResume relay the activity lifecycle to that fragment. Leaving
 * restores the stored city and, when opened from a push, returns to the home screen.
 */
package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.activity_pay_method.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.bridato.zhx.R
import org.bridato.zhx.adapter.ViewPagerAdapter
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.view.activity.base.BaseDragonPayActivity
import org.bridato.zhx.mvvm.view.fragment.PayMethodFragment
import org.bridato.zhx.mvvm.viewmodel.PaymentMethodViewModel
import org.bridato.zhx.widget.indicator.LinePagerNavigator

class PayMethodActivity :
    BaseDragonPayActivity<PaymentMethodViewModel>() {

    /**
     * Filled only by addData; each index equals a pager position, which onNewIntent, onPause and
     * onResume rely on.
     */
    val fragments by lazy {
        mutableListOf<Fragment>()
    }

    private val titles by lazy {
        mutableListOf<String>()
    }

    /**
     * Reset to false right after it is read as true, so it does not stay set between intents.
     */
    var mIsFromWx = false


    private fun addData() {
        // With no cities the pager gets no pages, and the lifecycle callbacks find no fragment to
        // notify.
        UserManager.mCities?.forEach {
            fragments.add(PayMethodFragment.newInstance(it.code))
            titles.add(it.name)
        }
        view_pager_activity_pay_method.adapter =
            ViewPagerAdapter(supportFragmentManager!!, fragments, titles)
        indicator_activity_pay_method.navigator = LinePagerNavigator(
            this,
            titles,
            view_pager_activity_pay_method,
            false,
            paddingLeft = 20, selectItemSizeInDp = 10,
            normalTextColorInt = R.color.text1A1A1A,
            indicatorColorInt = R.color.redFF8A34,
            selectedTextColorInt = R.color.redFF541E,
            clickColorRes = R.color.text1A1A1A,
            isPushBack = true,
            pagerChangeListener = { position ->
                UserManager.mCurCity = UserManager.instance.getCityById(position)
            })
        // Keeps up to two pages on each side of the current one alive, so their state survives tab
        // switches.
        view_pager_activity_pay_method.offscreenPageLimit = 2
        ViewPagerHelper.bind(indicator_activity_pay_method, view_pager_activity_pay_method)
        // Opened from a push message: switch to the city it refers to
        if (mFromPush) {
            // Set before currentItem is chosen from curCityId on the next line.
            UserManager.mCurCity = UserManager.instance.getCityById(mPushCityId)
        }
        view_pager_activity_pay_method.currentItem = UserManager.instance.curCityId

    }

    override fun initWidget() {
        super.initWidget()
        addData()

        back_activity_pay_method.setOnClickListener {
            onBackPressed()
        }

    }

    override fun onBackPressed() {
        // Discards the city chosen by swiping and restores the one read back by getCurCityFromSp.
        UserManager.mCurCity = UserManager.instance.getCurCityFromSp()
        // Only a push-opened screen launches MainArgs with FRAGMENT_HOME before finishing.
        if (mFromPush) MainArgs(MainActivity.FRAGMENT_HOME).launch(this)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        mIsFromWx = intent.getBooleanExtra("is_from", false)
        if (!mIsFromWx) return
        mIsFromWx = false
        val token = intent.getStringExtra("we_chat_token")
        val openId = intent.getStringExtra("we_chat_open_id")
        "微信签约返回到token:$token   openId:$openId".logI()
        // With a null or empty openId only the error toast appears; otherwise a null token becomes
        // an empty string, and the cast relies on addData filling fragments only with
        // PayMethodFragment instances.
        !TextUtils.isEmpty(openId) thenNoResult {
            (fragments[view_pager_activity_pay_method.currentItem] as PayMethodFragment)
                .checkWeChatSignStatus(token ?: "", openId ?: "")

        } elseNoResult {
            showMToast(R.string.error_wx_sign)
        }
    }

    override fun providerLayoutId(): Int = R.layout.activity_pay_method

    fun openDragonPay() {
        val realMap = UserManager.instance.userRealInfoMap
        // A missing map or key yields an empty string, which is still passed to openDragonPay.
        val name = realMap?.get("certName") ?: ""
        val idCard = realMap?.get("certNo") ?: ""
        mCCBFaceHelper.openDragonPay(this, name, idCard)
    }

    override fun openDragonNeedFinish(): Boolean =false


    /**
     * getOrNull and the safe cast make this a no-op when there are no pages or the page does not
     * implement Fragment2ActivityLifecycle; onResume works the same way.
     */
    override fun onPause() {
        super.onPause()
        (fragments.getOrNull(view_pager_activity_pay_method.currentItem) as? Fragment2ActivityLifecycle)?.onMPause()
    }

    override fun onResume() {
        super.onResume()
        (fragments.getOrNull(view_pager_activity_pay_method.currentItem) as? Fragment2ActivityLifecycle)?.onMResume()
    }
}
