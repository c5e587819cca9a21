/*
 * Draws a solid-colour line after each item of a linear RecyclerView and reserves room for it. The
 * decoration keeps the Builder and reads its fields on every layout and draw pass. getItemOffsets
 * reserves dividerHeight pixels below each item (vertical) or to its right (otherwise). onDraw
 * then paints one shared ColorDrawable into that gap for each attached child.
 */
package org.bridato.zhx.widget.recyclerview.itemdecoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.extentions.dpToPx

/**
 * RecyclerView水平或垂直分割线
 */
class LinearDividerItemDecoration(private val builder: Builder) : RecyclerView.ItemDecoration() {

    /**
     * One drawable is reused for every divider, and only its bounds change between draws.
     */
    private val mDivider = ColorDrawable(Color.GRAY)

    /**
     * Builders copy DEFAULT_HEIGHT when they are created, so changing it affects only builders
     * made afterwards.
     */
    companion object {
        // 默认分割线高度
        @JvmField
        var DEFAULT_HEIGHT = 1
    }

    init {
        // The colour is copied only once, here, so later edits to builder.dividerColor are not
        // seen. The other Builder fields are read on each pass.
        mDivider.color = builder.dividerColor
    }


    /**
     * 设置item边框的大小(每条分割线的大小)
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount

        // With no adapter, itemCount?.minus(1) is null, so the comparison is false and the item
        // still gets its offset.
        if (!builder.isShowLastDivider && childAdapterPosition == itemCount?.minus(1)) {
            return
        }

        // Any orientation other than VERTICAL is treated as horizontal. dividerHeight is used as
        // raw pixels, while the margins go through dpToPx.
        if (builder.orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, builder.dividerHeight)
        } else {
            outRect.set(0, 0, builder.dividerHeight, 0)
        }
    }

    /**
     * 在第一个Item布局开始之前执行
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        c.save()

        //确定需要绘制分割线的子项数量
        val dividerCount = when {
            // childCount counts attached children, so turning the last divider off drops the line
            // after the last visible child. With no children, the count is -1 and the loop does
            // not run.
            builder.isShowLastDivider -> parent.childCount
            else -> parent.childCount - 1
        }

        for (i in 0 until dividerCount) {
            val view = parent.getChildAt(i)
            val translationX = view.translationX.toInt()
            val translationY = view.translationY.toInt()
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams

            val bounds = when (builder.orientation) {
                RecyclerView.VERTICAL -> Rect().apply {
                    // The line starts at the bottom margin edge and spans the width, inset by the
                    // margins. For example, a child spanning 0 to 300 with margins of 16 after
                    // dpToPx gets a line from 16 to 284.
                    left = view.left - layoutParams.leftMargin + translationX + builder.leftMargin.dpToPx(parent.context)
                    top = view.bottom + layoutParams.bottomMargin
                    right = view.right + layoutParams.rightMargin - builder.rightMargin.dpToPx(parent.context)
                    bottom = top + builder.dividerHeight + translationY
                }
                else -> Rect().apply {
                    // In the horizontal case, a strip dividerHeight wide sits just past the right
                    // margin, inset by the top and bottom margins.
                    left = view.right + layoutParams.rightMargin + translationX
                    top = view.top - layoutParams.topMargin + builder.topMargin.dpToPx(parent.context)
                    right = left + builder.dividerHeight
                    bottom = view.bottom + layoutParams.bottomMargin + translationY - builder.bottomMargin.dpToPx(parent.context)
                }
            }
            // Bounds are set before each draw because all children share the drawable.
            mDivider.bounds = bounds
            mDivider.draw(c)
        }
        c.restore()
    }



    class Builder {

        var dividerColor = Color.GRAY
        var topMargin: Int = 0
        var bottomMargin: Int = 0
        var leftMargin: Int = 0
        var rightMargin: Int = 0
        var dividerHeight: Int = DEFAULT_HEIGHT
        var orientation = RecyclerView.VERTICAL
        var isShowLastDivider = true

        /**
         * 分割线颜色
         */
        fun setDividerColor(@ColorInt color: Int): Builder {
            this.dividerColor = color
            return this
        }

        /**
         * 边框高度
         */
        fun setDividerHeight(dividerHeight: Int): Builder {
            this.dividerHeight = dividerHeight
            return this
        }

        /**
         * 顶边距
         */
        fun setTopMargin(topMargin: Int): Builder {
            this.topMargin = topMargin
            return this
        }

        /**
         * 尾边距
         */
        fun setBottomMargin(bottomMargin: Int): Builder {
            this.bottomMargin = bottomMargin
            return this
        }

        /**
         * 左边距
         */
        fun setLeftMargin(leftMargin: Int): Builder {
            this.leftMargin = leftMargin
            return this
        }

        /**
         * 右边距
         */
        fun setRightMargin(rightMargin: Int): Builder {
            this.rightMargin = rightMargin
            return this
        }


        /**
         * 方向
         */
        fun setOrientation(orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        /**
         * 最后一个item是否显示分割线
         */
        fun isShowLastDivider(isShowLastDivider: Boolean): Builder {
            this.isShowLastDivider = isShowLastDivider
            return this
        }

        /**
         * 建造者模式创建
         */
        fun build(): LinearDividerItemDecoration {
            return LinearDividerItemDecoration(this)
        }

    }
}
