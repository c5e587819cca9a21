/*
 * Drives a ride page that shows login state, the face-ride button, the ride-fare and discount
 * amounts, notices and the mall entry, all fed by RideViewModel. initWidget wires the click
 * handlers. subscribeUi observes the view model's LiveData and registers this fragment for
 * mall-config callbacks. loadData and onMResume ask the view model for fresh data, and the
 * observers then update the views. The field mHasLogin, set by the hasLogin observer, decides
 * whether taps on the shared listener navigate or call login(). The views tv_mall_state and
 * tv_yuan, set in setMallConfigData, decide whether the mall and ride-fare entries respond to
 * taps.
 */
package org.bridato.zhx.mvvm.view.fragment.ride

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.mall.shankuang.extentions.gone
import com.mall.shankuang.extentions.visible

import kotlinx.android.synthetic.main.fragment_ride_xa_normal.*
import kotlinx.android.synthetic.main.fragment_ride_xa_normal.view.*

import org.bridato.zhx.R
import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.HomeNotices
import org.bridato.zhx.data.MallConfigInstance
import org.bridato.zhx.data.mall.MallConfigData
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.extentions.getNotOpenPayMethodDialog
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.malltrack.MItem
import org.bridato.zhx.mvvm.view.activity.FaceManagerXAActivity
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.MallActivity
import org.bridato.zhx.mvvm.view.activity.MyJourneyActivity
import org.bridato.zhx.mvvm.view.activity.NoticeListActivity
import org.bridato.zhx.mvvm.view.activity.PayMethodActivity
import org.bridato.zhx.mvvm.view.activity.QRRideActivity
import org.bridato.zhx.mvvm.view.activity.TravelAssistantActivity
import org.bridato.zhx.mvvm.view.activity.WalletActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.RideViewModel
import org.bridato.zhx.widget.dialog.RideWarnDialog

class RideFragmentXANormal : BaseBusinessFragment<RideViewModel>(),
    Fragment2ActivityLifecycle,
