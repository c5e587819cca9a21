package org.bridato.zhx.widget.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import org.bridato.zhx.extentions.dpToPx

/**
 * 右上角带红点和消息数的图标：有消息且数量大于 0 时显示，超过 99 显示 99+
 */
class PointImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var mHaveMessage = false
    private var mMessageNum = 0
    private val mPointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 9.dpToPx().toFloat()
    }

    fun setMessageNum(num: Int) {
        mMessageNum = num
        invalidate()
    }

    fun setHaveMessage(haveMessage: Boolean) {
        mHaveMessage = haveMessage
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn while the flag is off or the count is zero or negative, whichever
        // setter ran last.
        if (!mHaveMessage || mMessageNum <= 0) return
        val radius = 7.dpToPx().toFloat()
        // The circle's centre sits one radius in from the right and top edges, so the dot touches
        // both.
        val cx = width - radius
        canvas.drawCircle(cx, radius, radius, mPointPaint)
        // Counts of 100 and above show as "99+".
        val text = if (mMessageNum > 99) "99+" else mMessageNum.toString()
        // Moving the baseline by half of ascent plus descent centres the glyphs on the circle.
        // With ascent -9 and descent 2, the baseline is radius + 3.5.
        canvas.drawText(text, cx, radius - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint)
    }
}
