/*
 * Lays out one row with a text at the left edge and a text at the right edge of a RelativeLayout,
 * each vertically centered and able to carry a compound drawable. Construction first reads the
 * ItemInfoView styled attributes into the private fields, then builds both AppCompatTextViews from
 * those fields, so the fields must be filled before the views are created. After construction, the
 * public setters update both the stored field and the matching child view. Drawables come from the
 * framework on Lollipop and later, and from VectorDrawableCompat below it.
 */
package com.sydalin.android.base.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.sydalin.android.base.R
import com.sydalin.android.base.extentions.sp2px

/**
 * Both constructors require a non-null AttributeSet, and there is no constructor that takes only a
 * Context.
 */
class ItemInfoView : RelativeLayout {
    private var mLeftDrawable: Drawable? = null
    private var mRightDrawable: Drawable? = null

    /**
     * Sizes are held in pixels once read; when the attribute is absent, the default of 10 is
     * passed through sp2px.
     */
    private var mLeftTextSize = 10
    private var mRightTextSize = 10

    private var mLeftTextView: TextView? = null
    private var mLeftTextColor: Int = 0
    private var mRightTextView: TextView? = null
    private var mRightTextColor: Int = 0

    private var mLeftMarginLeft = 0//px
    private var mRightMarginRight = 0//px

