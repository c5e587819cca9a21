/*
 * Drives a real-name verification screen: the user captures a face photo and scans an ID card in
 * two child activities, checks the name, ID number and address, then submits them through
 * RealNameTypeInViewModel. Both captures sit behind a camera permission request and are launched
 * with a request code taken from mCode. Their results come back to onActivityResult, which fills
 * the previews, the face base64 string and the text fields. Submitting needs that string,
 * non-empty fields and a valid ID number before an authorization dialog picks whether the face is
 * used. Once updateInfo fires, the screen closes on its next resume.
 */
package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.github.mmin18.widget.RealtimeBlurView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import org.bridato.zhx.R
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.extentions.compressPicture
import org.bridato.zhx.extentions.getAuthorizationDialog
import org.bridato.zhx.extentions.getPermissionNoticeDialog
import org.bridato.zhx.extentions.getPermissionSettingDialog
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.transformToBase64
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.RealNameTypeInViewModel
import org.bridato.zhx.utils.IDCardUtil
import org.bridato.zhx.utils.animation.ShrinkAnimalUtils

class RealNameCertifyActivity : BaseBusinessActivity<RealNameTypeInViewModel>() {
    /**
     * Doubles as the request code for startActivityForResult and the choice of target screen: 0
     * opens face collection and any other value opens ID scanning. onActivityResult branches on
     * the same two values.
     */
    private var mCode: Int = 0
    /**
     * Set only by the updateInfo observer; after that, onResume finishes this activity.
     */
    private var mToWxState = false
    //人脸照片压缩后的base64
    private var mFaceInfoUncover: String? = null
    /**
     * Created in initWidget, so it must not be used before that call.
     */
    private lateinit var mShrinkAnimalUtils: ShrinkAnimalUtils
    /**
     * Holds only the latest permission subscription, because each checkCameraPermission call
     * overwrites it; onDestroy disposes that one.
     */
    private var mDisposable: Disposable? = null
    /**
     * True while the tip text is expanded; it is flipped after each animation starts.
     */
    private var mUp = false

    override fun providerLayoutId(): Int = R.layout.activity_real_name_certify


