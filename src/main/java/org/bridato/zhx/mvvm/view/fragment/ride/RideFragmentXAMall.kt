/*
 * Shows the ride screen with a mall section and adapts it to the user's login and face-payment
 * state. It adds the mall view and requests state parameters in loadData. RideViewModel's LiveData
 * then drives the layout: hasLogin shows the login notice or the ride controls, hasOpenFace picks
 * the main image and the open-face prompt, and updateInfo hides the loading overlay and refreshes
 * the state. The last hasLogin value is kept in mHasLogin. Every click handler checks it, so a tap
 * made while logged out goes to login() instead of a ride activity.
 */
package org.bridato.zhx.mvvm.view.fragment.ride

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.fragment_ride_xa_mall.*

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.extentions.getNotOpenPayMethodDialog
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.view.activity.FaceManagerXAActivity
import org.bridato.zhx.mvvm.view.activity.Fragment2ActivityLifecycle
import org.bridato.zhx.mvvm.view.activity.MyJourneyActivity
import org.bridato.zhx.mvvm.view.activity.PayMethodActivity
import org.bridato.zhx.mvvm.view.activity.QRRideActivity
import org.bridato.zhx.mvvm.view.fragment.base.BaseMallFragment
import org.bridato.zhx.mvvm.viewmodel.RideViewModel
import org.bridato.zhx.widget.dialog.RideWarnDialog

class RideFragmentXAMall : BaseMallFragment<RideViewModel>(), Fragment2ActivityLifecycle {

    companion object {
        fun newInstance(): RideFragmentXAMall {
            return RideFragmentXAMall()
        }
    }

    override fun onMBackPress(): Boolean {
        return false
    }

    /**
     * Lazy, so the dialog is built on the first tap. context!! throws if the fragment is not
     * attached at that moment.
     */
    private val mRideWarnDialog by lazy {
        RideWarnDialog(context!!)
    }

    /**
     * Stays false until the first hasLogin emission, so taps made before then go to login().
     */
    private var mHasLogin = false

    override fun providerLayoutId() = R.layout.fragment_ride_xa_mall

    override fun providerViewModel(): Class<RideViewModel> {
        return RideViewModel::class.java
    }

    override fun subscribeUi() {
        super.subscribeUi()

        mViewModel?.apply {
            hasLogin.observe(this@RideFragmentXAMall, Observer {
                it.logI("hasLogin XA:")
                mHasLogin = it
                // Example: when it is true, the notice is hidden and both main images are shown
                // until the hasOpenFace observer calls setMainImg and keeps only one.
                group_code_notice_not_login_heb.visibility = if (mHasLogin) View.GONE else View.VISIBLE
                iv_main_img.visibility = if (mHasLogin) View.VISIBLE else View.GONE
                iv_main_img_1.visibility = if (mHasLogin) View.VISIBLE else View.GONE
                group_show_warn_dialog_ride.visibility = if (mHasLogin) View.VISIBLE else View.GONE
                // When logged out, the pay, face, journey and QR groups and the open-face prompt
                // are also hidden.
                if (!mHasLogin) {
                    setVisibility(false)
                    group_open_face_ride_xa.visibility = View.GONE
                }
                setMallView(it)
            })
            hasOpenFace.observe(this@RideFragmentXAMall, Observer {
                setMainImg(it)
                setVisibility(it)
                group_open_face_ride_xa.visibility = if (it) View.GONE else View.VISIBLE
            })
            // Hides the overlay that updateView shows for logged-in users, then refreshes through
            // onMResume.
            updateInfo.observe(this@RideFragmentXAMall, Observer {
                cst_loading_user_info_layout?.visibility = View.GONE
                onMResume()
            })
        }
    }

    override fun updateView() {
        if (UserManager.instance.hasLogin()) cst_loading_user_info_layout?.visibility = View.VISIBLE
    }

    override fun setPageName() = R.string.nav_qr_code

    /**
     * When logged out there is no user info to fetch, so this goes straight to the state refresh.
     */
    override fun getUserInformation() {
        if (UserManager.instance.hasLogin()) {
            mViewModel?.getUserInfo()
        } else onMResume()
    }

    override fun onMPause() {
    }

    override fun initWidget() {
        super.initWidget()

        tv_face_unavailable_out_station?.let {
            val message = SpannableString(getString(R.string.face_unavailable_out_station))
            // Colours the last four characters of the message. The string must have at least four
            // characters, or the span start is negative and setSpan throws.
            message.setSpan(ForegroundColorSpan(Color.argb(0XFF, 0XFF, 0X28, 0X3B)), message.length - 4, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.text = message
        }

        show_warn_dialog_ride.setOnClickListener {
            mRideWarnDialog.show()
        }

        // One listener serves five views and dispatches on the clicked view. Every branch requires
        // mHasLogin.
        setOnClickListener(arrayOf(tv_open_face_ride_xa, tv_face_ride_xa, tv_pay_method_ride_xa, tv_journey_ride_xa, view_face_unavailable_out_station)) {
            if (mHasLogin) {
                when (it) {
                    tv_open_face_ride_xa -> faceManager()
                    tv_face_ride_xa -> jumpToWithOutLogin(FaceManagerXAActivity::class.java)
                    tv_pay_method_ride_xa -> jumpToWithOutLogin(PayMethodActivity::class.java)
                    tv_journey_ride_xa -> jumpToWithOutLogin(MyJourneyActivity::class.java)
                    view_face_unavailable_out_station -> jumpToWithOutLogin(QRRideActivity::class.java)
                }
            } else {
                login()
            }
        }
    }

    /**
     * Face setup needs a pay method. Without one, a dialog is shown whose action opens
     * PayMethodActivity.
     */
    private fun faceManager(){
        if (!UserManager.instance.hasPayMethods()) {
            attachActivity?.getNotOpenPayMethodDialog{ jumpToWithOutLogin(PayMethodActivity::class.java) }?.show()
        } else {
            jumpToWithOutLogin(FaceManagerXAActivity::class.java)
        }
    }

    override fun loadData() {
        super.loadData()
        // Starts with the overlay hidden; updateView shows it again only for logged-in users.
        cst_loading_user_info_layout?.visibility = View.GONE
        addMallView(root_view_ride_xa, 2131297386, R.id.sp_1_fragment_ride_xa)
        // The results come back through the hasLogin and hasOpenFace observers.
        mViewModel?.getStateParams()
    }

    override fun onMResume() {
        isLoadData().thenNoResult {
            mViewModel?.getStateParams()
        }
    }

    /**
     * Toggles the pay, face, journey and QR groups together.
     */
    private fun setVisibility(isShow: Boolean) {
        val visible = if (isShow) View.VISIBLE else View.GONE
        group_pay_face_journey.visibility = visible
        group_to_qr_code_act.visibility = visible
    }

    /**
     * Keeps exactly one of the two main images visible.
     */
    private fun setMainImg(hasOpenFace: Boolean) {
        if (hasOpenFace) {
            iv_main_img.visibility = View.VISIBLE
            iv_main_img_1.visibility = View.GONE
        } else {
            iv_main_img.visibility = View.GONE
            iv_main_img_1.visibility = View.VISIBLE
        }
    }
}
