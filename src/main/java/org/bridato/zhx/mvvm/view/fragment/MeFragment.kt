/*
 * Drives the user's profile page. It wires two click listeners. One opens settings, online chat,
 * the hotline dialog or the about page without checking login. The other sends every tap to
 * login() unless a user is signed in, and otherwise routes it to a native screen or a mall web
 * page. View model LiveData feeds updateInfo for the header and fills mMyOderTypeData for the
 * order grid. loadData reads the cached user and the mall orders, and each resume after loading
 * refreshes the user and switches the mall section by city.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.lifecycle.Observer

import com.meiqia.meiqiasdk.imageloader.MQImage
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import kotlinx.android.synthetic.main.fragment_me.*

import org.bridato.zhx.R
import org.bridato.zhx.adapter.MyOderListAdapter
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.CITY_ID_HEB
import org.bridato.zhx.data.CITY_ID_XA
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.data.mall.MyOderTypeData
import org.bridato.zhx.extentions.getHotServiceDialog
import org.bridato.zhx.extentions.getNotOpenPayMethodDialog
import org.bridato.zhx.extentions.setHello
import org.bridato.zhx.extentions.startActivity
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.image.MQGlideImageLoader
import org.bridato.zhx.mvvm.model.MainModel
import org.bridato.zhx.mvvm.view.activity.AboutUsActivity
import org.bridato.zhx.mvvm.view.activity.CusMQConversationActivity
import org.bridato.zhx.mvvm.view.activity.FaceManagerHebActivity
import org.bridato.zhx.mvvm.view.activity.FaceManagerXAActivity
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.view.activity.MallActivity
import org.bridato.zhx.mvvm.view.activity.MyJourneyActivity
import org.bridato.zhx.mvvm.view.activity.PayMethodActivity
import org.bridato.zhx.mvvm.view.activity.ProposalActivity
import org.bridato.zhx.mvvm.view.activity.SysSettingActivity
import org.bridato.zhx.mvvm.view.activity.UserInfoActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseBusinessFragment
import org.bridato.zhx.mvvm.viewmodel.base.BaseUserInfoViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog

/**
 * **Description:** 我的
 */
class MeFragment : BaseBusinessFragment<BaseUserInfoViewModel>(), Fragment2ActivityLifecycle {

    /**
     * Returns the same title resource as setPageName.
     */
    override fun pageName(): Int {
        return R.string.nav_me
    }

    companion object {
        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }

    /**
     * Set just before getUserInfo in onMResume and cleared when updateInfo emits, so a resume
     * while a request is pending does not start a second one.
     */
    private var mIsUpdatingUserInfo = false

    /**
     * Shared by reference with MyOderListAdapter in initRvMall, so it is cleared and refilled in
     * place rather than replaced.
     */
    private val mMyOderTypeData = ArrayList<MyOderTypeData>()
    /**
     * Built on the first hotline tap and reused afterwards.
     */
    private var mMetroCallDialog: CommonTipsDialog? = null
    /**
     * The cast in onAttach requires the host to be a MainActivity, or it throws
     * ClassCastException.
     */
    private var mActivity: MainActivity? = null
    /**
     * Becomes true once online chat is opened; nothing in this class sets it back.
     */
    var isOpenServer: Boolean = false

    override fun providerLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun setPageName(): Int {
        return R.string.nav_me
    }

    override fun initWidget() {
        // These views respond the same whether or not a user is signed in.
        val mOnClickListener = (View.OnClickListener {
            when {
                it == iv_setting -> {//设置
                    upload("sys_setting_me")
                    activity?.startActivity(SysSettingActivity::class.java)
                }
                it == item_service -> {//在线客服
                    upload("sys_setting_me")
                    isOpenServer = true
                    // The chat SDK's image loader is set before its intent is built, so the chat
                    // screen loads images through MQGlideImageLoader.
                    MQImage.setImageLoader(MQGlideImageLoader())
                    activity?.startActivity(MQIntentBuilder(activity, CusMQConversationActivity::class.java).build())
                }
                it == item_service_hot -> {//热线客服
                    upload("hot_service_me")
                    showHotServiceDialog()
                }
                it == item_about_us -> {//关于我们
                    jumpToWithOutLogin(AboutUsActivity::class.java)
                }
            }
        })
        setOnClickListener(arrayOf(iv_setting, item_service, item_service_hot, item_about_us),
                listener = mOnClickListener)

        // Every view in this group checks login first. tv_to_login has no branch, so it only leads
        // to login() when signed out and does nothing when signed in.
        val mUserOnClickListener = View.OnClickListener {
            if (UserManager.getInstance().hasLogin()) {
                when {
                    it == ll_user_desc || it == iv_avatar -> {//个人信息
                        upload("user_info_me")
                        jumpToWithOutLogin(UserInfoActivity::class.java)
                    }
                    it == tv_mall_read_all -> {
                        // Mall pages are paths relative to the mall site, with appComing=1 and the
                        // user's plat appended as query parameters.
                        MallActivity.startMallPage(context, "/mall-client/order/?appComing=1&plat=" + UserManager.getInstance().plat)
                    }
                    it == item_usual_address -> {//常用地址
                        MallActivity.startMallPage(context, "/mall-client/order/addr/?appComing=1&plat=" + UserManager.getInstance().plat)
                    }
                    it == item_mall_service -> {//客服
                        MallActivity.startMallPage(context, "/mall-client/chatView/?appComing=1&plat=" + UserManager.getInstance().plat)
                    }
                    it == item_my_journey -> {//行程
                        upload("my_journey_me")
                        jumpToWithOutLogin(MyJourneyActivity::class.java)
                    }
                    it == item_pay_method -> {//我的付款方式
                        upload("pay_method_me")
                        jumpToWithOutLogin(PayMethodActivity::class.java)
                    }
                    it == item_face -> {//人脸管理
                        faceManager()
                    }
                    it == item_proposal -> {//我的建议
                        jumpToWithLogin(ProposalActivity::class.java)
                    }
                }
            } else {
                login()
            }
        }
        setOnClickListener(arrayOf(iv_avatar, ll_user_desc, tv_mall_read_all, item_usual_address,
                item_mall_service, item_my_journey, item_pay_method, item_face, item_proposal,
                tv_to_login), listener = mUserOnClickListener)

        initRvMall()
    }

