/*
 * Runs a real-name verification screen that takes a person's name and ID number, either typed in
 * or filled from an ID-card capture, and passes them to the dragon-pay face flow. Text listeners
 * on both fields enable the submit button once both are non-empty. Tapping the capture card checks
 * the camera permission before launching RealNameIDActivity for a result. That result, handled in
 * onActivityResult, shows the captured photo and pre-fills the two fields. Submit validates the ID
 * number with IDCardUtil and only then calls openDragonPay.
 */
package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_real_name_certify_dragon.*

import org.bridato.zhx.R
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.extentions.getPermissionNoticeDialog
import org.bridato.zhx.extentions.getPermissionSettingDialog
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.mvvm.view.activity.base.BaseDragonPayActivity
import org.bridato.zhx.mvvm.viewmodel.RealNameTypeInViewModel
import org.bridato.zhx.utils.IDCardUtil
import org.bridato.zhx.utils.animation.ShrinkAnimalUtils

/**
 *   描述：龙支付实名认证
 */
class RealNameCertifyDragonActivity : BaseDragonPayActivity<RealNameTypeInViewModel>() {
    /**
     * Created lazily on first use; its isAnimating flag lets the tip toggle ignore taps while an
     * open or close animation is running.
     */
    private val mShrinkAnimalUtils by lazy {
        ShrinkAnimalUtils()
    }
    //提示文字是否已展开
    private var mUp = false
    /**
     * Holds the latest camera permission subscription so onDestroy can dispose it and stop a
     * result from reaching a destroyed activity.
     */
    private var mDisposable: Disposable? = null

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerViewModel(): Class<RealNameTypeInViewModel>? = RealNameTypeInViewModel::class.java

    override fun providerLayoutId() = R.layout.activity_real_name_certify_dragon

    override fun providerTitle() = R.string.cer_verify

    override fun setHomeAsUpEnabled() = true

    /**
     * 添加输入变化监听
     */
    private fun addEditTextChangeListener() {
        // Each listener combines its own new text with the other field's current text. For
        // example, a typed name with an empty ID field keeps the button disabled.
        addEditTextChangeListener(edt_name_real_name_certify, {

        }, {
            setCommitBtnEnable(!it.isNullOrEmpty() && !edt_id_card_real_name_certify.text.isNullOrEmpty())
        })
        addEditTextChangeListener(edt_id_card_real_name_certify, {

        }, {
            setCommitBtnEnable(!it.isNullOrEmpty() && !edt_name_real_name_certify.text.isNullOrEmpty())
        })
    }

    private fun checkCameraPermission() {
        // requestEach emits one Permission result per requested permission, so this subscriber
        // runs once for CAMERA.
        mDisposable = RxPermissions(this).requestEach(Manifest.permission.CAMERA)
            .subscribe({
                if (it.granted) {
                    // 用户同意 Camera 权限
                    startActivityForResult(Intent(this, RealNameIDActivity::class.java), mCode)
                }
                else if (it.shouldShowRequestPermissionRationale) {
                    // 用户拒绝过用户权限，没有点击“不再询问”，那么下次再次启动时，还会提示请求权限的对话框
                    getPermissionNoticeDialog(this) { checkCameraPermission() }.show()
                }
                else {
                    // 用户拒绝 Camera 权限并且点击“不再询问”时
                    getPermissionSettingDialog(this) { goPermissionSetting() }.show()
                }
            }, {
                logE("check Camera Permission, error = $it")
            })
    }

    private fun setCommitBtnEnable(enable: Boolean) {
        tv_button_common.run {
            isEnabled = enable
        }
    }

