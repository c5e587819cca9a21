/*
 * Builds a single-row item with one TextView pinned to the left edge and one pinned to the right
 * edge, both vertically centred in this RelativeLayout. Construction runs initAttrs first, filling
 * the m-prefixed fields and the two text properties from XML attributes. Only then does it create
 * the child views, because createText and the add methods read those fields. The public setters
 * afterwards write both the field and the matching child view, so they expect the children to
 * exist already.
 */
package org.bridato.zhx.widget.customviewgroup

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

import org.bridato.zhx.R
import com.sydalin.android.base.extentions.sp2px

class ItemInfoView : RelativeLayout {


    /**
     * Both constructors take a non-null AttributeSet, so the view is created through XML
     * inflation, and each runs the same init sequence after the RelativeLayout super call.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    //左边的文字控件
    private var mLeftTextView: TextView? = null
    //左边处大小
    private var mLeftTextSize = 10
    //左边处文字颜色
    private var mLeftTextColor: Int = 0
    //左边处文字
    var leftText: CharSequence? = ""
        set(value) {
            // A null or empty value is ignored, keeping the previous text and leaving the view
            // untouched. During initAttrs the view is still null, so only the field is stored, and
            // addLeft reads it later.
            if (!value.isNullOrEmpty()) {
                field = value
                mLeftTextView?.text = value
            }
        }
    //左边距离左边的距离
    private var mLeftMarginLeft = 0
    //左边的drawable
    private var mLeftDrawable: Drawable? = null
    //左边图片与文字的距离
    private var mLeftDrawablePadding = 0


    //右边的文字控件
    private var mRightTextView: TextView? = null
    //右边字体大小
    private var mRightTextSize = 10
    //右边字体颜色
    private var mRightTextColor: Int = 0
    //右边文字
    var rightText: CharSequence? = ""
        set(value) {
            // Same rule as leftText: null or empty values are dropped.
            if (!value.isNullOrEmpty()) {
                field = value
                mRightTextView?.text = value
            }
        }
    //右边距离右边的距离
    private var mRightMarginRight = 0
    //右边的drawable
    private var mRightDrawable: Drawable? = null
    //右边图片与文字的距离
    private var mRightDrawablePadding = 0
    //文字是否为粗体
    private var mIsBold = false

    private fun init(context: Context, attrs: AttributeSet) {
        initAttrs(context, attrs)
        addView(context)
    }

    /**
     * 解析属性
     */
    private fun initAttrs(context: Context, attrs: AttributeSet) {
        // Black is the fallback for both sides when the colour attributes are absent, and the left
        // side copies the right side's value.
        mRightTextColor = ContextCompat.getColor(context, android.R.color.black)
        mLeftTextColor = mRightTextColor

        val a = context.obtainStyledAttributes(attrs, R.styleable.ItemInfoView)
        try {

            mIsBold = a.getBoolean(R.styleable.ItemInfoView_item_info_is_bold, false)

            // The fallback converts the 10 sp default through sp2px, while an attribute value is
            // already resolved to whole pixels by getDimensionPixelSize, so either way the field
            // ends up in pixels.
            mLeftTextSize = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_info_left_text_size, mLeftTextSize.sp2px(context))
            mLeftTextColor = a.getColor(R.styleable.ItemInfoView_item_info_left_text_color, mLeftTextColor)
            // Goes through the leftText setter, so a missing attribute (null) keeps the initial
            // empty string.
            leftText = a.getText(R.styleable.ItemInfoView_item_info_left_text)
            mLeftMarginLeft = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_info_left_margin_left, mLeftMarginLeft)
            // Resolved through the compat helper below; null when the attribute is not set.
            mLeftDrawable = getDrawable(a, R.styleable.ItemInfoView_item_info_left_drawable)
            mLeftDrawablePadding = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_info_left_drawable_padding, mLeftDrawablePadding)

            mRightDrawable = getDrawable(a, R.styleable.ItemInfoView_item_info_right_drawable)
            mRightTextSize = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_info_right_text_size, mRightTextSize.sp2px(context))
            rightText = a.getText(R.styleable.ItemInfoView_item_info_right_text)
            mRightTextColor = a.getColor(R.styleable.ItemInfoView_item_info_right_text_color, mRightTextColor)
            mRightMarginRight = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_info_right_margin_right, mRightMarginRight)
            mRightDrawablePadding = a.getDimensionPixelSize(R.styleable.ItemInfoView_item_info_right_drawable_padding, mRightDrawablePadding)
        } finally {
            // Runs in finally, so the TypedArray is returned even when an attribute lookup throws;
            // it must not be read after this.
            a.recycle()
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun addView(context: Context) {
        addLeft(context)
        addRight(context)
    }

    /**
     * 构建左边控件
     *
     */
    private fun addLeft(context: Context) {
        // A null leftText becomes an empty string, and passing LEFT puts the drawable on the
        // text's left side.
        val textView = createText(context, leftText ?: "", mLeftTextColor, mLeftTextSize.toFloat(), mLeftDrawable, mLeftDrawablePadding, LEFT)
        mLeftTextView = textView
        textView.setSingleLine()

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // ALIGN_PARENT_LEFT plus leftMargin keep the text a fixed distance from the layout's left
        // edge, and CENTER_VERTICAL centres it in the row height.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.leftMargin = mLeftMarginLeft
        this.addView(textView, params)
    }

    /**
     * 构建右边控件
     *
     */
    private fun addRight(context: Context) {
        val textView = createText(context, rightText ?: "", mRightTextColor, mRightTextSize.toFloat(), mRightDrawable, mRightDrawablePadding, RIGHT)
        // Replaces the CENTER gravity that createText set.
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setSingleLine()
        textView.setHorizontallyScrolling(false)
        textView.isVerticalScrollBarEnabled = false
        textView.maxLines = 1
        mRightTextView = textView

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.rightMargin = mRightMarginRight
        // Mirrors the left side: pinned to the right edge, with rightMargin as the gap.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        this.addView(textView, params)
    }


    /**
     * Shared factory for both sides: applies the bold flag, text, colour and pixel size, and
     * attaches the optional drawable on the side named by drawableDirection. Any other direction
     * value leaves the drawable off the view but still sets the padding.
     */
    private fun createText(context: Context, text: CharSequence, @ColorInt textColor: Int, textSize: Float, drawable: Drawable?, drawablePadding: Int, drawableDirection: Int): TextView {
        val textView = AppCompatTextView(context)

        if (mIsBold) {
            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        textView.text = text
        textView.setTextColor(textColor)
        textView.gravity = Gravity.CENTER
        // COMPLEX_UNIT_PX is used because textSize already holds pixels; passing it as sp would
        // scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

            if (drawableDirection == RIGHT) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            } else if (drawableDirection == LEFT) {
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }

            textView.compoundDrawablePadding = drawablePadding
        }
        return textView
    }

    /**
     * 兼容性获取drawable
     */
    private fun getDrawable(a: TypedArray, index: Int): Drawable? {
        val vectorDrawable: Drawable?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vectorDrawable = a.getDrawable(index)
        } else {
            val id = a.getResourceId(index, -1)
            if (id != -1) {
                vectorDrawable = VectorDrawableCompat.create(resources, id, null)
            } else {
                vectorDrawable = null
            }
        }
        return vectorDrawable
    }

    /**
     * 兼容性获取drawable
     */
    private fun getDrawable(resIndex: Int): Drawable? {
        val vectorDrawable: Drawable?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vectorDrawable = ContextCompat.getDrawable(context, resIndex)
        } else {
            vectorDrawable = VectorDrawableCompat.create(resources, resIndex, null)
        }
        return vectorDrawable
    }


    /**
     * The argument is treated as sp: it is converted with sp2px before being applied in pixels,
     * while mLeftTextSize keeps the unconverted value.
     */
    fun setLeftTextSize(leftTextSize: Int) {
        mLeftTextSize = leftTextSize
        mLeftTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize.sp2px(context).toFloat())
    }

    fun setLeftTextColor(@ColorInt leftTextColor: Int) {
        mLeftTextColor = leftTextColor
        mLeftTextView!!.setTextColor(mLeftTextColor)
    }


    /**
     * Writes the margin into the existing LayoutParams object in place; the new value takes effect
     * when the view is next laid out.
     */
    fun setLeftMarginLeft(leftMarginLeft: Int) {
        mLeftMarginLeft = leftMarginLeft

        val leftParams = mLeftTextView!!.layoutParams as LayoutParams
        leftParams.leftMargin = mLeftMarginLeft
    }


    fun setRightTextColor(@ColorInt rightTextColor: Int) {
        mRightTextColor = rightTextColor
        mRightTextView!!.setTextColor(mRightTextColor)
    }

    fun setRightMarginRight(rightMarginRight: Int) {
        mRightMarginRight = rightMarginRight

        val rightParams = mRightTextView!!.layoutParams as LayoutParams
        rightParams.rightMargin = mRightMarginRight
    }


    /**
     * setCompoundDrawables, unlike the IntrinsicBounds variant, uses the bounds already on the
     * drawable, so the setBounds call below is what sizes it to its minimum dimensions. A null
     * result removes the left drawable.
     */
    fun setLeftDrawableResource(drawableId: Int) {
        mLeftDrawable = getDrawable(drawableId)

        if (mLeftDrawable != null) {
            mLeftDrawable!!.setBounds(0, 0, mLeftDrawable!!.minimumWidth, mLeftDrawable!!.minimumHeight)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLeftTextView!!.setCompoundDrawables(mLeftDrawable, null, null, null)
        } else {
            mLeftTextView?.setCompoundDrawables(mLeftDrawable, null, null, null)
        }
    }


    /**
     * LEFT and RIGHT are the only direction values createText checks.
     */
    companion object {

        //左右位置标示
        var LEFT = 1
        var RIGHT = 2
    }
}