    /**
     * 人脸管理
     */
    private fun faceManager() {
        // Face management needs a payment method. Without one, a dialog offers PayMethodActivity
        // and the method returns early.
        if (!UserManager.getInstance().hasPayMethods()) {//无付款方式
            attachActivity?.getNotOpenPayMethodDialog {
                jumpToWithLogin(PayMethodActivity::class.java)
            }?.show()
            return
        }
        val companyCityId = UserManager.getInstance().curCityId
        // Any city id other than HEB, including unknown ones, opens the XA screen.
        when (companyCityId) {
            CITY_ID_HEB -> {
                jumpToWithLogin(FaceManagerHebActivity::class.java)
            }
            CITY_ID_XA -> {
                jumpToWithLogin(FaceManagerXAActivity::class.java)
            }
            else -> {
                jumpToWithLogin(FaceManagerXAActivity::class.java)
            }

        }
    }

    private fun initRvMall() {
        // A five-column grid holds one cell per order type.
        rv_mall_me.layoutManager = androidx.recyclerview.widget.GridLayoutManager(rv_mall_me.context, 5)
        rv_mall_me.adapter = MyOderListAdapter(mMyOderTypeData)
    }



    private fun setLogOutState() {
        tv_to_login.visibility = View.VISIBLE
        ll_user_desc.visibility = View.GONE
    }

    /**
     * A null userInfo means signed out, so the login prompt replaces the user header.
     */
    fun updateInfo(userInfo: UserInfo?) {
        if (userInfo != null) {
            tv_to_login.visibility = View.GONE
            ll_user_desc.visibility = View.VISIBLE
            // The phone number is masked by keeping its first three and last four digits:
            // "13812345678" passes "138" and "5678" to phone_holder. A mobile shorter than 11
            // characters makes subSequence throw.
            tv_name.text = getString(R.string.phone_holder, userInfo.mobile.subSequence(0, 3)
                    , userInfo.mobile.subSequence(7, 11))
            tv_hello.setHello()
        } else {
            setLogOutState()
        }

    }

    /**
     * If attachActivity is null the dialog stays null, nothing is shown, and the next tap tries to
     * build it again.
     */
    private fun showHotServiceDialog() {
        if (mMetroCallDialog == null) {
            mMetroCallDialog = attachActivity?.let {
                it.getHotServiceDialog {
                    // ACTION_DIAL only opens the dialer with the service number filled in; the
                    // user still places the call.
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:" + MainModel.serviceMobile)
                    intent.data = data
                    startActivity(intent)
                }
            }
        }
        mMetroCallDialog?.show()
    }

    private fun setCityViewLayout() {
        // HEB shows the mall group and fetches its orders, XA shows the line and logo instead, and
        // any other city id leaves visibility unchanged.
        when (UserManager.getInstance().curCityId) {
            CITY_ID_HEB -> {
                mViewModel?.getMallOrderList()
                group_me_mall.visibility = View.VISIBLE
                view_line_me.visibility = View.GONE
                iv_logo_me.visibility = View.GONE

            }
            CITY_ID_XA -> {
                group_me_mall.visibility = View.GONE
                view_line_me.visibility = View.VISIBLE
                iv_logo_me.visibility = View.VISIBLE
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity as MainActivity
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // The busy flag is cleared for any result, and only on success is the header redrawn
            // from the user held by UserManager.
            updateInfo.observe(this@MeFragment, Observer<Boolean> { success ->
                mIsUpdatingUserInfo = false
                success.thenNoResult {
                    updateInfo(UserManager.getInstance().user)
                }
            })

            userInfo.observe(this@MeFragment, Observer { userInfo ->
                updateInfo(userInfo)
            })
            mallOrderList.observe(this@MeFragment, Observer { list ->
                (!list.isNullOrEmpty()).thenNoResult {
                    mMyOderTypeData.clear()
                    list.forEach {
                        mMyOderTypeData.add(MyOderTypeData(it.route, it.notifyCount))
                    }
                    rv_mall_me.adapter?.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * The first load shows the user stored in the database before onMResume requests fresh data.
     */
    override fun loadData() {
        super.loadData()
        mViewModel?.apply {
            getUserInfoFromDb()
            getMallOrderList()
        }
    }

    override fun onMResume() {
        // Resume work waits until isLoadData is set, so the view model is not called before the
        // first load.
        isLoadData.thenNoResult {
            mViewModel?.apply {
                if (UserManager.getInstance().hasLogin() && !mIsUpdatingUserInfo) {
                    mIsUpdatingUserInfo = true
                    getUserInfo()
                }
                setCityViewLayout()
            }
        }
    }

    override fun onMPause() {}

    override fun onMBackPress() = false

    /**
     * Tells the base fragment which view model class to create for mViewModel.
     */
    override fun providerViewModel(): Class<BaseUserInfoViewModel> {
        return BaseUserInfoViewModel::class.java
    }


}