    private var mLeftDrawablePadding = 0
    private var mRightDrawablePadding = 0
    /**
     * Read from item_leftTextBold but checked in createText for every text it builds, so it
     * applies to both the left and the right text.
     */
    private var mIsBold = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        initAttrs(context, attrs)
        addView(context)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        // Black is the fallback color for both sides when no color attribute is given.
        mRightTextColor = ContextCompat.getColor(context, android.R.color.black)
        mLeftTextColor = mRightTextColor
        val a = context.obtainStyledAttributes(attrs, R.styleable.ItemInfoView)
        try {
            mIsBold = a.getBoolean(R.styleable.ItemInfoView_item_leftTextBold, false)
            mLeftTextSize = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_leftTextSize, sp2px(mLeftTextSize, context))
            mLeftTextColor = a.getColor(R.styleable.ItemInfoView_item_leftTextColor, mLeftTextColor)
            // Assigned through the leftText setter while mLeftTextView is still null, so only the
            // field is stored; a missing or empty attribute leaves the empty-string default, which
            // addLeft later uses.
            leftText = a.getText(R.styleable.ItemInfoView_item_leftText)
            mLeftMarginLeft = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_marginLeft, mLeftMarginLeft)

            mLeftDrawable = getDrawable(a, R.styleable.ItemInfoView_item_leftDrawable)
            mLeftDrawablePadding = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_leftDrawablePadding, mLeftDrawablePadding)
            mRightDrawable = getDrawable(a, R.styleable.ItemInfoView_item_rightDrawable)

            mRightTextSize = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_rightTextSize, sp2px(mRightTextSize, context))
            rightText = a.getText(R.styleable.ItemInfoView_item_rightText)
            mRightTextColor = a.getColor(R.styleable.ItemInfoView_item_rightTextColor, mRightTextColor)
            mRightMarginRight = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_marginRight, mRightMarginRight)

            mRightDrawablePadding = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_rightDrawablePadding, mRightDrawablePadding)

        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle()
        }
    }

    private fun getDrawable(a: TypedArray, index: Int): Drawable? {
        val drawable: Drawable?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = a.getDrawable(index)
        } else {
            // -1 marks an absent attribute and yields null instead of a drawable.
            val drawableRes = a.getResourceId(index, -1)
            drawable = if (drawableRes != -1)
                VectorDrawableCompat.create(resources, drawableRes, null)
            else
                null
        }

        return drawable
    }

    /**
     * resIndex is used here as a drawable resource id, not as a styleable index.
     */
    private fun getDrawable(resIndex: Int): Drawable? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ContextCompat.getDrawable(context, resIndex)
        } else {
            VectorDrawableCompat.create(resources, resIndex, null)
        }
    }

    /**
     * Left is added before right, and both read fields that initAttrs has already set.
     */
    private fun addView(context: Context) {
        addLeft(context)
        addRight(context)
    }

    private fun addRight(context: Context) {
        val view = createText(context
                , rightText ?: ""
                , mRightTextColor, mRightTextSize.toFloat()
                , mRightDrawable
                , mRightDrawablePadding, RIGHT).apply {
            // Restricted to a single line, with horizontal scrolling off and no vertical
            // scrollbar.
            gravity = Gravity.CENTER_VERTICAL
            setSingleLine()
            setHorizontallyScrolling(false)
            isVerticalScrollBarEnabled = false
            maxLines = 1
        }
        mRightTextView = view

        val mValueLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
        mValueLayoutParams.rightMargin = mRightMarginRight
        // Pinned to the parent's right edge and centered vertically, with the right margin as the
        // gap from that edge.
        mValueLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        mValueLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

        addView(view, mValueLayoutParams)
    }

    private fun createText(context: Context, text: CharSequence, @ColorInt textColor: Int
                           , textSize: Float, drawable: Drawable?
                           , drawablePadding: Int, drawableDirection: Int): TextView {
        val v = AppCompatTextView(context)
        // Applied before the text is set, so every text built here is bold when the flag is true.
        if (mIsBold) {
            v.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        v.apply {
            this.text = text
            setTextColor(textColor)
            gravity = Gravity.CENTER
            // textSize is already in pixels, so the unit is PX to avoid a second scaling.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.minimumWidth
                        , drawable.minimumHeight)
                // RIGHT puts the drawable after the text and LEFT before it; any other value sets
                // no drawable but still applies the padding.
                if (drawableDirection == RIGHT)
                    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable
                            , null)
                else if (drawableDirection == LEFT)
                    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null
                            , null)

                compoundDrawablePadding = drawablePadding
            }
        }

        return v
    }

    private fun addLeft(context: Context) {
        mLeftTextView = createText(context, leftText ?: ""
                , mLeftTextColor, mLeftTextSize.toFloat()
                , mLeftDrawable
                , mLeftDrawablePadding, LEFT).apply {
            // The left text is kept on one line.
            isSingleLine = true

        }

        val mTitleLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT)
        // Pinned to the parent's left edge and centered vertically, offset by the left margin.
        mTitleLayoutParams.addRule(ALIGN_PARENT_LEFT)
        mTitleLayoutParams.addRule(CENTER_VERTICAL)
        mTitleLayoutParams.leftMargin = mLeftMarginLeft
        addView(mLeftTextView, mTitleLayoutParams)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The field stores the argument as given, while the view receives sp2px of it in pixels.
     */
    fun setLeftTextSize(leftTextSize: Int) {
        this.mLeftTextSize = leftTextSize
        // The !! holds after construction because init always creates both child views.
        mLeftTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(mLeftTextSize
                , context).toFloat())
    }

    fun setLeftTextColor(leftTextColor: Int) {
        this.mLeftTextColor = leftTextColor
        mLeftTextView!!.setTextColor(mLeftTextColor)
    }

    fun setLeftMarginLeft(leftMarginLeft: Int) {
        this.mLeftMarginLeft = leftMarginLeft
        // Changes the margin on the existing RelativeLayout params in place rather than assigning
        // a new params object.
        val layoutParams = mLeftTextView!!.layoutParams as LayoutParams
        layoutParams.leftMargin = mLeftMarginLeft
    }

    /**
     * The setter ignores null and empty values, so the property keeps its previous text; when the
     * view exists, it is updated as well.
     */
    var leftText: CharSequence? = ""
        set(value) {
            if (value != null && value.isNotEmpty()) {
                field = value
                mLeftTextView?.text = value
            }
        }

    /**
     * Same rule as leftText: null or empty input is dropped and the previous text remains.
     */
    var rightText: CharSequence? = ""
        set(value) {
            if (value != null && value.isNotEmpty()) {
                field = value
                mRightTextView?.text = value
            }
        }

    /**
     * Stores the color and applies it directly to the right view.
     */
    fun setRightTextColor(rightTextColor: Int) {
        this.mRightTextColor = rightTextColor
        mRightTextView!!.setTextColor(mRightTextColor)
    }

    fun setRightMarginRight(rightMarginRight: Int) {
        this.mRightMarginRight = rightMarginRight
        val layoutParams = mRightTextView!!.layoutParams as LayoutParams
        layoutParams.rightMargin = mRightMarginRight
    }

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables uses the
     * drawable's own bounds; a null result clears the left drawable.
     */
    fun setLeftDrawableResource(drawableId: Int) {
        mLeftDrawable = getDrawable(drawableId)
        if (mLeftDrawable != null) {
            mLeftDrawable!!.setBounds(0, 0, mLeftDrawable!!.minimumWidth
                    , mLeftDrawable!!.minimumHeight)
        }
        // Both branches place the drawable on the left and differ only in how a null view is
        // handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLeftTextView!!.setCompoundDrawables(mLeftDrawable, null, null, null)
        } else {
            mLeftTextView?.setCompoundDrawables(mLeftDrawable, null, null, null)
        }
    }

    companion object {
        /**
         * Side codes passed to createText to choose where the compound drawable goes.
         */
        private val LEFT = 1
        private val RIGHT = 2

    }
}
