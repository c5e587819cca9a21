package org.bridato.zhx.mvvm.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.WebArgs
import org.bridato.zhx.extentions.compressPicture
import org.bridato.zhx.extentions.getPermissionNoticeDialog
import org.bridato.zhx.extentions.getPermissionSettingDialog
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.transformToBase64
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.RealNameTypeInViewModel
import org.bridato.zhx.widget.dialog.CommonTipsDialog

class RealNameTypeInActivity : BaseBusinessActivity<RealNameTypeInViewModel>() {
    private var mFaceInfoUncover: String? = null
    private var mFaceInfoCover: String? = null
    private var mIDInfoName: String? = null
    private var mIDInfoNum: String? = null
    private var mIDInfoAddress: String? = null
    private var mCode = 0
    private var mDisposable: Disposable? = null
    private var mTypeInType = 0

    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
    }

    override fun providerLayoutId() = R.layout.activity_real_name_face_type_in

    override fun providerTitle() = R.string.real_name_type_in

    override fun setHomeAsUpEnabled() = true

    override fun loginOutAndFinish() = true

    override fun providerToolbar() = findViewById<Toolbar>(R.id.top_toolbar)

    override fun providerViewModel() = RealNameTypeInViewModel::class.java

    override fun initWidget() {
        setTopTipText()
        val onClickListener = View.OnClickListener {
            when (it) {
                findViewById<View>(R.id.view_face_ti_uncover) -> {
                    mCode = 0
                    checkCameraPermission()
                }
                findViewById<View>(R.id.view_face_ti_cover) -> {
                    mCode = 1
                    checkCameraPermission()
                }
                findViewById<View>(R.id.view_face_ti_cover_only) -> {
                    mCode = 3
                    checkCameraPermission()
                }
                findViewById<View>(R.id.view_face_ti_id) -> {
                    mCode = 2
                    checkCameraPermission()
                }
                findViewById<TextView>(R.id.tv_face_ti_commit_face_info) -> {
                    // A covered face image is always required. An uncovered one is required only
                    // outside TYPE_1, where the uncovered slot is hidden.
                    if (mFaceInfoCover.isNullOrEmpty()) {
                        showMToast(R.string.error_face_cover)
                        return@OnClickListener
                    }
                    if (mTypeInType != TYPE_1) {
                        if (mFaceInfoUncover.isNullOrEmpty()) {
                            showMToast(R.string.error_face_uncover)
                            return@OnClickListener
                        }
                    }
                    // The !! operators below rely on this check. The name and number are known to
                    // be non-empty once it passes.
                    if (mIDInfoName.isNullOrEmpty() || mIDInfoNum.isNullOrEmpty() || mIDInfoAddress.isNullOrEmpty()) {
                        showMToast(R.string.error_ocr)
                        return@OnClickListener
                    }
                    mViewModel?.typeInRealNameInfo(
                        mIDInfoName!!,
                        mIDInfoNum!!,
                        mIDInfoAddress ?: "",
                        mFaceInfoUncover ?: "",
                        mFaceInfoCover ?: ""
                    )
                }
                findViewById<ConstraintLayout>(R.id.cst_update_face_manger) -> {
                    startActivity(
                        Intent(
                            this,
                            RealNameFaceUpdateActivity::class.java
                        )
                    )
                }
            }
        }
        setOnClickListener(
            findViewById(R.id.view_face_ti_uncover),
            findViewById(R.id.view_face_ti_cover),
            findViewById(R.id.view_face_ti_cover_only),
            findViewById(R.id.view_face_ti_id),
            findViewById(R.id.tv_face_ti_commit_face_info),
            findViewById(R.id.cst_update_face_manger),
            listener = onClickListener
        )
        // This asks for the user's certification state. Its result arrives through mRealNameInfo
        // and decides which layout setLayout shows.
        mViewModel?.checkUserRealInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures and results without data are ignored, so the fields from the previous
        // capture are kept.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            0 -> {
                // The extra "pic" holds encoded image bytes. When it is missing, nothing is shown
                // and mFaceInfoUncover keeps its earlier value.
                data.getByteArrayExtra("pic")?.let {
                    val oldCover = BitmapFactory.decodeByteArray(it, 0, it.size)
                    val matrix = Matrix()
                    // A scale of -1 on x mirrors the image horizontally before it is shown and
                    // encoded.
                    matrix.setScale(-1F, 1F)
                    val cover =
                        Bitmap.createBitmap(oldCover, 0, 0, oldCover.width, oldCover.height, matrix, true)
                    // The source bitmap is recycled only after createBitmap has produced a
                    // separate transformed copy, which is the one kept for display and
                    // compression.
                    oldCover.recycle()
                    findViewById<ImageView>(R.id.iv_face_ti_uncover).run {
                        visibility = View.VISIBLE
                        setImageBitmap(cover)
                    }
                    findViewById<TextView>(R.id.tv_face_ti_uncover_update).text =
                        getString(R.string.click_update_face)
                    // The size limit is 20 * 1024 = 20480, with 30 as the other parameter. If
                    // compressPicture returns null, the earlier Base64 value stays in place.
                    compressPicture(cover, 20 * 1024, 30)?.let { array ->
                        mFaceInfoUncover = transformToBase64(array)
                    }
                }
            }
            1, 3 -> {
                data.getByteArrayExtra("pic")?.let {
                    val oldCover = BitmapFactory.decodeByteArray(it, 0, it.size)
                    val width = oldCover.width
                    val height = oldCover.height
                    val matrix = Matrix()
                    matrix.setScale(-1F, 1F)
                    // The post-concat order matters. The image is mirrored first and then rotated
                    // 90 degrees, so the result swaps width and height compared with the source.
                    matrix.postRotate(90f)
                    val cover =
                        Bitmap.createBitmap(oldCover, 0, 0, width, height, matrix, true)
                    oldCover.recycle()
                    if (requestCode == 1) {
                        findViewById<ImageView>(R.id.iv_face_ti_cover).run {
                            visibility = View.VISIBLE
                            setImageBitmap(cover)
                        }
                        findViewById<TextView>(R.id.tv_face_ti_cover_update).text =
                            getString(R.string.click_update_face)
                    } else {
                        findViewById<ImageView>(R.id.iv_face_ti_cover_only).run {
                            visibility = View.VISIBLE
                            setImageBitmap(cover)
                        }
                        findViewById<TextView>(R.id.tv_face_ti_cover_update_only).text =
                            getString(R.string.click_update_face)
                    }
                    // Requests 1 and 3 both fill mFaceInfoCover, so whichever capture happened
                    // last wins.
                    compressPicture(cover, 20 * 1024, 30)?.let { array ->
                        mFaceInfoCover = transformToBase64(array)
                    }
                }
            }
            2 -> {
                data.getByteArrayExtra("pic")?.let {
                    val idPicture = BitmapFactory.decodeByteArray(it, 0, it.size)
                    findViewById<ImageView>(R.id.iv_face_ti_id).run {
                        visibility = View.VISIBLE
                        setImageBitmap(idPicture)
                    }
                }
                // The update label and the OCR fields are set even when "pic" is missing. The
                // name, number and address may then be null, and the commit check rejects them.
                findViewById<TextView>(R.id.tv_face_ti_id_update).text =
                    getString(R.string.click_update_id)
                mIDInfoName = data.getStringExtra("name")
                mIDInfoNum = data.getStringExtra("num")
                mIDInfoAddress = data.getStringExtra("address")
            }
        }
    }

    private fun checkCameraPermission() {
        mDisposable = RxPermissions(this)
            .requestEach(Manifest.permission.CAMERA)
            .subscribe({
                if (it.granted) {
                    // mCode also serves as the request code
                    val activity = when (mCode) {
                        0 -> RealNameCollectActivity::class.java
                        1, 3 -> RealNameCameraActivity::class.java
                        else -> RealNameIDActivity::class.java
                    }
                    startActivityForResult(
                        Intent(this, activity),
                        mCode
                    )
                } else {
                    // If the user can still be asked, the notice dialog retries the request.
                    // Otherwise the permission can only be granted from the system settings.
                    if (it.shouldShowRequestPermissionRationale) {
                        getPermissionNoticeDialog {
                            checkCameraPermission()
                        }.show()
                    } else {
                        getPermissionSettingDialog {
                            goPermissionSetting()
                        }.show()
                    }
                }
            }, {
                logE("check Camera Permission, error = $it")
            })
    }

    private fun setTopTipText() {
        val str = SpannableString(getString(R.string.type_in_notice))
        str.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 隐私协议
                WebArgs(WebActivity.pathProtocolPrivacy, R.string.user_privacy_protocol)
                    .launch(this@RealNameTypeInActivity)
            }

            override fun updateDrawState(paint: TextPaint) {
                super.updateDrawState(paint)
                paint.isUnderlineText = false
            }
        }, 91, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        str.setSpan(
            ForegroundColorSpan(Color.parseColor("#1275D9")),
            91,
            103,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Everything from offset 105 to the end is coloured red. This offset is tied to the same
        // string as the link span above.
        str.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF283B")),
            105,
            str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_face_ti_notice).text = str
        findViewById<TextView>(R.id.tv_face_ti_notice).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_face_ti_notice).highlightColor = Color.TRANSPARENT
    }

    /**
     * mTypeInType is stored here and read later by the commit check and by the mCertDetailInfo
     * observer.
     */
    private fun setLayout(type: Int) {
        mTypeInType = type
        findViewById<View>(R.id.activity_real_name_manager).visibility = View.GONE
        findViewById<ScrollView>(R.id.scroll_real_name_face_type_in).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cst_bottom_real_name).visibility = View.VISIBLE
        when (type) {
            TYPE_2, TYPE_3 -> {
                findViewById<ConstraintLayout>(R.id.cst_view_face_ti_uncover).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.cst_view_face_ti_cover).visibility = View.VISIBLE
            }
            TYPE_1 -> {
                findViewById<TextView>(R.id.tv_face_ti_face_hint).text = getString(R.string.face_info_hint_cover)
                findViewById<ConstraintLayout>(R.id.cst_view_face_ti_cover_only).visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps these slots taking up space, so the rest of the
                // constraint layout stays in place.
                findViewById<ConstraintLayout>(R.id.cst_view_face_ti_uncover).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.cst_view_face_ti_cover).visibility = View.INVISIBLE
            }
        }
        findViewById<ConstraintLayout>(R.id.cst_view_face_id).visibility = View.VISIBLE
        if (type != TYPE_3) {
            findViewById<TextView>(R.id.top_title).text = getString(R.string.face_type_in)
            findViewById<TextView>(R.id.tv_face_ti_real_name).visibility = View.VISIBLE
            // The height of the bottom bar is known only after layout, so the padding is applied
            // in the first pre-draw. The listener then removes itself so this runs once.
            findViewById<ConstraintLayout>(R.id.cst_bottom_real_name).viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        findViewById<ConstraintLayout>(R.id.cst_bottom_real_name).viewTreeObserver.removeOnPreDrawListener(
                            this
                        )
                        findViewById<ConstraintLayout>(R.id.cst_view_face_id).setPadding(
                            0,
                            0,
                            0,
                            findViewById<ConstraintLayout>(R.id.cst_bottom_real_name).height + 10
                        )
                        return true
                    }
                })
        } else {
            findViewById<TextView>(R.id.top_title).text = getString(R.string.real_name_type_in)
        }
    }

    private fun showFaceAvailableDialog() {
        // Confirming switches to the single covered-face layout (TYPE_1), and cancelling switches
        // to the two-photo layout (TYPE_2).
        CommonTipsDialog(
            this,
            -1,
            content = R.string.real_name_type_in_dialog_title,
            positiveText = R.string.real_name_type_in_dialog_confirm,
            positiveListener = {
                setLayout(TYPE_1)
            },
            negativeText = R.string.real_name_type_in_dialog_cancel,
            negativeListener = {
                setLayout(TYPE_2)
            }
        ).show()
    }

    private fun showManagerLayout() {
        findViewById<TextView>(R.id.top_title).text = getString(R.string.real_name_manage)
        findViewById<View>(R.id.activity_real_name_manager).visibility = View.VISIBLE
        // The name from the ID capture takes priority. Otherwise the stored "certName" is used, or
        // an empty string if none is stored.
        val name = if (mIDInfoName.isNullOrEmpty()) {
            UserManager.getInstance().userRealInfoMap?.get("certName") ?: ""
        } else {
            mIDInfoName
        }
        findViewById<TextView>(R.id.user_name_face_manager).text =
            getString(R.string.face_manager_user_name, name)
        findViewById<ScrollView>(R.id.scroll_real_name_face_type_in).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cst_bottom_real_name).visibility = View.GONE
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.let { model ->
            model.mRealNameInfo.observe(this, Observer {
                // The branches are checked in order. isCertRiding wins over isCertified, and users
                // with neither flag get TYPE_3.
                when {
                    it.isCertRiding -> {
                        showManagerLayout()
                    }
                    it.isCertified -> {
                        if (it.isOpenFace) {
                            showFaceAvailableDialog()
                        } else {
                            setLayout(TYPE_2)
                        }
                    }
                    else -> {
                        setLayout(TYPE_3)
                    }
                }
            })
            model.mCertDetailInfo.observe(this, Observer {
                // Certificate details replace any name and number from OCR, with missing keys
                // stored as empty strings. This leaves mIDInfoAddress as it was.
                mIDInfoName = it["certName"] ?: ""
                mIDInfoNum = it["certNo"] ?: ""
                // tv_face_ti_real_name is made visible only for types other than TYPE_3, so it is
                // updated only then.
                if (mTypeInType != TYPE_3) {
                    findViewById<TextView>(R.id.tv_face_ti_real_name).text =
                        SpannableString(getString(R.string.type_in_real_name_notice, mIDInfoName)).let { str ->
                            str.setSpan(
                                ForegroundColorSpan(Color.parseColor("#FF283B")),
                                10,
                                str.length - 28,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                            str
                        }
                }
            })
            model.mTypeInResult.observe(this, Observer {
                // After a successful submit, the user info is refreshed with true passed in.
                mViewModel?.getUserInfo(true)
            })
            model.updateInfo.observe(this, Observer {
                showMToast(R.string.success_face_upload)
                showManagerLayout()
            })
        }
    }

    override fun onDestroy() {
        // Disposing here ends the permission subscription so its callback cannot start an activity
        // or show a dialog after destruction.
        mDisposable?.dispose()
        super.onDestroy()
    }
}
