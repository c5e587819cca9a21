/*
 * Shows a guide screen for turning on face scanning in the wallet. Tapping the open button passes
 * the origin number from the intent to doOpenScanFace. The back icon, the decline button and any
 * emission of the view model's updateInfo all leave through onBackPressed. Because that override
 * sets RESULT_OK first, the calling screen gets RESULT_OK on each of these exits, whether or not
 * face scanning was turned on.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.view.View
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_wallet_open_face_guide.*
import org.bridato.zhx.R
import org.bridato.zhx.mvvm.view.activity.base.BaseOpenFaceActivity

/**
 * 钱包人脸开通指引
 */
class WalletOpenFaceGuideActivity:BaseOpenFaceActivity(){

    private var mOriginNumber : String? = null

    override fun getBundleData() {
        super.getBundleData()
        // Null when the extra is absent; it is passed unchanged to doOpenScanFace.
        mOriginNumber = intent?.getStringExtra("origin_no")
    }

    override fun initWidget() {
        super.initWidget()
        setStatusBarLightMode(this, false)
        setOnClickListener(arrayOf(tv_open_face_guide,tv_not_open_face_guide,iv_back_wallet_open_face_guide),object :View.OnClickListener{
            override fun onClick(v: View?) {
                when{
                    v == tv_open_face_guide -> doOpenScanFace(mOriginNumber)
                    v == iv_back_wallet_open_face_guide || v == tv_not_open_face_guide -> onBackPressed()
                }
            }

        })
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            updateInfo.observe(this@WalletOpenFaceGuideActivity, Observer {
                onBackPressed()
            })
        }
    }

    override fun providerLayoutId(): Int = R.layout.activity_wallet_open_face_guide
}