MallConfigInstance.ConfigDataCallBack{
    /**
     * The warning dialog is built lazily on its first show; context!! throws if the fragment is no
     * longer attached at that moment.
     */
    private  val mRideWarnDialog by lazy{
       RideWarnDialog(context!!)
    }

    companion object {
        fun newInstance() = RideFragmentXANormal()
    }

    /**
     * Every view lookup here uses requireView(), so this must run only after the layout is
     * inflated.
     */
    override fun initWidget() {
        super.initWidget()
        // Marking the text view selected lets it scroll if its layout uses marquee ellipsizing.
        requireView().tv_notification_content.isSelected = true
        // The wallet image is loaded with 8dp rounded corners only when an attached activity is
        // available; otherwise it stays unset.
        attachActivity?.let {
            MyAppGlideModule.loadUrlRoundImage(it, R.drawable.hyqbzs,dpToPx(8),requireView().iv_wallet)
        }
        // Pull-to-refresh reruns loadData; the spinner is stopped by the notices and discount
        // observers through finishRefresh.
        requireView().refresh_layout.setOnRefreshListener {
            loadData()
        }

        // face unavailable out station
        requireView()?.findViewById<TextView>(R.id.tv_face_unavailable_out_station)?.let {
            // Only the last four characters are coloured, e.g. for a 20-character string the span
            // covers indices 16 to 19. A string shorter than four characters would give a negative
            // start and setSpan would throw.
            val content = SpannableString(getString(R.string.face_unavailable_out_station))
            content.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF6000")),
                content.length - 4,
                content.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = content
        }
        requireView().show_warn_dialog_ride.setOnClickListener {
            mRideWarnDialog.show()
        }
        requireView().rl_savig.setOnClickListener {
            mDiscountDialog.show()
        }
        //公告通知
        requireView()?.rl_announcement?.let {
            it.setOnClickListener {
                attachActivity?.startActivity(Intent(context, NoticeListActivity::class.java))
            }
        }
        // Opens the travel assistant without checking login, unlike the entries handled by the
        // shared listener below.
        requireView().vit_tab3.setOnClickListener {
            activity?.startActivity<TravelAssistantActivity>()
        }
        requireView().tv_help_rule.setOnClickListener {
            MallActivity.startMallPage(context,"/mall-client/my/protocol/protocoiDetailes/?protocolId=5"+"&plat="+UserManager.instance.plat)
        }
        //前往智能商业街
        requireView().ll_mall_xian.setOnClickListener {
            // 限制埋点
            if(tv_mall_state.text.equals("购物立返乘车金")) {
                uploadMallClickEvent(
                    MItem(
                        "智惠行乘车页-闪逛入口",
                        "zhx_click_ride_page",
                        extInfo = "mall_entrance"
                    )
                )
                MallActivity.startMallPage(context,"/mall-client/home/?plat=" + UserManager.instance.plat)
            }
        }

        // One listener serves the six views passed to setOnClickListener below. When mHasLogin is
        // false, any tap on them goes to login() instead of its target.
        View.OnClickListener {
            if (mHasLogin){
                when (it) {
                    ll_member_wallet -> {
                        uploadMallClickEvent(
                            MItem(
                                "智惠行乘车页-钱包入口",
                                "zhx_click_ride_page",
                                extInfo = "wallet_entrance"
                            )
                        )
                        activity?.startActivity<WalletActivity>()

                    }
                    ll_car_ride_xian -> {
                        // tv_yuan is hidden by setMallConfigData when the mall config is null or
                        // switched off, so the ride-fare detail page opens only when that feature
                        // is on.
                        if(tv_yuan.visibility==View.GONE){
                          //未开通不触发跳转
                            return@OnClickListener
                        }
                        uploadMallClickEvent(
                            MItem(
                                "智惠行乘车页-乘车金入口",
                                "zhx_click_ride_page",
                                extInfo = "travel_money_entrance"
                            )
                        )
                        MallActivity.startMallPage(context, "/mall-client/rideFare/detail/?plat="+ UserManager.instance.plat)

                    }
                    rl_button_common -> {
                        faceManager()
                    }

                    vit_tab2 -> {
                        jumpToWithOutLogin(PayMethodActivity::class.java)
                    }
                    vit_tab -> {
                        jumpToWithOutLogin(MyJourneyActivity::class.java)
                    }
                    view_face_unavailable_out_station -> {
                        jumpToWithOutLogin(QRRideActivity::class.java)
                    }
                    else -> {
                    }
                }
            }else{
                login()
            }

        }.let {
            setOnClickListener(arrayOf(rl_button_common, vit_tab,vit_tab2,ll_member_wallet,ll_car_ride_xian,view_face_unavailable_out_station), listener = it)
        }
    }

    /**
     * Users without any pay method get a prompt dialog whose action opens PayMethodActivity; the
     * safe call before show() skips the dialog when the helper returns null. Users with a pay
     * method go straight to face management.
     */
    private fun faceManager() {
        if (!UserManager.instance.hasPayMethods()) {
            attachActivity?.run {
                getNotOpenPayMethodDialog(this) {
                    activity?.startActivity<PayMethodActivity>()
                }?.show()
            }
        } else {
            activity?.startActivity<FaceManagerXAActivity>()
        }
    }

    /**
     * Hides the user-info loading layout, then asks the view model for state, notices, discount
     * amount and mall config; the results arrive through the observers in subscribeUi.
     */
    override fun loadData() {
        super.loadData()
        requireView().cst_loading_user_info_layout?.visibility = View.GONE
        mViewModel?.getStateParams()
        mViewModel?.loadNotices()
        getDisoCount()
        mViewModel?.getMallConfig()
    }

    /**
     * Written by the hasLogin observer and read by the shared click listener; false until the
     * first emission, so early taps always prompt login.
     */
    var mHasLogin = false
    /**
     * Written by the hasOpenFace observer.
     */
    var mHasOpenFace = false

    override fun providerLayoutId() = R.layout.fragment_ride_xa_normal

    override fun providerViewModel() = RideViewModel::class.java

    override fun onMPause() {
    }

    override fun onMBackPress() = false

    /**
     * On resume, discount, notices and mall config are always refreshed, while the button text and
     * state params run only inside the block guarded by isLoadData.
     */
    override fun onMResume() {
        getDisoCount()
        mViewModel?.loadNotices()
        isLoadData thenNoResult  {
            requireView().tv_button_common?.visibility = View.VISIBLE
            mViewModel?.getStateParams()
        }
        mViewModel?.getMallConfig()

    }

    /**
     * Shows the user-info loading layout for logged-in users; loadData and the updateInfo observer
     * hide it again.
     */
    override fun updateView() {
        if(UserManager.instance.hasLogin()) {
            requireView().cst_loading_user_info_layout?.visibility = View.VISIBLE
        }
    }

    /**
     * The QR-ride text and its tap target always change together, so the entry is either fully
     * shown or fully hidden.
     */
    private fun setQRCodeEnterVisibility(isShow: Boolean) {
        val visibility = if (isShow) View.VISIBLE else View.GONE
        requireView()?.findViewById<TextView>(R.id.tv_face_unavailable_out_station)?.visibility =
            visibility
        requireView()?.findViewById<View>(R.id.view_face_unavailable_out_station)?.visibility =
            visibility
    }
    /**
     * Logged-in users request fresh user info; logged-out users skip the request and refresh the
     * page directly through onMResume.
     */
    override fun getUserInformation() {
        if(UserManager.instance.hasLogin()) {
            mViewModel?.getUserInfo()
        }
        else{
            onMResume()
        }

    }
    /**
     * 获取优惠金金额（减免次数）
     */
    fun getDisoCount() {
        // Logged-out users see a placeholder instead of an amount, since the discount request is
        // made only for logged-in users.
        if (UserManager.instance.hasLogin()) {
            mViewModel?.getDiscountPrince()
        } else {
            requireView().tv_car_ride_prince_xian.text = "- -"
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Registers this fragment as the receiver of setMallConfigData; the getMallConfig calls in
        // loadData and onMResume depend on this being done in subscribeUi.
        MallConfigInstance.instance.setCallBack(this)
        mViewModel?.let {vm->
            vm.carRideData.observe(this,Observer<MallConfigData>{
                it.apply {
                    if(UserManager.instance.hasLogin()) {
                        // Long amounts get a smaller font so they fit: "12345.6" has 7 characters
                        // and gets 15sp, while "12.50" has 5 and gets 24sp. setTextSize(Float)
                        // works in sp. Data arriving while logged out is ignored.
                        if (this.cash.length > 5) {
                            requireView().tv_car_ride_prince_xian.setTextSize(15f)
                        } else {
                            requireView().tv_car_ride_prince_xian.setTextSize(24f)
                        }
                        requireView().tv_car_ride_prince_xian.text = this.cash
                    }
                }
            })

            //获取优惠金（减/免 次数）
            vm.mallDiscountPrince.observe(this, Observer<MallConfigData> {
                it.apply {
                    requireView().rl_savig.visibility = View.VISIBLE
                    requireView().tv_saving_money.text = this.total
                    requireView().refresh_layout?.finishRefresh()
                }
            }
            )

            // A non-null notice list shows the banner with the first notice's description and
            // pulls the layout below up by 10dp to overlap it. A null list hides the banner and
            // resets the margin to 0. An empty list still shows the banner, with a null
            // description.
            vm.notices.observe(this, Observer<HomeNotices>{
                requireView().refresh_layout?.finishRefresh()
                val params = (requireView().cl.layoutParams as LinearLayout.LayoutParams)
                it?.run {
                    requireView().rl_announcement.visible()
                    requireView().tv_notification_content.text = it.list?.firstOrNull()?.description
                    params.topMargin = dpToPx(-10)
                }
                ?: run{
                    requireView().rl_announcement.gone()
                    params.topMargin = 0
                }
            })

            // Each emission resets the main button to 40dp high with width 0, which in
            // ConstraintLayout means it stretches between its constraints. This undoes the compact
            // 118x26dp size that the hasOpenFace observer sets, so the final size depends on which
            // of the two observers fired last.
            vm.hasLogin.observe(this, Observer<Boolean> {
                @Suppress("NAME_SHADOWING")
                val params = requireView().rl_button_common.layoutParams as ConstraintLayout.LayoutParams
                params.height = dpToPx(40)
                params.width = 0
                val params2 = requireView().cst_main_xa.layoutParams as ConstraintLayout.LayoutParams
                mHasLogin = it
                // The logged-out state restores the filled orange button and its shadow, hides the
                // QR-ride entry and the savings row, and shows the arrow.
                if (!mHasLogin) {
                    requireView().iv_main_img_login?.visibility = View.GONE
                    requireView().iv_main_img_not_login?.visibility = View.VISIBLE
                    requireView().tv_button_common?.text = "登录立享优惠乘车"
                    requireView().rl_button_common.setBackgroundResource(R.drawable.bt_bg_round_ff6000)
                    requireView().tv_button_common.setTextColor(Color.WHITE)
                    requireView().view_shadow.visibility = View.VISIBLE
                    setQRCodeEnterVisibility(false)
                    setPayMethod(R.drawable.svg_ic_ridecard_wallet, R.string.pay_method)
                    requireView().tv_tip_multiple_pay_ride.visibility = View.GONE
                    requireView().rl_savig.visibility = View.GONE
                    requireView().iv_xi_an_arrow.visibility = View.VISIBLE
                } else {
                    requireView().tv_tip_multiple_pay_ride.visibility = View.VISIBLE
                    requireView().iv_main_img_login?.visibility = View.VISIBLE
                    requireView().iv_main_img_not_login?.visibility = View.GONE
                    requireView().rl_savig.visibility = View.VISIBLE
                    requireView().iv_xi_an_arrow.visibility = View.GONE
                }
            })
            // With face ride open, the button becomes a compact outlined button labelled for face
            // management, and the QR-ride entry appears. Otherwise it returns to the filled button
            // that prompts the user to open scan ride.
            vm.hasOpenFace.observe(this, Observer<Boolean> {
                @Suppress("NAME_SHADOWING")
                val params = requireView().rl_button_common.layoutParams as ConstraintLayout.LayoutParams
                mHasOpenFace = it
                requireView().tv_button_common?.text = getString(if (!mHasOpenFace) R.string.open_scan_ride else R.string.face_manager)
                if (mHasOpenFace) {
                    params.width = (dpToPx(118))
                    params.height = (dpToPx(26))
                    requireView().rl_button_common.setBackgroundResource(R.drawable.bg_ff6000_stroke_20dp)
                    requireView().tv_button_common.setTextColor(Color.parseColor("#FF6000"))
                    requireView().view_shadow.visibility = View.GONE
                    requireView().iv_xi_an_arrow.visibility = View.GONE
                    setQRCodeEnterVisibility(true)
                } else {
                    requireView().iv_xi_an_arrow.visibility = View.VISIBLE
                    requireView().view_shadow.visibility = View.VISIBLE
                    setQRCodeEnterVisibility(false)
                    requireView().rl_button_common.setBackgroundResource(R.drawable.bt_bg_round_ff6000)
                    requireView().tv_button_common.setTextColor(Color.WHITE)
                }
            })
            // Maps the default pay-method code to an icon and label: an empty string and the codes
            // 001, 002 and 003 each have a fixed pair. Any other code, or a null value, leaves the
            // current display as it is.
            vm.defaultPayMethod.observe(this, Observer<String> {
                it?.run {
                    when(this){
                        "" -> {
                            setPayMethod(R.drawable.svg_ic_ridecard_wallet, R.string.pay_method)
                        }
                        "001" -> {
                            setPayMethod(R.drawable.svg_ic_wallet_pay_details, R.string.pay_with_wallet)

                        }
                        "002" -> {
                            setPayMethod(R.drawable.svg_ic_wechat_green, R.string.pay_with_we_chat)
                        }
                        "003" -> {
                            setPayMethod(R.drawable.svg_ic_dragon_pay_details, R.string.pay_drag)
                        }
                    }
                }
            })
            // After user info updates, the loading layout is hidden and the page refreshes through
            // onMResume.
            vm.updateInfo.observe(this, Observer <Boolean>{
                requireView().cst_loading_user_info_layout?.visibility = View.GONE
                onMResume()
            })

        }
    }
    private fun setPayMethod(resDrawable: Int, resString: Int) {

    }
    override fun setPageName() = R.string.nav_qr_code

    /**
     * Called back by MallConfigInstance. The feature counts as enabled only when the first xamall
     * entry has switchFlag equal to 1. A null config, a missing or empty list, or any other flag
     * all produce the same "coming soon" state, store false in SpHelper and hide tv_yuan. That
     * hidden tv_yuan in turn disables the ride-fare entry's tap.
     */
    override fun setMallConfigData(data: MallConfigData?) {
        if(data==null){
            requireView().tv_car_ride_prince_xian.text = "敬请期待"
            requireView().tv_car_ride_prince_xian.setTextSize(16f)
            requireView().tv_yuan.visibility = View.GONE
            SpHelper.instance.saveOpenShop(false)

            requireView().tv_mall_state.text = "敬请期待"
            requireView().tv_mall_state.setTextColor(Color.parseColor("#FF6000"))

        }else if(data!!.xamall?.firstOrNull()?.switchFlag==1){
            // In the enabled branch, logged-out users see a placeholder, while logged-in users
            // trigger getCarRide; the carRideData observer writes the amount only when logged in.
            if(!UserManager.instance.hasLogin()) {
                requireView().tv_car_ride_prince_xian.text = "- -"
            }else{
                mViewModel?.getCarRide()
            }
            requireView().tv_yuan.visibility = View.VISIBLE
            SpHelper.instance.saveOpenShop(true)
            requireView().tv_car_ride_prince_xian.setTextSize(24f)
            // This exact text is what the mall entry's click handler compares against, so changing
            // one requires changing the other.
            requireView().tv_mall_state.text = "购物立返乘车金"
            requireView().tv_mall_state.setTextColor(Color.parseColor("#666666"))
        }else {
            requireView().tv_car_ride_prince_xian.text = "敬请期待"
            requireView().tv_car_ride_prince_xian.setTextSize(16f)
            requireView().tv_yuan.visibility = View.GONE
            SpHelper.instance.saveOpenShop(false)
            requireView().tv_mall_state.text = "敬请期待"
            requireView().tv_mall_state.setTextColor(Color.parseColor("#FF6000"))
        }
    }
}