    override fun providerViewModel(): Class<RealNameTypeInViewModel>? {
        return RealNameTypeInViewModel::class.java
    }

    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerTitle(): Int = R.string.cer_verify
    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    /* 设置提示信息的文字, 已经超链接 */
    private fun setTopTipText() {
        val tip: TextView = findViewById(R.id.real_name_certify_tip_1)
        val string = SpannableString(getString(R.string.real_name_certify_tip_1))
        string.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the privacy protocol page through WebArgs.
                WebArgs(WebActivity.pathProtocolPrivacy, R.string.user_privacy_protocol).launch(this@RealNameCertifyActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the link colour from the ForegroundColorSpan but drops the default
                // underline.
                ds.isUnderlineText = false
            }
        }, string.length - 13, string.length - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(Color.parseColor("#0A80FF")), string.length - 13, string.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tip.text = string
        // Without LinkMovementMethod the ClickableSpan would not receive taps, and the transparent
        // highlight hides the press background.
        findViewById<TextView>(R.id.real_name_certify_tip_1).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.real_name_certify_tip_1).highlightColor = Color.TRANSPARENT
    }

    override fun initWidget() {
        super.initWidget()
        setTopTipText()
        mShrinkAnimalUtils = ShrinkAnimalUtils()
        findViewById<TextView>(R.id.tv_button_common).setText(R.string.real_name_commit)
        setOnClickListener(view = *arrayOf<View>(
                findViewById<TextView>(R.id.real_name_certify_tip_2),
                findViewById<ConstraintLayout>(R.id.cst_face_real_name_certify),
                findViewById<ConstraintLayout>(R.id.cst_face_id_card_certify),
                findViewById<TextView>(R.id.tv_button_common)),
                onClickListener = object : View.OnClickListener {
                    override fun onClick(v: View) {
                        when (v) {
                            findViewById<TextView>(R.id.real_name_certify_tip_2) -> {
                                // Taps are ignored while isAnimating is true; this handler sets
                                // the flag before starting either animation.
                                if (mShrinkAnimalUtils.isAnimating) return
                                else {
                                    mShrinkAnimalUtils.isAnimating = true
                                    if (!mUp) {
                                        /*展开*/
                                        val height = findViewById<TextView>(R.id.tv_real_name_certify_tip_label).height
                                        // Expanding uses the label's current height as an input
                                        // for animateOpen, so the label must already be laid out.
                                        mShrinkAnimalUtils.animateOpen(height, findViewById(R.id.real_name_certify_tip_1))
                                    } else {
                                        /*收起*/
                                        mShrinkAnimalUtils.animateClose(findViewById(R.id.real_name_certify_tip_1))
                                    }
                                    findViewById<TextView>(R.id.real_name_certify_tip_2).setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            if (mUp) {
                                                R.drawable.svg_ic_down_red
                                            } else {
                                                R.drawable.svg_ic_up_red
                                            }, 0
                                    )
                                    mUp = !mUp
                                }
                            }
                            findViewById<ConstraintLayout>(R.id.cst_face_real_name_certify) -> {
                                mCode = 0
                                checkCameraPermission()
                            }
                            findViewById<ConstraintLayout>(R.id.cst_face_id_card_certify) -> {
                                mCode = 1
                                checkCameraPermission()
                            }
                            findViewById<TextView>(R.id.tv_button_common) -> {
                                // A face photo must have been captured and encoded first; the ID
                                // card scan alone does not fill this string.
                                if (mFaceInfoUncover.isNullOrEmpty()) {
                                    showMToast(R.string.error_face_uncover)
                                    return
                                }
                                val idInfoName = findViewById<EditText>(R.id.edt_name_real_name_certify).text.toString()
                                val idInfoNum = findViewById<EditText>(R.id.edt_id_card_real_name_certify).text.toString()
                                val idInfoAddress = findViewById<EditText>(R.id.edt_address_real_name_certify).text.toString()
                                // All three fields are required, whether OCR filled them or the
                                // user typed them.
                                if (idInfoName.isEmpty() || idInfoNum.isEmpty() || idInfoAddress.isEmpty()) {
                                    showMToast(R.string.error_ocr)
                                    return
                                }
                                //验证ID合法性
                                val result = IDCardUtil().validateIDNum(idInfoNum)
                                if (!result.isLegal) {
                                    // A non-legal result is expected to carry an error message,
                                    // which is shown as the toast.
                                    showMToast(result.error!!)
                                    return
                                }
                                //显示数据获取对话框
                                getAuthorizationDialog({
                                    typeInRealNameInfo(false, idInfoName, idInfoNum, idInfoAddress)
                                }, {
                                    typeInRealNameInfo(true, idInfoName, idInfoNum, idInfoAddress)
                                }).show()
                            }
                        }
                    }
                }
        )
    }

    private fun checkCameraPermission() {
        // requestEach emits one Permission result per requested permission, here only CAMERA.
        mDisposable = RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe({
            if (it.granted) {
                when (mCode) {
                    0 -> {
                        //跳转到人脸照片采集界面
                        val intent = Intent(this@RealNameCertifyActivity, RealNameCollectActivity::class.java)
                        startActivityForResult(intent, mCode)
                    }
                    else -> {
                        //跳转到扫描身份证界面
                        val intent = Intent(this, RealNameIDActivity::class.java)
                        startActivityForResult(intent, mCode)
                    }
                }
            } else {
                // When a rationale should be shown, the notice dialog's action re-runs this check.
                // Otherwise the settings dialog sends the user to the system settings.
                if (it.shouldShowRequestPermissionRationale) {
                    //显示权限说明
                    getPermissionNoticeDialog(this, { checkCameraPermission() }).show()
                } else {
                    //引导去设置中开启权限
                    getPermissionSettingDialog(this, { goPermissionSetting() }).show()
                }
            }
        }, { logE("check Camera Permission, error = $it") })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results or results without data leave the screen unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            0 -> {
                val byteArray = data.getByteArrayExtra("pic")
                if (byteArray != null) {
                    val bitmapBuf = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                    val originWidth = bitmapBuf.width
                    val originHeight = bitmapBuf.height
                    val matrix = Matrix()
                    // Scaling x by -1 mirrors the photo left to right, so a 640x480 capture
                    // becomes a mirrored 640x480 bitmap. Passing the matrix to createBitmap
                    // produces a new bitmap, so the decoded source can be recycled.
                    matrix.setScale(-1f, 1f)
                    val mirroredImage = Bitmap.createBitmap(bitmapBuf, 0, 0, originWidth, originHeight, matrix, true)
                    bitmapBuf.recycle()
                    findViewById<ImageView>(R.id.iv_face_real_name_certify).visibility = View.VISIBLE
                    findViewById<RealtimeBlurView>(R.id.blur_view_face).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_face_real_name_certify).setImageBitmap(mirroredImage)
                    //压缩base64
                    val compressPicture = mirroredImage.compressPicture(20 * 1024, 30)
                    compressPicture?.let {
                        mFaceInfoUncover = transformToBase64(it)
                    }
                }
            }
            1 -> {
                val byteArray = data.getByteArrayExtra("pic")
                if (byteArray != null) {
                    val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                    findViewById<ImageView>(R.id.iv_id_card_real_name_certify).visibility = View.VISIBLE
                    findViewById<RealtimeBlurView>(R.id.blur_view_id_card).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_id_card_real_name_certify).setImageBitmap(bitmap)
                }
                // The edit panel is shown and filled even when no picture came back. Missing
                // extras become empty fields, which the submit check then rejects.
                findViewById<ConstraintLayout>(R.id.cst_edt_user_info).visibility = View.VISIBLE
                findViewById<EditText>(R.id.edt_name_real_name_certify).setText(data.getStringExtra("name") ?: "")
                findViewById<EditText>(R.id.edt_id_card_real_name_certify).setText(data.getStringExtra("num") ?: "")
                findViewById<EditText>(R.id.edt_address_real_name_certify).setText(data.getStringExtra("address") ?: "")
            }
        }
    }

    //录入实名信息
    private fun typeInRealNameInfo(isUseFace: Boolean, idInfoName: String, idInfoNum: String, idInfoAddress: String) {
        // The submit path checks that the face string is non-empty before the dialog, so the empty
        // fallback is reached only if that check is skipped.
        mViewModel?.typeInRealNameInfo(idInfoName, idInfoNum, idInfoAddress, mFaceInfoUncover ?: "", isUseFace)
    }

    /* 初始化 观察者 */
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            // A successful certification triggers a user-info refresh with the arguments true and
            // false.
            mCertifyResult.observe(this@RealNameCertifyActivity, Observer {
                if (it) {
                    mViewModel?.getUserInfo(true, false)
                }
            })
            updateInfo.observe(this@RealNameCertifyActivity, Observer {
                // The flag is set before getWXPaySignPara runs, so the next onResume, for example
                // when the user returns to this screen, closes it.
                mToWxState = true
                mViewModel?.getWXPaySignPara()
            })
        }
    }

    override fun onDestroy() {
        // Disposes the latest permission subscription before the base class tears down.
        mDisposable?.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (mToWxState) finish()
    }
}
