/*
 * Shows a horizontal row of two text views, a left label and a right value, both built once during
 * init from XML attributes or the defaults below. Attributes are read first, then initLeftText and
 * initRightText create the views and add them in that order, so the left one comes first.
 * Afterwards only leftText and rightText reach the views, through their setters; textSize, the
 * colors and spaceBetween are read only while the views are built.
 */
package org.bridato.zhx.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.sydalin.android.base.extentions.dpToPx
import org.bridato.zhx.R
import org.bridato.zhx.extentions.getColor

class ItemTextInfoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    var leftTextView: TextView? = null

    var rightTextView: TextView? = null

    /**
     * Already in pixels, matching the COMPLEX_UNIT_PX size used below; it must be declared before
     * textSize, which copies it.
     */
    private val defaultTextSize = 13.dpToPx(context).toFloat()
    private val defaultLeftTextColor = getColor(R.color.text991A1A1A)
    private val defaultRightTextColor = getColor(R.color.text1A1A1A)


    var leftText: String? = null
        set(value) {
            // While init reads attributes the view is still null, so only the field is stored and
            // initLeftText applies it later.
            field = value
            leftTextView?.text = value
        }
    var textSize: Float = defaultTextSize
    var leftTextColor: Int = defaultLeftTextColor
    var rightTextColor: Int = defaultRightTextColor
    /**
     * When true the left view takes the spare width, pushing the right text to the end; when false
     * the right view takes it instead.
     */
    var spaceBetween: Boolean = false


    var rightText: String? = null
        set(value) {
            field = value
            rightTextView?.text = value
        }

    init {
        attrs?.apply {
            context.obtainStyledAttributes(this, R.styleable.ItemTextInfoView).apply {
                try {
                    textSize = getDimension(R.styleable.ItemTextInfoView_textSize, defaultTextSize)
                    leftText = getString(R.styleable.ItemTextInfoView_leftTextContent)
                    rightText = getString(R.styleable.ItemTextInfoView_rightTextContent)
                    leftTextColor = getColor(R.styleable.ItemTextInfoView_leftTextColor, defaultLeftTextColor)
                    rightTextColor = getColor(R.styleable.ItemTextInfoView_rightTextColor, defaultRightTextColor)
                    spaceBetween = getBoolean(R.styleable.ItemTextInfoView_spaceBetween, false)
                } finally {
                    recycle()
                }
            }
        }


        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        initLeftText()

        initRightText()

    }


    private fun initLeftText() {
        leftTextView = TextView(context).apply {
            text = leftText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@ItemTextInfoView.textSize)
            setTextColor(leftTextColor)
            if (spaceBetween) {
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            }
            // Resolves to the outer layout's addView, since TextView has none.
            addView(this)
        }
    }

    private fun initRightText() {
        rightTextView = TextView(context).apply {
            text = rightText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@ItemTextInfoView.textSize)
            setTextColor(rightTextColor)
            if (!spaceBetween) {
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            }
            addView(this)
        }
    }

}
