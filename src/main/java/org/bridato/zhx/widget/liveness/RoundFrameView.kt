/*
 * Draws a translucent dark overlay across the whole view, leaving a rounded-rectangle hole in the
 * middle. On each draw the hole is recomputed from the canvas size. The path is then clipped with
 * an inverse fill, so only the area outside the hole is painted. The hole's bounds are kept so
 * getMaskRect can report them afterwards.
 */
package org.bridato.zhx.widget.liveness

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class RoundFrameView : View {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private val path = Path()

    //背景颜色
    private val mBackgroundColor = Color.parseColor("#CC000000")

    // 检测框高度占画布高度的比例
    private val mHeightRatio = 0.76f

    // 检测框高宽比 (高度/宽度)
    private val mHeightWidthRatio = 0.625f


    private val mDetectRectF = RectF()

    private val mDetectRect = Rect()

    /**
     * 添加Rect
     */
    private fun addPathRound(width: Int, height: Int) {
        val h = height.toFloat()
        // Example: a 2000x1000 canvas gives top 120 and a hole 760 high. Its width is then 760 /
        // 0.625 = 1216, so left is (2000 - 1216) / 2 = 392 and the rect is 392,120,1608,880.
        val top = h * (1.0f - mHeightRatio) / 2

        val w = width.toFloat()
        val left = (w - h * mHeightRatio / mHeightWidthRatio) / 2

        mDetectRectF.set(left, top, (w - left), (h - top))

        path.reset()
        path.addRoundRect(mDetectRectF, 20f, 20f, Path.Direction.CW)
    }

    private fun initView() {
        // The inverse fill makes the path cover everything outside the rounded rect, so clipping
        // to it keeps the hole unpainted.
        path.fillType = Path.FillType.INVERSE_WINDING
    }


    /**
     * Reports the hole from the most recent onDraw, truncated to ints. Before the first draw all
     * sides are 0, and the same Rect object is overwritten on every call.
     */
    fun getMaskRect(): Rect {
        mDetectRect.set(
            mDetectRectF.left.toInt(),
            mDetectRectF.top.toInt(),
            mDetectRectF.right.toInt(),
            mDetectRectF.bottom.toInt()
        )
        return mDetectRect
    }


    override fun onDraw(canvas: Canvas) {
        canvas?.let {
            it.save()
            addPathRound(it.width, it.height)
            it.clipPath(path)
            it.drawColor(mBackgroundColor)
            it.restore()
        }
    }


}
