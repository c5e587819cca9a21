/*
 * Builds a centred image-plus-text widget from the VectorImageText XML attributes, all read once
 * during construction. Both constructors call init, which sets the gravity and then runs
 * initAttrs. initAttrs copies the attributes into fields, picks horizontal or vertical orientation
 * from the image direction, and finally builds the child views. The order matters because the
 * children read those fields when they are created. After that, only the title's size, text and
 * colour can be changed, through the public setters.
 */
package org.bridato.zhx.widget.customviewgroup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import org.bridato.zhx.R

/**
 * There is no single-argument constructor, so the view can only be created with an AttributeSet,
 * as XML inflation does.
 */
class NotLottieVectorImageText :
    LinearLayout {
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context, attr)
    }

    private var mImageView: ImageView? = null
    private var mText: String = ""
    private var mHeight = 0
    private var mWidth = 0
    private var mTextSize = 10

    /**
     * This is -1, which is opaque white as an ARGB int. It and drawablePadding are only read while
     * the children are built, so assigning them later has no visible effect.
     */
    var textColor = -0x1
    /**
     * -1 means "no image". In that case the widget holds only the title TextView.
     */
    private var imgSrcCompat = -0x1
    var drawablePadding = 0
    /**
     * Holds one of the companion constants. Any value other than LEFT, TOP or RIGHT is laid out
     * like BOTTOM.
     */
    private var imgDirection = TOP
    private var textBold = false

    private lateinit var titleView: TextView

    @SuppressLint("WrongConstant")
    private fun addView(context: Context) {
        val lp =
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )

        titleView = TextView(context).apply {
            text = mText
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())

        }
        if (textBold) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // The image is added only when a drawable resource was supplied.
        if (imgSrcCompat != -1) {
            // A width or height of 0 or less falls back to WRAP_CONTENT. For example, a width of
            // 48px with no height gives an image of 48 × wrap_content.
            val lpImg = LayoutParams(
                if (mWidth > 0) mWidth else LayoutParams.WRAP_CONTENT,
                if (mHeight > 0) mHeight else LayoutParams.WRAP_CONTENT
            )
            mImageView =
                AppCompatImageView(context).apply {
                    setImageResource(imgSrcCompat)
                }
            // The view added first appears first along the orientation. drawablePadding always
            // becomes a margin on the second child, on the side facing the first child.
            when (imgDirection) {
                LEFT, TOP -> {
                    addView(mImageView, lpImg)
                    if (imgDirection == LEFT) {
                        lp.leftMargin = drawablePadding
                    } else {
                        lp.topMargin = drawablePadding
                    }

                    addView(titleView, lp)
                }
                // RIGHT places the text first and the image after it, with the padding as the
                // image's left margin.
                RIGHT -> {
                    addView(titleView, lp)
                    lpImg.leftMargin = drawablePadding
                    addView(mImageView, lpImg)
                }
                else -> {
                    addView(titleView, lp)
                    lpImg.topMargin = drawablePadding
                    addView(mImageView, lpImg)
                }
            }

        } else {
            addView(titleView, lp)
        }


    }

    private fun init(context: Context, attrs: AttributeSet) {
        gravity = Gravity.CENTER
        initAttrs(context, attrs)
    }

    /**
     * init attrs from xml
     */
    private fun initAttrs(context: Context, attrs: AttributeSet) {

        // The TypedArray is recycled in finally, so it is released even if a read throws.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.VectorImageText
        )
        typedArray.apply {
            try {
                this@NotLottieVectorImageText.mHeight =
                    getDimensionPixelSize(R.styleable.VectorImageText_vit_h_img_height, 0)
                this@NotLottieVectorImageText.mWidth =
                    getDimensionPixelSize(R.styleable.VectorImageText_vit_i_img_width, 0)

                this@NotLottieVectorImageText.mText = getString(R.styleable.VectorImageText_vit_e_text) ?: ""
                this@NotLottieVectorImageText.mTextSize =
                    getDimensionPixelSize(R.styleable.VectorImageText_vit_g_text_size, 0)
                this@NotLottieVectorImageText.textColor = getColor(
                    R.styleable.VectorImageText_vit_f_text_color,
                    ContextCompat.getColor(context, android.R.color.white)
                )
                // Missing attributes fall back to the defaults given here: 0 for sizes and
                // padding, -1 for the image, white for the colour and false for bold. The current
                // imgDirection (TOP) is kept when no direction is set.
                this@NotLottieVectorImageText.imgSrcCompat =
                    getResourceId(R.styleable.VectorImageText_vit_c_img_src, -1)
                this@NotLottieVectorImageText.drawablePadding =
                    getDimensionPixelSize(R.styleable.VectorImageText_vit_b_drawable_padding, 0)
                this@NotLottieVectorImageText.imgDirection = getInt(
                    R.styleable.VectorImageText_vit_d_img_direction,
                    imgDirection
                )
                this@NotLottieVectorImageText.textBold = getBoolean(
                    R.styleable.VectorImageText_vit_a_text_bold,
                    false
                )
            } finally {
                recycle()
            }
        }

        // Orientation has to be set from the final imgDirection before the children are added.
        // LEFT and RIGHT lay the two children side by side, and TOP and BOTTOM stack them.
        orientation = if (imgDirection == LEFT || imgDirection == RIGHT) {
            HORIZONTAL
        } else {
            VERTICAL
        }
        addView(context)
    }

    /**
     * The size is taken in raw pixels, the same unit used for the attribute value at construction.
     */
    fun setMTextSize(size: Float) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setTitle(@StringRes textId: Int) {
        titleView.setText(textId)
    }

    /**
     * Takes a colour resource id, not an ARGB value, and resolves it through resources.
     */
    fun setTitleColor(@ColorRes c: Int) {
        titleView.setTextColor(resources.getColor(c))
    }

    /**
     * Performs the same initialisation as the two-argument constructor, with a default style
     * attribute passed to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    companion object {
        /**
         * 左侧显示图片
         */
        const val LEFT = 0x0

        /**
         * 上侧显示图片
         */
        const val TOP = 0x1

        /**
         * 右侧显示图片
         */
        const val RIGHT = 0x2

        /**
         * 下侧显示图片
         */
        const val BOTTOM = 0x3
    }
}
