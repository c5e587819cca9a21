/*
 * Shows a left and a right label in a horizontal LinearLayout, centred vertically. Size, colours,
 * texts and the spaceBetween flag are read from XML attributes before either TextView is created.
 * spaceBetween picks which label gets width 0 and weight 1. When it is false, the right label
 * fills the rest of the row, so it sits right after the left one. When it is true, the left label
 * stretches and pushes the right label to the far end.
 */
package org.bridato.zhx.widget.customviewgroup

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import org.bridato.zhx.R
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.extentions.getColor

class ItemTextInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Declared above the init block, so these defaults are initialised before init reads the
     * attributes.
     */
    private val defaultTextSize = dpToPx(13, context).toFloat()
    private val defaultLeftTextColor = getColor(R.color.text991A1A1A)
    private val defaultRightTextColor = getColor(R.color.text1A1A1A)

    var leftTextView: TextView? = null
    var rightTextView: TextView? = null
    /**
     * textSize and the two colours are only read while the views are built; later assignments do
     * not restyle them.
     */
    var textSize: Float = defaultTextSize
    var leftTextColor: Int = defaultLeftTextColor
    var rightTextColor: Int = defaultRightTextColor

    var leftText: String? = null
        set(value) {
            field = value
            leftTextView?.text = value
    }
    /**
     * Both leftText and rightText update their views when set after init.
     */
    var rightText: String? = null
        set(value) {
            field = value
            rightTextView?.text = value
    }
    var spaceBetween: Boolean = false

    /**
     * With null attrs every field keeps its default. The text setters here store only the field,
     * since both views are still null; initLeftText and initRightText then copy the fields into
     * the views.
     */
    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ItemTextInfoView)
            try {
                textSize = typedArray.getDimension(R.styleable.ItemTextInfoView_item_text_info_text_size, defaultTextSize)
                leftText = typedArray.getString(R.styleable.ItemTextInfoView_item_text_info_left_text)
                rightText = typedArray.getString(R.styleable.ItemTextInfoView_item_text_info_right_text)
                leftTextColor = typedArray.getColor(R.styleable.ItemTextInfoView_item_text_info_left_text_color, defaultLeftTextColor)
                rightTextColor = typedArray.getColor(R.styleable.ItemTextInfoView_item_text_info_right_text_color, defaultRightTextColor)
                spaceBetween = typedArray.getBoolean(R.styleable.ItemTextInfoView_item_text_info_space_between, false)
            } finally {
                typedArray.recycle()
            }
        }
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        // The left label is added first, so it comes before the right label in the row.
        initLeftText()
        initRightText()
    }

    private fun initRightText() {
        rightTextView = TextView(context).apply {
            text = rightText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@ItemTextInfoView.textSize)
            setTextColor(rightTextColor)
            if (!spaceBetween) {
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            }
        }
        addView(rightTextView)
    }

    private fun initLeftText() {
        leftTextView = TextView(context).apply {
            text = leftText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@ItemTextInfoView.textSize)
            setTextColor(leftTextColor)
            if (spaceBetween) {
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            }
        }
        addView(leftTextView)
    }
}
