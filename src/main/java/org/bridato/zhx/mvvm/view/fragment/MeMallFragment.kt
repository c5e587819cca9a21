/*
 * Shows the "me" page inside MainActivity: a login prompt or the signed-in user's masked phone
 * number and greeting, plus entries to account, wallet, journey, payment, address, face-pay and
 * order screens. User data comes in two ways. loadData asks the view model for the locally stored
 * user, and onMResume fetches from the server at most once a minute while logged in. Both arrive
 * through the LiveData observers set in subscribeUi, which call updateInfo. isOpenServer is shared
 * state: it is set when the customer-service chat opens and cleared on a later resume, when that
 * conversation is ended.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer

import com.meiqia.core.MQManager
import com.meiqia.meiqiasdk.imageloader.MQImage
import com.meiqia.meiqiasdk.util.MQIntentBuilder

import com.sydalin.android.base.extentions.elseNoResult
import com.sydalin.android.base.extentions.logI
import com.sydalin.android.base.extentions.startActivity
import com.sydalin.android.base.extentions.thenNoResult

import kotlinx.android.synthetic.main.fragment_me_mall.*

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.ccb.CCBFaceHelper
import org.bridato.zhx.data.CITY_ID_HEB
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.extentions.requestCameraPermission
import org.bridato.zhx.extentions.setHello
import org.bridato.zhx.image.MQGlideImageLoader
import org.bridato.zhx.mall.args.AddressManagerArgs
import org.bridato.zhx.mall.args.OrderManagerArgs
import org.bridato.zhx.mall.data.OrderStatus
import org.bridato.zhx.mvvm.view.activity.FaceManagerHebActivity
import org.bridato.zhx.mvvm.view.activity.FaceManagerXAActivity
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.MainActivity
import org.bridato.zhx.mvvm.view.activity.MyJourneyActivity
import org.bridato.zhx.mvvm.view.activity.PayMethodActivity
import org.bridato.zhx.mvvm.view.activity.SysSettingActivity
import org.bridato.zhx.mvvm.view.activity.UserInfoActivity
import org.bridato.zhx.mvvm.view.activity.WalletActivity
import org.bridato.zhx.mvvm.viewmodel.UserInfoViewModel
import org.bridato.zhx.utils.mob.MobUtil

class MeMallFragment : BaseXiAnFragment<UserInfoViewModel>(), Fragment2ActivityLifecycle {

    companion object {
        fun newInstance(): MeMallFragment {
            return MeMallFragment()
        }

    }

    override fun pageName(): Int {
        return R.string.nav_me
    }

    override fun providerLayoutId(): Int {
        return R.layout.fragment_me_mall
    }

    /**
     * True from the moment the customer-service chat is launched until closeMeiQiaServer ends that
     * conversation on a later resume.
     */
    private var isOpenServer = false
    /**
     * Set in onAttach by casting the host, so the fragment must be hosted by MainActivity. It is
     * the context for the address and order launches.
     */
    private lateinit var mActivity: MainActivity

    /**
     * Time of the last server fetch. Starting at 0 means the first resume while logged in always
     * fetches.
     */
    private var mLastUpdateUserInfoTime = 0L

    override fun onMPause() {
    }

    override fun onMResume() {
        mViewModel?.let {
            val cTime = System.currentTimeMillis()
            // Example: a fetch at 10:00:00 followed by a resume at 10:00:45 gives 45000, which is
            // not above 60000, so it is skipped. A resume at 10:01:01 fetches again. The timestamp
            // only moves when a fetch is actually issued.
            if (cTime - mLastUpdateUserInfoTime > 60 * 1000 && UserManager.getInstance().hasLogin()) {
                it.getUserInfo()
                mLastUpdateUserInfoTime = cTime
            }
        }

        // 结束客服
        isLoadData().thenNoResult {
            closeMeiQiaServer()
        }
    }

    override fun loadData() {
        super.loadData()
        // Reads the cached user from the local database. The result reaches the screen through the
        // userInfo observer.
        mViewModel?.getUserInfoFromDb()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = activity as MainActivity
    }

    override fun setPageName(): Int {
        return R.string.nav_me
    }

    override fun providerViewModel(): Class<UserInfoViewModel> {
        return UserInfoViewModel::class.java
    }

    override fun initWidget() {
        // 打开系统设置页
        iv_setting.setOnClickListener {
            MobUtil.sendEvent("me_setting")
            activity?.startActivity<SysSettingActivity>()
        }

        // 打开客服服务
        item_service.setOnClickListener {
            // Marks that a chat was opened, so the next onMResume ends that conversation.
            isOpenServer = true
            // The chat SDK's image loader is set to the Glide-based one before its activity
            // starts.
            MQImage.setImageLoader(MQGlideImageLoader())
            activity?.startActivity(MQIntentBuilder(activity).build())
        }

        // One listener serves every view registered below. While logged out, any of them calls
        // login(). cst_user_info and tv_to_login have no branch here, so they do nothing once
        // logged in.
        val onClick = View.OnClickListener {
            if (UserManager.getInstance().hasLogin()) {
                when (it) {
                    ll_user_desc, iv_avatar -> {
                        goActivity(UserInfoActivity::class.java)
                    }
                    item_my_wallet -> {
                        goActivity(WalletActivity::class.java)
                    }
                    item_my_journey -> {
                        goActivity(MyJourneyActivity::class.java)
                    }
                    item_pay_method -> {
                        goActivity(PayMethodActivity::class.java)
                    }
                    item_face -> {
                        faceManager()
                    }
                    item_address -> {
                        AddressManagerArgs().launch(mActivity)
                    }
                    // Each order shortcut opens the order list filtered by that OrderStatus value.
                    // tv_order_all passes no status.
                    tv_order_pay -> {
                        OrderManagerArgs(OrderStatus.WaitingForPayment.value).launch(mActivity)
                    }
                    tv_order_wait_ship -> {
                        OrderManagerArgs(OrderStatus.WaitingForShip.value).launch(mActivity)
                    }
                    tv_order_shipped -> {
                        OrderManagerArgs(OrderStatus.WaitingForReceive.value).launch(mActivity)
                    }
                    tv_order_finished -> {
                        OrderManagerArgs(OrderStatus.Finished.value).launch(mActivity)
                    }
                    tv_order_all -> {
                        OrderManagerArgs().launch(mActivity)
                    }
                }
            } else {
                login()
            }
        }

        setOnClickListener(arrayOf(
            cst_user_info, item_my_wallet, item_my_journey, iv_avatar, item_pay_method, item_face, tv_order_pay,
            tv_order_wait_ship, tv_order_all, ll_user_desc, item_address, tv_order_shipped, tv_to_login,
            tv_order_finished), listener = onClick
        )
    }

    private fun faceManager() {
        // Without a payment method, the user is sent to add one and face setup stops there.
        if (!UserManager.getInstance().hasPayMethods()) {
            activity?.startActivity<PayMethodActivity>()
            return
        }
        UserManager.getInstance().hasOpenScanFacePay().thenNoResult {
            // The face manager screen of the current city, as MeActivity opens it: city 1 has its own.
            if (UserManager.instance.curCityId == CITY_ID_HEB) activity?.startActivity<FaceManagerHebActivity>()
            else activity?.startActivity<FaceManagerXAActivity>()
        }.elseNoResult {
            // Face pay is not yet opened, so camera permission is requested first. Registration
            // through the CCB helper runs only once permission is granted.
            requestCameraPermission(attachActivity!!) {
                mCCBFaceHelper.registerFacePay(attachActivity!!, null)
            }
        }
    }

    private fun closeMeiQiaServer() {
        if (isOpenServer) {
            // Ends the conversation opened from this page. The flag is reset so each opened chat
            // is ended only once.
            MQManager.getInstance(context).endCurrentConversation(null)
            isOpenServer = false
        }
    }

    override fun onMBackPress(): Boolean {
        return false
    }

    /**
     * Created on first use, by the first face-pay registration.
     */
    private val mCCBFaceHelper: CCBFaceHelper by lazy { CCBFaceHelper() }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both extras are null when no Intent comes back.
        val mErrorCode = data?.getStringExtra("errorCode")
        val msg = data?.getStringExtra("errorMg")
        "开通人脸 ErrorCode:$mErrorCode  requestCode:$requestCode    resultCode:$resultCode   msg:$msg".logI()
        // RESULT_OK with request code 200 confirms success and forces a user refresh. RESULT_OK
        // with any other request code does nothing. Result code 100 with error code "FACECZFA9996"
        // and request 200 counts as already opened and only refreshes. Any other result code 100
        // shows the message if it is non-empty. All other result codes go to showFaceErrorMsg.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == 200) {
                    // 开通免密支付成功
                    showMToast(getString(R.string.open_face_success))
                    // 刷新用户信息
                    mViewModel?.getUserInfo(true)
                }
            }
            100 -> {
                val isFaceUseBefore =
                    "FACECZFA9996" == mErrorCode && requestCode == 200
                // 人脸已经开通过 调用查询接口
                isFaceUseBefore.thenNoResult {
                    mViewModel?.getUserInfo(true)
                }.elseNoResult {
                    // 开通失败
                    (!TextUtils.isEmpty(msg)).thenNoResult {
                        showMToast(msg!!, 1)
                    }
                }
            }
            else -> {
                showFaceErrorMsg(msg, mErrorCode)
            }
        }
    }


    private fun showFaceErrorMsg(msg: String?, errorCode: String?) {
        // A toast appears only when both the message and the error code are non-empty. Otherwise
        // the error is silently dropped.
        if (msg != null && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(errorCode)) {
            showMToast(getString(R.string.face_error_msg, errorCode!!, msg))
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // This emission is only a flag. When it is true, the page re-renders from
            // UserManager's current user rather than from the emitted value.
            updateInfo.observe(this@MeMallFragment, Observer {
                it.thenNoResult {
                    this@MeMallFragment.updateInfo(UserManager.getInstance().user)
                }
            })
            // A null user switches the page to the logged-out state.
            userInfo.observe(this@MeMallFragment, Observer {
                this@MeMallFragment.updateInfo(it)
            })
        }
    }

    private fun setLogOutState() {
        tv_to_login.visibility = View.VISIBLE
        ll_user_desc.visibility = View.GONE
    }

    private fun updateInfo(userInfo: UserInfo?) {
        if (userInfo != null) {
            tv_to_login.visibility = View.GONE
            userInfo.let {
                ll_user_desc.visibility = View.VISIBLE
                // Shows only characters 0–2 and 7–10 of the mobile number. For example,
                // "13812345678" passes "138" and "5678" to phone_holder. A number shorter than 11
                // characters makes subSequence throw.
                tv_name.text = getString(R.string.phone_holder, it.mobile.subSequence(0, 3), it.mobile.subSequence(7, 11))
                tv_hello.setHello()
            }
        } else {
            setLogOutState()
        }
    }
}
