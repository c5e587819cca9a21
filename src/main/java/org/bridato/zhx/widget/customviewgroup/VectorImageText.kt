/*
 * A LinearLayout that pairs a text title with an optional Lottie animation, both configured only
 * from XML attributes. The constructors call init, which reads the attributes first. It then
 * chooses horizontal orientation for LEFT or RIGHT and vertical otherwise, and builds the children
 * in an order that depends on the direction. After construction, setTextColorAndImage changes the
 * title color and plays or stops the animation; the size, text and padding fields are only read
 * while the children are built.
 */
package org.bridato.zhx.widget.customviewgroup

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView

import org.bridato.zhx.R
import org.bridato.zhx.extentions.thenNoResult

class VectorImageText : LinearLayout {

    /**
     * These values match the integer read from the direction attribute; any other number falls
     * into the branch that puts the image below the title.
     */
    companion object {
        const val LEFT = 0
        const val TOP = 1
        const val RIGHT = 2
    }

    /**
     * Read only in addView, so changing it after construction does not move the existing children.
     */
    var drawablePadding = 0
    private var mHeight: Int = 0
    private var mWidth: Int = 0
    private var mImageView: LottieAnimationView? = null
    private lateinit var titleView: TextView
    private var mText: String = ""
    /**
     * initAttrs always overwrites this, with 0 when the size attribute is missing.
     */
    private var mTextSize: Int = 10
    var textColor: Int = -1
    /**
     * -1 marks the absence of an animation resource and is also the default when the attribute is
     * missing.
     */
    private var imgSrcCompat: Int = -1
    private var imgDirection = TOP

    /**
     * Both constructors need a non-null AttributeSet, so the view is built from XML rather than in
     * code.
     */
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context, attr)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Overloads ViewGroup.addView by parameter type; the two-argument calls inside go to the
     * inherited method. Size values of zero or less fall back to WRAP_CONTENT: with no width
     * attribute, mWidth is 0, so the animation's width wraps its content.
     */
    @SuppressLint("WrongConstant")
    private fun addView(context: Context) {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)


        titleView = TextView(context).apply {
            text = mText
            setTextColor(textColor)
            // The size is applied in pixels because initAttrs read it with getDimensionPixelSize.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
        }

        // With no animation resource only the title is added.
        if (imgSrcCompat != -1) {
            val layoutParams = LinearLayout.LayoutParams(
                if (mWidth <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else mWidth,
                if (mHeight <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else mHeight
            )

            val imageView = LottieAnimationView(context).apply {
                setAnimation(imgSrcCompat)
            }
            mImageView = imageView
            when (imgDirection) {
                LEFT, TOP -> {
                    addView(imageView, layoutParams)
                    if (imgDirection == left) {
                        params.leftMargin = drawablePadding
                    } else {
                        params.topMargin = drawablePadding
                    }
                    addView(titleView, params)
                }
                // The title comes first, then the image with a left margin of drawablePadding.
                RIGHT -> {
                    addView(titleView, params)
                    layoutParams.leftMargin = drawablePadding
                    addView(imageView, layoutParams)
                }
                else -> { // 图片在文字下方
                    addView(titleView, params)
                    layoutParams.topMargin = drawablePadding
                    addView(imageView, layoutParams)
                }
            }
        } else {
            addView(titleView, params)
        }

    }

    /**
     * initAttrs runs first because both the orientation choice and addView read the fields it
     * fills.
     */
    private fun init(context: Context, attrs: AttributeSet) {
        gravity = Gravity.CENTER
        initAttrs(context, attrs)
        orientation = when (imgDirection) {
            LEFT, RIGHT -> HORIZONTAL
            else -> VERTICAL
        }
        addView(context)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        var typedArray: TypedArray? = null
        try {
            // indices into the VectorImageText styleable
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.VectorImageText)
            mHeight = typedArray.getDimensionPixelSize(R.styleable.VectorImageText_vit_h_img_height, 0)
            mWidth = typedArray.getDimensionPixelSize(R.styleable.VectorImageText_vit_i_img_width, 0)
            mText = typedArray.getString(R.styleable.VectorImageText_vit_e_text) ?: ""
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.VectorImageText_vit_g_text_size, 0)
            // Falls back to the platform white when no text color is given.
            textColor = typedArray.getColor(R.styleable.VectorImageText_vit_f_text_color, ContextCompat.getColor(context, android.R.color.white))
            imgSrcCompat = typedArray.getResourceId(R.styleable.VectorImageText_vit_c_img_src, -1)
            drawablePadding = typedArray.getDimensionPixelSize(R.styleable.VectorImageText_vit_b_drawable_padding, 0)
            imgDirection = typedArray.getInt(R.styleable.VectorImageText_vit_d_img_direction, imgDirection)
        } finally {
            // typedArray stays null if obtainStyledAttributes throws, so the safe call skips
            // recycling in that case.
            typedArray?.recycle()
        }
    }

    /**
     * c is a color resource id, not a color value; it is resolved through resources before being
     * applied.
     */
    private fun setTitleColor(@ColorRes c: Int) {
        titleView.setTextColor(resources.getColor(c))
    }

    /**
     * mImageView is null when no animation was configured, so the animation calls then do nothing.
     * With animate false, the animation is cancelled and its progress set to 0f, which shows the
     * first frame.
     */
    fun setTextColorAndImage(c: Int, animate: Boolean) {
        (c > 0).thenNoResult { setTitleColor(c) }
        if (animate) {
            mImageView?.playAnimation()
        } else {
            mImageView?.cancelAnimation()
            mImageView?.progress = 0f
        }
    }


}
