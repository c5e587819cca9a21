/*
 * Shows a discount page whose layout depends on the current city: a banner carousel, a ride-money
 * figure, a wallet entry and a tabbed pager of product lists, all filled from LiveData exposed by
 * DisCountViewModel. loadData and setCityViewLayout start view-model requests, and the observers
 * registered in subscribeUi turn each response into visibility, text and adapters. onAttach stores
 * the hosting MainActivity, which the banner images and the lazy wallet helper need, and listens
 * for environment-change events that re-apply the city layout. Click handlers send tracking events
 * before opening wallet, login, mall or web pages, and login results come back through
 * onMainActivityResult.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_discount.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

import org.bridato.zhx.R
import org.bridato.zhx.adapter.ViewStatePagerAdapter
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.ccb.CCBWallet
import org.bridato.zhx.data.CITY_ID_HEB
import org.bridato.zhx.data.CITY_ID_XA
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.data.mall.Record
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.startActivityWithBundleForResult
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.transformThread
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.malltrack.MItem
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.LoginSelectActivity
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.view.activity.MallActivity
import org.bridato.zhx.mvvm.view.activity.WalletActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.DisCountViewModel
import org.bridato.zhx.widget.customviewgroup.BannerPagerLayout
import org.bridato.zhx.widget.indicator.DiscountLinePagerNavigator

class DisCountFragment: BaseBusinessFragment<DisCountViewModel>(), Fragment2ActivityLifecycle {

    /**
     * Built on first access only, so mActivity must already have been set by onAttach; the
     * listener only logs the init result.
     */
    private val mCCBWallet: CCBWallet by lazy {
        CCBWallet(mActivity).apply {
            setListener {
                logI("CCBWallet.instance().initSDK result:$it", "DiscountFragment")
            }
        }
    }

    /**
     * Replaces the pager's views with one ImageView per record; isCenterBanner is not read.
     * Five-second auto play runs only with two or more banners; with one, auto play is stopped and
     * touch scrolling is left as it was.
     */
    private fun setBanners(bannerList: ArrayList<Record>, bannerPager: BannerPagerLayout, isCenterBanner: Boolean) {
        val banners = bannerList
        bannerPager.setAutoPlayDuration(5 * 1000)

        val count = banners.size

        // The factory receives an index into banners; a null entry gets the home placeholder,
        // otherwise the image is loaded with corner argument 8 and the center-banner placeholder.
        bannerPager.setViews(count) {
            val banner = banners[it]
            val imageView = ImageView(mActivity)
            if (banner == null) {
                imageView.setImageResource(R.drawable.svg_img_home_banner_placeholder)
            } else {
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                MyAppGlideModule.loadRoundImage(mActivity, banner.imageUrl, 8, imageView, R.drawable.home_center_banner_placeholder)
            }
            imageView
        }

        if (count > 1) {
            bannerPager.enableTouchScroll(true)
            bannerPager.setAutoPlay(true)
            bannerPager.startAutoPlay()
        } else {
            bannerPager.setAutoPlay(false)
            bannerPager.stopAutoPlay()
        }

        // Each tap sends the same banner1 tracking content whatever the position; a web page opens
        // only when the record has a non-empty gotoUrl and an activity is attached.
        bannerPager.setOnBannerItemClickListener(object : BannerPagerLayout.OnBannerItemClickListener {
            override fun onItemClick(position: Int) {
                uploadMallClickEvent(MItem( "智惠行优惠页-banner1", eventType="zhx_click_discount_page", content="banner1"))
                val data = banners[position]
                if (data != null && data.gotoUrl.isNotEmpty()) {
                    attachActivity?.let { WebArgs(data.gotoUrl).launch(it) }
                }
            }

        })
    }
    /**
     * Both city branches request banners with a city-specific id and reset the ride-money text to
     * "- -" at 24sp; any other city gets no request and no layout change. For XA the wallet row
     * shows while tabs and pager are hidden until mallConfigData decides; HEB requests tabs and
     * ride money directly.
     */
    fun setCityViewLayout(){
        if(UserManager.getInstance().curCityId == CITY_ID_HEB){
            mViewModel?.getDisCountTab()
            mViewModel?.getCarRide()
        }
        if (UserManager.getInstance().curCityId == CITY_ID_XA) {
            mViewModel?.getDisCountBannData("13786027130880")
            rl_walter.visibility = View.VISIBLE
            ll_discount_top.setBackgroundResource(R.drawable.bg_qbcard)
            rl_tab.visibility = View.GONE
            main_vp_container.visibility = View.GONE
            tv_car_ride.text = "- -"
            tv_prince.visibility = View.VISIBLE
            tv_car_ride.setTextSize(TypedValue.COMPLEX_UNIT_SP,24f)
        } else if (UserManager.getInstance().curCityId == CITY_ID_HEB) {
            // Color 0 is fully transparent, undoing the card background the XA branch sets.
            ll_discount_top.setBackgroundColor(0)
            mViewModel?.getDisCountBannData("13849205932032")
            tv_prince.visibility = View.VISIBLE
            rl_walter.visibility = View.GONE
            rl_tab.visibility = View.VISIBLE
            main_vp_container.visibility = View.VISIBLE
            tv_car_ride.text = "- -"
            tv_car_ride.setTextSize(TypedValue.COMPLEX_UNIT_SP,24f)
        }
    }

    /**
     * Touches synthetic view references, so it must run once the view exists; initWidget calls it.
     */
    private fun setClick(){
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == Math.abs(head_layout.height)) {
                rl_tab.setBackgroundResource(R.drawable.product_tab_bg)
                iv_mall.setBackgroundResource(R.drawable.ic_discount_mall_b)
                logE("关闭==$verticalOffset")
            } else {
                rl_tab.setBackgroundColor(0)
                iv_mall.setBackgroundResource(R.drawable.ic_discount_mall)
            }
            logE("verticalOffset==$verticalOffset")
        })
        // A null pay account means no wallet: logged-in users go to WalletActivity, others to
        // login with request code 0, whose result returns through onMainActivityResult.
        open_walter.setOnClickListener {
            if (checkWalletState() == null) {
                uploadMallClickEvent(MItem("智惠行优惠页-开通钱包入口", eventType="zhx_click_discount_page", content="open_wallet_entrance"))
                if (UserManager.getInstance().hasLogin()) {
                    activity?.startActivity(WalletActivity::class.java)
                } else {
                    activity?.startActivityWithBundleForResult(LoginSelectActivity::class.java, bundleOf("isTicketQuery" to true), 0)
                }
            } else {
                uploadMallClickEvent(MItem("智惠行优惠页-开通或查看钱包入口", eventType="zhx_click_discount_page", content="view_wallet"))
                activity?.startActivity(WalletActivity::class.java)
            }
        }
        // Ignored while tv_prince is hidden, which the mall-config observer does when the XA
        // switch is off; logged-out users are sent to login before tracking, so the event is only
        // sent for logged-in taps.
        ll_ride_car_prince.setOnClickListener {
            if (tv_prince.visibility == View.GONE) {
                return@setOnClickListener
            }
            if (!UserManager.getInstance().hasLogin()) {
                activity?.startActivityWithBundleForResult(LoginSelectActivity::class.java,bundleOf("isTicketQuery" to true),0)
                return@setOnClickListener
            }
            uploadMallClickEvent(MItem("智惠行优惠页-乘车金入口", eventType="zhx_click_discount_page", content="travel_money_entrance"))
            MallActivity.startMallPage(context,"/mall-client/rideFare/detail/?plat=${UserManager.getInstance().plat}")
        }
        iv_mall.setOnClickListener {

            uploadMallClickEvent(MItem( "智惠行优惠页-闪逛入口", eventType="zhx_click_discount_page", content="mall_entrance"))

            MallActivity.startMallPage(attachActivity,"/mall-client/home/?plat=${UserManager.getInstance().plat}")
        }
        // Pull-to-refresh reruns loadData; the tab, ride-money and banner observers each call
        // finishRefresh when their data arrives.
        refresh_layout.setOnRefreshListener {
            loadData()
        }
    }

    /**
     * Builds one ProductItemFragment, title and subtitle per entry in list order, so page, title
     * and data indices line up, which onPageSelected relies on. A null or empty list hides the tab
     * strip and pager and returns.
     */
    private fun setTabData(disCountTabData: List<org.bridato.zhx.data.mall.Data>?) {
        logE("disCountTabData==$disCountTabData")

        val titleSession = ArrayList<ProductItemFragment>()
        var listTitle = arrayListOf<String>()
        var listSubTitle = arrayListOf<String>();
        if (disCountTabData != null) {
            listTitle.clear();
            listSubTitle.clear();
            titleSession.clear()
            disCountTabData.forEach{
                titleSession.add(ProductItemFragment.newInstance(
                    it.type,it.id,it.title))
                listTitle.add(it.title)
                listSubTitle.add(it.subtitle)
            }
        }


        if (titleSession.size <= 0) {
            rl_tab.visibility = View.GONE
            main_vp_container.visibility = View.GONE
            return
        }
        rl_tab.visibility = View.VISIBLE
        main_vp_container.visibility = View.VISIBLE
        // A new adapter replaces the previous one on every call, so each refresh rebuilds all tab
        // fragments.
        val adapter = childFragmentManager?.let { ViewStatePagerAdapter(it, titleSession, listTitle) }
        main_vp_container.adapter = adapter
        val commonNavigator = activity?.let { DiscountLinePagerNavigator(it, listTitle, listSubTitle,main_vp_container) }
        indicator_p.navigator = commonNavigator
        ViewPagerHelper.bind(indicator_p, main_vp_container)
        // The limit equals the tab count, so every created page is kept; with 4 tabs a limit of 4
        // covers all others.
        main_vp_container.offscreenPageLimit = listTitle.size
        (main_vp_container.adapter as? ViewStatePagerAdapter)?.notifyDataSetChanged()
        // setOnPageChangeListener replaces any listener set by an earlier call instead of adding
        // another.
        main_vp_container.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The non-null assertion holds because a null list returned early above.
                uploadMallClickEvent(MItem("智惠行优惠页-${listTitle[position]}",eventType = "zhx_click_discount_page"
                ,content = disCountTabData!![position].id))
            }

        })
    }
    /**
     * Looks up the stored pay account for method "001", null when none; both the wallet button
     * label and its click branch depend on this.
     */
    fun checkWalletState(): PayAccount? {
        return UserManager.getInstance().getPayMethod("001")
    }
    override fun initWidget() {
        setClick()
    }
    /**
     * onMResume runs first to relabel the wallet button and, for XA, request mall config; the let
     * only skips work when the view model is null.
     */
    override fun loadData() {
        super.loadData()
        onMResume()
        mViewModel?.let {
            setCityViewLayout()
            if(UserManager.getInstance().curCityId == CITY_ID_HEB){
                mViewModel?.getCarRide()
            }
        }
    }
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws ClassCastException if the host activity is not a MainActivity.
        mActivity = activity as MainActivity
        // Observed with this fragment as lifecycle owner; the pair's first element is cast to
        // Boolean, so a non-Boolean value throws.
        LiveEventBus.get().with("changeEnv", Pair::class.java).observe(this, Observer {
            (it.first as Boolean).thenNoResult {
               // Re-apply the city layout 3 seconds after the environment changed
               transformThread(Observable.just(1).delay(3,TimeUnit.SECONDS)).subscribe(object :Consumer<Int>{
                   // The emitted value is ignored; the empty trailing lambda is the error
                   // consumer, so a failed delay just drops the re-layout.
                   override fun accept(t: Int?) {
                       setCityViewLayout()
                   }
               }){
               }
            }
        })

    }
    /**
     * Resets the ride-money text for logged-out users and relabels the wallet button from
     * checkWalletState; only XA requests mall config, whose observer decides the rest of that
     * layout.
     */
    override fun onMResume() {
        if(!UserManager.getInstance().hasLogin()){
            tv_car_ride.text = "- -"
        }
        open_walter.text = if (checkWalletState() == null) "开通钱包" else "查看钱包"
        if(UserManager.getInstance().curCityId == CITY_ID_XA){
            mViewModel?.getMallConfig()
        }
    }
    override fun onMPause() {

    }
    override fun onMBackPress() = false

    /**
     * Any request code counts, so a successful return from either login launch reloads the page;
     * an OK result without login only resets the ride-money text.
     */
    override fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMainActivityResult(requestCode, resultCode, data)
        logE("resultCode==$resultCode")
        if(resultCode == Activity.RESULT_OK){
            if (UserManager.getInstance().hasLogin()){
                loadData()
            }else{
                tv_car_ride.text = "- -"
            }
        }
    }
    override fun providerViewModel(): Class<DisCountViewModel> {
        return DisCountViewModel::class.java
    }
    override fun providerLayoutId(): Int {
        return R.layout.fragment_discount
    }
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let {
            // Null is ignored. For XA, a switchFlag of 1 shows ride money (0.00 for logged-in
            // users until carRideData arrives) and requests ride money and tabs; any other value
            // shows the coming-soon label at 16sp and hides ride and tab views. Other cities just
            // show tabs and pager.
            it.mallConfigData.observe(this,
                Observer {
                    if(it == null) return@Observer
                    if (UserManager.getInstance().curCityId == CITY_ID_XA){
                        // The first xamall entry decides the switch; a null or empty list is
                        // treated as off.
                        if(it.xamall?.firstOrNull()?.switchFlag == 1){
                            if (!UserManager.getInstance().hasLogin()){
                                tv_car_ride.text = "- -"
                            }else{
                                tv_car_ride.text = "0.00"
                            }
                            tv_prince.visibility = View.VISIBLE
                            tv_car_ride.textSize = 24f
                            mViewModel?.getCarRide()
                            rl_tab.visibility = View.VISIBLE
                            main_vp_container.visibility = View.VISIBLE
                            mViewModel?.getDisCountTab()
                        }else{
                            tv_car_ride.text = "敬请期待"
                            tv_car_ride.textSize = 16f
                            tv_prince.visibility = View.GONE
                            rl_tab.visibility = View.GONE
                            main_vp_container.visibility = View.GONE
                        }
                    }else{
                        rl_tab.visibility = View.VISIBLE
                        main_vp_container.visibility = View.VISIBLE
                    }
                })
            // Null hides only the tab strip and leaves the pager as it was; a non-null but empty
            // list makes setTabData hide both.
            it.disCountTabData.observe(this, Observer {
                refresh_layout?.finishRefresh()
                if(it == null) {
                    rl_tab.visibility = View.GONE
                } else{
                    rl_tab.visibility = View.VISIBLE
                    setTabData(it)
                }
            })
            // Ignored for logged-out users, leaving "- -". Cash longer than five characters drops
            // to 15sp: "12345.67" uses 15sp while "12.50" stays at 24sp.
            it.carRideData.observe(this, Observer {
                refresh_layout?.finishRefresh()
                if(UserManager.getInstance().hasLogin()){
                    tv_car_ride.text = it.cash
                    if(it.cash.length > 5){
                        tv_car_ride.textSize = 15f
                    }else{
                        tv_car_ride.textSize = 24f
                    }
                }
            })
            // Keeps only records with status 2, in order; a null response, null records or no
            // match hides the banner area instead of calling setBanners.
            it.disCountBanner.observe(this, Observer {
                refresh_layout?.finishRefresh()
                val originList=ArrayList<Record>()
                if (it!= null) {
                    for (record:Record in it.records?.filter { it.status == 2 }.orEmpty()) {
                       originList.add(record)
                    }
                }
                if(originList.isEmpty()){
                    rl_banner_pager.visibility = View.GONE
                }else{
                    rl_banner_pager.visibility = View.VISIBLE
                    setBanners(originList,banner_pager,false)
                }
            })

        }

    }

    companion object {
        fun newInstance(): DisCountFragment = DisCountFragment()
    }

    /**
     * Assigned in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: MainActivity
}
