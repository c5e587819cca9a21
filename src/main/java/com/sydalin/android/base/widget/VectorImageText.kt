/*
 * Builds a LinearLayout that shows a text title and, when a srcCompat resource is given, a
 * LottieAnimationView beside it. All configuration comes from XML attributes read once in the
 * constructors. The direction attribute then decides the orientation and the order of the two
 * children. titleView is a lateinit assigned in addView, which every constructor reaches through
 * init. setTextColorAndImage recolours the title and either plays or resets the animation.
 */
package com.sydalin.android.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.sydalin.android.base.R
import com.sydalin.android.base.extentions.thenNoResult

class VectorImageText : LinearLayout {

    private lateinit var titleView: TextView
    private var mText = ""
    /**
     * Title size in pixels; 0 when the attribute is absent.
     */
    private var mTextSize: Int = 10
    var textColor: Int = Color.WHITE

    /**
     * Animation resource id; -1 means no image, and only the title is added.
     */
    var imgSrcCompat: Int = -1
    /**
     * One of the companion direction values; defaults to TOP when the attribute is missing.
     */
    private var imgDirection: Int = TOP
    var drawablePadding: Int = 0

    private var mImageView: LottieAnimationView? = null

    /**
     * Image size in pixels; a value of 0 or less falls back to WRAP_CONTENT.
     */
    private var mHeight = 0
    private var mWidth = 0

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context, attr)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        gravity = Gravity.CENTER
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        // The finally block recycles the TypedArray even if a read throws.
        val mTypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.VectorImageText)
        try {

            mHeight = mTypedArray.getDimensionPixelSize(R.styleable.VectorImageText_vectorImage_height, 0)
            mWidth = mTypedArray.getDimensionPixelSize(R.styleable.VectorImageText_vectorImage_width, 0)

            mText =
                mTypedArray.getString(R.styleable.VectorImageText_vectorImageText_text) ?: ""

            mTextSize =
                    mTypedArray.getDimensionPixelSize(R.styleable.VectorImageText_vectorImageText_textSize, 0)

            textColor = mTypedArray.getColor(R.styleable.VectorImageText_vectorImageText_textColor,
                    ContextCompat.getColor(context, android.R.color.white))

            imgSrcCompat =
                    mTypedArray.getResourceId(R.styleable.VectorImageText_vectorImageText_srcCompat, -1)
            drawablePadding =
                    mTypedArray.getDimensionPixelSize(R.styleable.VectorImageText_vectorImageText_drawablePadding,
                            0)

            imgDirection =
                    mTypedArray.getInt(R.styleable.VectorImageText_vectorImageText_srcCompat_direction,
                            imgDirection)

        } finally {
            mTypedArray.recycle()
        }

        // LEFT and RIGHT lay the children side by side; TOP, BOTTOM and any other value stack them
        // vertically.
        orientation =
                if (imgDirection == LEFT || imgDirection == RIGHT) LinearLayout.HORIZONTAL
                else LinearLayout.VERTICAL
        addView(context)
    }

    @SuppressLint("WrongConstant")
    private fun addView(context: Context) {
        val textParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        titleView = TextView(context).also {
            it.text = mText
            it.setTextColor(textColor)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
        }

        // Without srcCompat only the title is added.
        if (imgSrcCompat != -1) {
            //添加image
            val imageWidth = if (mWidth <= 0) LinearLayout.LayoutParams.WRAP_CONTENT else mWidth
            val imageHeight = if (mHeight <= 0) LinearLayout.LayoutParams.WRAP_CONTENT else mHeight
            val imageParams =
                LinearLayout.LayoutParams(imageWidth, imageHeight)

            // The srcCompat id is passed straight to setAnimation as the animation resource.
            mImageView = LottieAnimationView(context).also { it.setAnimation(imgSrcCompat) }
            // For LEFT and TOP the image is added first; otherwise the title comes first.
            // drawablePadding is applied as a margin on the second child.
            when (imgDirection) {
                LEFT, TOP -> {
                    addView(mImageView!!, imageParams)
                    if (imgDirection == left) {
                        textParams.leftMargin = drawablePadding
                    } else {
                        textParams.topMargin = drawablePadding
                    }
                    addView(titleView, textParams)
                }
                RIGHT -> {
                    addView(titleView, textParams)
                    imageParams.leftMargin = drawablePadding
                    addView(mImageView!!, imageParams)
                }
                else -> {
                    addView(titleView, textParams)
                    imageParams.topMargin = drawablePadding
                    addView(mImageView!!, imageParams)
                }
            }
        } else {
            addView(titleView, textParams)
        }
    }

    fun setTitle(@StringRes textId: Int) {
        titleView.setText(textId)
    }

    fun setTitleColor(@ColorRes c: Int) {
        // The argument is a colour resource id resolved through resources, not a raw colour value.
        titleView.setTextColor(resources.getColor(c))
    }

    fun setMTextSize(size: Float) {
        // Size is in raw pixels, matching the unit used for the XML attribute.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size)
    }

    fun setTextColorAndImage(c: Int, animate: Boolean) {
        // Only a positive c is treated as a colour resource; otherwise the title colour stays
        // unchanged.
        c > 0 thenNoResult { setTitleColor(c) }
        if (animate) {
            mImageView?.h()
        } else {
            mImageView?.a()
            // Setting progress to 0 returns the animation to its start.
            mImageView?.progress = 0f
        }
    }

    /**
     * Values compared against the direction attribute read in initAttrs.
     */
    companion object {
        private const val LEFT = 0
        private const val TOP = 1
        private const val RIGHT = 2
        private const val BOTTOM = 3
    }

}
