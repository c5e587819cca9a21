/*
 * Drives the visible state of one ride free-card panel by switching the visibility and content of
 * child views looked up by ID under a bound ConstraintLayout. bind must run first, because every
 * other method reads the lateinit rootView and would throw UninitializedPropertyAccessException
 * before it is set. The state methods cover loading, success, refresh prompts, a sell status and
 * several error cases. Each error method hides the Lottie loader, switches to the error group
 * through showError(true), then sets the error image, message and button text, and finally resizes
 * the error image. One click listener, set separately through setErrorButtonListener, serves the
 * error button in every error state.
 */
package org.bridato.zhx.mall.mvvm.view.fragment.ridecard

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView

import org.bridato.zhx.R

/**
 * Keeps no state besides rootView. Views are fetched with findViewById on every call, so each ID
 * used here must exist in the bound layout, or setting a property on the null result throws.
 */
class RideFreeCardViewProxy : RideCardFragment.ErrorView {

    /**
     * Set only by bind and never reassigned afterwards.
     */
    lateinit var rootView: ConstraintLayout

    fun bind(view: ConstraintLayout) {
        rootView = view
        rootView.apply {
            // 变换中心设为顶部中间
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    pivotX = (width / 2f)
                    pivotY = 0f
                }
            })
        }
    }

    /**
     * Exactly one of two groups ends up visible: the normal group (QR, reload row, bottom text,
     * face row) or the error group (image, message, button). The Lottie loader is not touched
     * here, so every caller sets it itself.
     */
    private fun showError(error: Boolean = false) {
        if (error) {
            rootView.findViewById<ImageView>(R.id.iv_freecard_qr).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.ll_freecard_reload).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tv_freecard_bottom).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.ll_freecard_face).visibility = View.GONE

            rootView.findViewById<ImageView>(R.id.iv_freecard_error).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_freecard_error).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).visibility = View.VISIBLE
        } else {
            rootView.findViewById<ImageView>(R.id.iv_freecard_qr).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.ll_freecard_reload).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_freecard_bottom).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.ll_freecard_face).visibility = View.VISIBLE

            rootView.findViewById<ImageView>(R.id.iv_freecard_error).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tv_freecard_error).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).visibility = View.GONE
        }

    }

    /**
     *  只有未登录错误的图片尺寸特殊处理
     */
    private fun resizeErrorImage(noLogin: Boolean = false) {
        if (noLogin) {
            (rootView.findViewById<ImageView>(R.id.iv_freecard_error)
                    .layoutParams as ConstraintLayout.LayoutParams)
                    .run {
                        matchConstraintPercentWidth = 0.681f
                        verticalBias = 0.275f
                    }
        } else {
            (rootView.findViewById<ImageView>(R.id.iv_freecard_error)
                    .layoutParams as ConstraintLayout.LayoutParams)
                    .run {
                        matchConstraintPercentWidth = 0.390f
                        verticalBias = 0.311f
                    }
        }
    }

    /**
     * Does not use showError. It sets each view directly, leaving only the QR image visible and
     * hiding the loader, the rest of the normal group and the whole error group.
     */
    fun showSellStatus() {

        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE

        rootView.findViewById<ImageView>(R.id.iv_freecard_qr).visibility = View.VISIBLE
        rootView.findViewById<LinearLayout>(R.id.ll_freecard_reload).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.tv_freecard_bottom).visibility = View.GONE
        rootView.findViewById<LinearLayout>(R.id.ll_freecard_face).visibility = View.GONE

        rootView.findViewById<ImageView>(R.id.iv_freecard_error).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.tv_freecard_error).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).visibility = View.GONE
    }


    /**
     * Shows the normal group first, then turns the loader on and clears the QR drawable, so a
     * previous code does not stay visible under the animation.
     */
    override fun showLoadingQR() {
        /**
         * 界面
         */
        showError(error = false)//默认是false

        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.VISIBLE
        rootView.findViewById<ImageView>(R.id.iv_freecard_qr).setImageDrawable(null)


        /**
         * 数据
         */
        rootView.findViewById<ImageView>(R.id.iv_freecard_reload).setImageResource(R.drawable.svg_ic_metro_refresh_white_n)
        rootView.findViewById<TextView>(R.id.tv_freecard_reload).text = "二维码加载中..."

    }

    /**
     * A null listener clears click handling. The button text changes per error state, but the
     * click always goes to this same view.
     */
    override fun setErrorButtonListener(listener: View.OnClickListener?) {
        rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).setOnClickListener(listener)
    }


    /**
     * The face row text depends on hasFace, and iv_freecard_face_right is shown only when hasFace
     * is false.
     */
    override fun showSuccess(hasFace: Boolean, drawable: Drawable?) {

        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE
        showError(error = false)

        if (hasFace) {
            rootView.findViewById<TextView>(R.id.tv_freecard_face).setText(R.string.zhx_qr_face_opened)
            rootView.findViewById<ImageView>(R.id.iv_freecard_face_right).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.tv_freecard_face).setText(R.string.zhx_qr_face_open_guide)
            rootView.findViewById<ImageView>(R.id.iv_freecard_face_right).visibility = View.VISIBLE
        }

        // A null drawable leaves the QR image unchanged. After showLoadingQR that image is empty,
        // because loading cleared it.
        drawable?.run {
            rootView.findViewById<ImageView>(R.id.iv_freecard_qr).setImageDrawable(drawable)
        }
    }

    /**
     * Differs from showRefreshQRSuccess only in the reload icon and text. Both hide the loader and
     * show the normal group.
     */
    override fun showRefreshQR() {

        showError(error = false)//默认是false
        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE


        rootView.findViewById<ImageView>(R.id.iv_freecard_reload).setImageResource(R.drawable.svg_ic_metro_refresh_white_n)
        rootView.findViewById<TextView>(R.id.tv_freecard_reload).setText(R.string.zhx_qr_clickreload)

    }


    override fun showRefreshQRSuccess() {

        showError(error = false)//默认是false
        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE


        rootView.findViewById<ImageView>(R.id.iv_freecard_reload).setImageResource(R.drawable.svg_ic_has_refresh)
        rootView.findViewById<TextView>(R.id.tv_freecard_reload).setText(R.string.zhx_qr_loadsuccess)

    }



    /**
     * The only error state that passes true to resizeErrorImage, which selects the special
     * no-login size.
     */
    override fun showErrorNoLogin() {

        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE
        showError(error = true)

        rootView.findViewById<ImageView>(R.id.iv_freecard_error).setImageResource(R.drawable.svg_img_fail_qrcode)
        rootView.findViewById<TextView>(R.id.tv_freecard_error).setText(R.string.zhx_qr_getqr_after_login)
        rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).setText(R.string.zhx_qr_tologin)
        resizeErrorImage(true)
    }

    /**
     * Passes false explicitly, which is the same as the default used by the later error methods.
     */
    override fun showErrorLoadQRFail() {

        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE
        showError(error = true)

        rootView.findViewById<ImageView>(R.id.iv_freecard_error).setImageResource(R.drawable.svg_img_fail_qrcode)
        rootView.findViewById<TextView>(R.id.tv_freecard_error).setText(R.string.zhx_qr_loadfail)
        rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).setText(R.string.zhx_qr_clickreload)

        resizeErrorImage(false)
    }


    /**
     * Shares its image and button text with showErrorPayStatueExp. Only the message string
     * differs.
     */
    override fun showErrorPayFail() {

        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE
        showError(error = true)

        rootView.findViewById<ImageView>(R.id.iv_freecard_error).setImageResource(R.drawable.svg_img_pay_wrong)
        rootView.findViewById<TextView>(R.id.tv_freecard_error).setText(R.string.zhx_qr_payexception)
        rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).setText(R.string.zhx_qr_tosetting)


        resizeErrorImage()
    }

    /**
     * Same sequence as the other errors, with its own image, message and button text and the
     * default image size.
     */
    override fun showErrorNotPayBind() {

        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE
        showError(error = true)


        rootView.findViewById<ImageView>(R.id.iv_freecard_error).setImageResource(R.drawable.svg_img_nopaybind)
        rootView.findViewById<TextView>(R.id.tv_freecard_error).setText(R.string.zhx_qr_nopaymethod)
        rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).setText(R.string.zhx_qr_tobind)
        resizeErrorImage()
    }

    /**
     * The loader is hidden before showError, as in every error method, because showError leaves it
     * alone.
     */
    override fun showErrorArrears() {
        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE
        showError(error = true)

        rootView.findViewById<ImageView>(R.id.iv_freecard_error).setImageResource(R.drawable.svg_img_arrears)
        rootView.findViewById<TextView>(R.id.tv_freecard_error).setText(R.string.zhx_qr_error_arrears)
        rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).setText(R.string.zhx_qr_to_payment)
        resizeErrorImage()
    }

    /**
     * Uses the same settings button text as the pay-fail and pay-status errors, with its own image
     * and message.
     */
    override fun showErrorUnagreement() {

        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE
        showError(error = true)


        rootView.findViewById<ImageView>(R.id.iv_freecard_error).setImageResource(R.drawable.svg_img_jieyue)
        rootView.findViewById<TextView>(R.id.tv_freecard_error).setText(R.string.zhx_qr_unagreement)
        rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).setText(R.string.zhx_qr_tosetting)

        resizeErrorImage()
    }

    override fun showErrorAccountExp() {
        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE
        showError(error = true)

        rootView.findViewById<ImageView>(R.id.iv_freecard_error).setImageResource(R.drawable.svg_img_account_error)
        rootView.findViewById<TextView>(R.id.tv_freecard_error).setText(R.string.zhx_qr_account_exception)
        rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).setText(R.string.zhx_qr_to_customer_service)

        resizeErrorImage()
    }

    /**
     * The final error state follows the shared pattern: hide the loader, show the error group, set
     * content, then apply the default image size.
     */
    override fun showErrorPayStatueExp() {
        rootView.findViewById<LottieAnimationView>(R.id.lav_freecard_loading).visibility = View.GONE
        showError(error = true)

        rootView.findViewById<ImageView>(R.id.iv_freecard_error).setImageResource(R.drawable.svg_img_pay_wrong)
        rootView.findViewById<TextView>(R.id.tv_freecard_error).setText(R.string.zhx_qr_paystate_exception)
        rootView.findViewById<TextView>(R.id.tv_freecard_error_btn).setText(R.string.zhx_qr_tosetting)
        resizeErrorImage()
    }

}