    /**
     * Builds the top tip as a SpannableString, with a clickable privacy-protocol link and a blue
     * colour near the end of the text.
     */
    private fun setTopTipText() {
        val data = SpannableString(getString(R.string.real_name_certify_tip_1))
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebArgs(
                    WebActivity.pathProtocolPrivacy,
                    R.string.user_privacy_protocol
                ).launch(this@RealNameCertifyDragonActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                //去掉下划线
                ds.isUnderlineText = false
            }
        }
        // Offsets count back from the end of the string. For a 40-character tip, the click range
        // is 27 to 38 and the colour range is 27 to 39, so the colour covers one more character
        // than the link.
        data.setSpan(
            clickSpan,
            data.length - 13,
            data.length - 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        data.setSpan(
            ForegroundColorSpan(Color.parseColor("#0A80FF")),
            data.length - 13,
            data.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        real_name_certify_tip_1.text = data
        // Without LinkMovementMethod the ClickableSpan gets no taps; the transparent highlight
        // hides the pressed-link background.
        real_name_certify_tip_1.movementMethod = LinkMovementMethod.getInstance()
        real_name_certify_tip_1.highlightColor = Color.TRANSPARENT
    }

    private var mIDInfoAddress: String? = null
    private var mIDInfoName: String? = null
    private var mIDInfoNum: String? = null

    /**
     * Sets up the tip text and click handling first, then the text listeners, and finally disables
     * submit until both fields hold text.
     */
    override fun initWidget() {
        super.initWidget()
        setTopTipText()
        tv_button_common.setText(R.string.real_name_commit)
        setOnClickListener(real_name_certify_tip_2, cst_face_id_card_certify, tv_button_common) {
            when (it) {
                //顶部提示文字展开或收起
                real_name_certify_tip_2 -> {
                    if (mShrinkAnimalUtils.isAnimating) return@setOnClickListener
                    mShrinkAnimalUtils.isAnimating = true
                    if (!mUp) {
                        mShrinkAnimalUtils.animateOpen(
                            tv_real_name_certify_tip_label.height,
                            real_name_certify_tip_1
                        )
                    } else {
                        mShrinkAnimalUtils.animateClose(real_name_certify_tip_1)
                    }
                    // The arrow is chosen from mUp before it flips, so opening the tip shows the
                    // up arrow and closing it shows the down arrow.
                    real_name_certify_tip_2.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (mUp) R.drawable.svg_ic_down_red else R.drawable.svg_ic_up_red,
                        0
                    )
                    mUp = !mUp
                }
                //点击拍摄
                cst_face_id_card_certify -> {
                    // Request code 1 is the only case handled in onActivityResult.
                    mCode = 1
                    checkCameraPermission()
                }
                //点击提交
                tv_button_common -> {
                    val name = edt_name_real_name_certify.text.toString()
                    val idCard = edt_id_card_real_name_certify.text.toString()
                    // The name is checked before the ID number, so an empty name shows its own
                    // message and the ID is not validated.
                    if (name.isEmpty()) {
                        showMToast(R.string.please_input_name)
                        return@setOnClickListener
                    }
                    // openDragonPay is reached only when validateIDNum reports isLegal; otherwise
                    // its error text is shown as a toast.
                    val verifyResult = IDCardUtil().validateIDNum(idCard)
                    if (verifyResult.isLegal) {
                        mCCBFaceHelper.openDragonPay(this, name, idCard)
                    } else {
                        showMToast(verifyResult.error!!)
                    }
                }
                else -> {
                }
            }
        }
        addEditTextChangeListener()
        setCommitBtnEnable(false)
    }

    private var mCode: Int = 0 // 拍摄身份证的请求码

    /**
     * Logs the error extras for every result, then acts only on a RESULT_OK result that carries
     * data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val errorMsg = data?.getStringExtra("errorMg")
        logI(
            "TAG  ErrorCode:" + data?.getStringExtra("errorCode") + "  requestCode:" + requestCode + "    resultCode:" + resultCode
                    + "   msg:" + errorMsg
        )
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                1 -> {
                    // The photo arrives as an encoded byte array. When it is present, the camera
                    // placeholder is swapped for the decoded image.
                    val bytes = data.getByteArrayExtra("pic")
                    if (bytes != null) {
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        iv_id_card_real_name_certify.visibility = View.VISIBLE
                        iv_ic_real_name_certify_camera.visibility = View.GONE
                        iv_id_card_real_name_certify.setImageBitmap(bitmap)
                    }
                    //获取中文姓名
                    mIDInfoName = data.getStringExtra("name")
                    //获取身份证号码
                    mIDInfoNum = data.getStringExtra("num")
                    //获取身份证住址
                    mIDInfoAddress = data.getStringExtra("address")
                    // Missing name or number extras become empty strings, which replace any text
                    // typed earlier.
                    edt_name_real_name_certify.setText(mIDInfoName ?: "")
                    edt_id_card_real_name_certify.setText(mIDInfoNum ?: "")
                }
            }
        }
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so the permission callback cannot touch views after
        // teardown.
        mDisposable?.run {
            dispose()
        }
        super.onDestroy()
    }
}
