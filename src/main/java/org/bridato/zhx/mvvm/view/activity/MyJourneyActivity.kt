/*
 * Shows one journey page per city in a view pager with a tab indicator, and drives two header
 * actions: an arrears-payment button and an invoice button. A tab click changes UserManager's
 * current city and asks PaymentMethodViewModel for pay accounts. The mPayMethod and mInvoiceState
 * observers then set the visibility of the two buttons. Activity results and resume events are
 * passed to the fragment on the visible page. UserManager.mCurCity is global state: it changes on
 * tab clicks and on push launches, and is restored on back.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_pay_method.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.bridato.zhx.R
import org.bridato.zhx.adapter.ViewPagerAdapter
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.data.CITY_ID_XA
import org.bridato.zhx.data.PayMethod
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.fragment.MyJourneyFragment
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.PaymentMethodViewModel
import org.bridato.zhx.widget.indicator.LinePagerNavigator

class MyJourneyActivity : BaseBusinessActivity<PaymentMethodViewModel>() {

    /**
     * Set to true when a WeChat arrears payment starts. While it is true, onResume refreshes pay
     * accounts. It is cleared each time a new pay method result arrives.
     */
    private var hasOpenWeChatArrearsPay = false

    /**
     * Latest pay method from the view model. Its userPayAccounts decide which payment path the
     * arrears button takes.
     */
    private var mPayMethodJourney: PayMethod? = null

    /**
     * first records whether invoice state has been received at least once, and second holds the
     * last received visibility. Tab switches reuse this cache instead of fetching again.
     */
    private var mInvoiceStatus = Pair(false, true)

    private val fragments by lazy { ArrayList<Fragment>() }

    private val titles by lazy { ArrayList<String>() }

    private fun addData() {
        // Adds one fragment and one title per city, in mCities order. If mCities is null, no pages
        // are added.
        UserManager.mCities?.forEach {
            val myJourneyFragment = MyJourneyFragment.newInstance()
            val bundle = Bundle().apply {
                putBoolean("second_page", true)
            }
            myJourneyFragment.arguments = bundle
            fragments.add(myJourneyFragment)
            titles.add(it.name)
        }
        view_pager_activity_pay_method.adapter =
            ViewPagerAdapter(supportFragmentManager, fragments, titles)

        indicator_activity_pay_method.navigator =
            LinePagerNavigator(this, titles, view_pager_activity_pay_method, false,
                textSize = 20,
                lineHeight = 10,
                normalColor = R.color.text1A1A1A,
                lineStartColor = R.color.redFF8A34,
                lineEndColor = R.color.redFF541E,
                selectedColor = R.color.text1A1A1A,
                isBold = true,
                itemOnClick = {
                    UserManager.mCurCity = UserManager.instance.getCityById(it)
                    mViewModel?.getPayAccounts(true)
                    if (it == 1) {
                        // A clicked value of 1 always hides the invoice button, without looking at
                        // the cache.
                        setInvoiceVisibility(false)
                    } else {
                        // For other values, a cached state is applied directly. Otherwise a fetch
                        // is made, and the mInvoiceState observer sets the visibility when it
                        // arrives.
                        if (mInvoiceStatus.first) {
                            setInvoiceVisibility(mInvoiceStatus.second)
                        } else {
                            mViewModel?.getInvoiceState()
                        }
                    }
                })
        // Keeps indicator selection and pager position in sync when the user swipes.
        ViewPagerHelper.bind(indicator_activity_pay_method, view_pager_activity_pay_method)
        if (mFromPush) {
            UserManager.mCurCity = UserManager.instance.getCityById(mPushCityId)
        }
        // The current city id is used directly as the page index.
        view_pager_activity_pay_method.currentItem = UserManager.instance.curCityId
    }

    override fun providerLayoutId() = R.layout.activity_pay_method

    private fun setArrearsPayVisibility(visibility: Boolean) {
        // Clearing the flag here stops onResume from refreshing again once a fresh pay method has
        // arrived.
        hasOpenWeChatArrearsPay = false
        val visible = if (!visibility) View.GONE else View.VISIBLE
        tv_button_common.visibility = visible
    }

    private fun setInvoiceVisibility(visibility: Boolean) {
        val visible = if (!visibility) View.GONE else View.VISIBLE
        right_btn_title.visibility = visible
    }

    override fun initWidget() {
        super.initWidget()
        tv_button_common.text = getText(R.string.arrears_pay)
        addData()
        setOnClickListener(
            back_activity_pay_method,
            right_btn_title, tv_button_common,
            listener = {
                when {
                    it == back_activity_pay_method -> {
                        onBackPressed()
                    }

                    it == right_btn_title -> {
                        startActivity(InvoiceJourneyActivity::class.java)
                    }

                    it == tv_button_common -> {
                        // The default account comes from the latest pay method. If none is loaded
                        // or no default exists, the click does nothing.
                        val payAccount =
                            UserManager.instance.getDefaultPayAccount(mPayMethodJourney?.userPayAccounts)
                        payAccount?.let { account ->
                            // "002" is the WeChat pay method
                            if (account.payMethod == "002") {
                                hasOpenWeChatArrearsPay = true
                                account.channelUserId?.let {
                                    mViewModel?.getTenPayPara(it)
                                }
                            } else {
                                startActivityForResult(
                                    Intent(
                                        this@MyJourneyActivity,
                                        ArrearsPayActivity::class.java
                                    ), 12
                                )
                            }
                        }
                    }
                }
            }
        )

        // At startup, invoice state is fetched only for CITY_ID_XA. Other cities get it when their
        // tab is clicked.
        if (UserManager.instance.curCityId == CITY_ID_XA) {
            mViewModel?.getInvoiceState()
        }
        mViewModel?.getPayAccounts(true)
    }

    override fun providerViewModel() = PaymentMethodViewModel::class.java
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            mPayMethod.observe(this@MyJourneyActivity, Observer {
                mPayMethodJourney = it
                setArrearsPayVisibility(it.overdueStatus)
            })
            mInvoiceState.observe(this@MyJourneyActivity, Observer {
                mInvoiceStatus = Pair(true, it)
                setInvoiceVisibility(it)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (fragments[view_pager_activity_pay_method.currentItem] as BaseBusinessFragment<*>).onMainActivityResult(
            requestCode,
            resultCode,
            data
        )
        // The result has already been passed to the visible page's fragment. A successful arrears
        // payment also reloads pay accounts here.
        if (requestCode == MyJourneyFragment.ARREARS_PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mViewModel?.getPayAccounts(true)
        }
    }

    override fun onBackPressed() {
        // Reloads the stored current city, which undoes any change made by tab clicks, before the
        // screen finishes.
        UserManager.mCurCity = UserManager.instance.getCurCityFromSp()
        if (mFromPush) {
            MainArgs(MainActivity.FRAGMENT_HOME).launch(this)
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // After a WeChat arrears payment is started, accounts are refreshed on return. The visible
        // page's fragment is then told about the resume.
        if (hasOpenWeChatArrearsPay) {
            mViewModel?.getPayAccounts(false)
        }
        (fragments[view_pager_activity_pay_method.currentItem] as Fragment2ActivityLifecycle).onMResume()
    }
}
