/*
 * Draws solid-colour dividers between the items of a linear RecyclerView and reserves space for
 * them. The constructor is private, so instances come only from the nested Builder's build(). The
 * decoration keeps that builder and reads its fields on every layout and draw pass; only the
 * colour is copied once at construction. getItemOffsets reserves dividerHeight pixels below each
 * item (vertical) or to its right (horizontal). onDraw paints a ColorDrawable into that gap, inset
 * by the builder margins after converting them with dpToPx.
 */
package com.sydalin.android.base.widget.recyclerview.itemdecoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydalin.android.base.extentions.dpToPx

/**
 * description：RecyclerView的分割线
 */
class LinearDividerItemDecoration private constructor(private val builder: Builder) :
    RecyclerView.ItemDecoration() {

    /**
     * One drawable is reused for all dividers; its bounds are reset for each child before it is
     * drawn.
     */
    private val mDivider: ColorDrawable

    companion object {
        private const val DEFAULT_HEIGHT = 1
    }

    init {
        mDivider = ColorDrawable(Color.GRAY)
        // The colour is copied here once, so changing builder.dividerColor after build() has no
        // effect, unlike the other builder fields.
        mDivider.color = builder.dividerColor
    }

    /**
     * Each setter returns the builder for chaining. Defaults: height 1, gray, vertical, last
     * divider shown, all margins 0.
     */
    class Builder {
        var dividerHeight: Int = 0//分割线的高度
        var dividerColor: Int = Color.GRAY//分割线的颜色
        var orientation: Int = 0//分割线的方向
        var leftMargin: Int = 0
        var rightMargin: Int = 0
        var topMargin: Int = 0
        var bottomMargin: Int = 0
        var isShowLastDivider: Boolean = false

        /**
         * This runs after the property initializers, so it overrides dividerHeight 0 with 1 and
         * isShowLastDivider false with true.
         */
        init {
            dividerHeight = DEFAULT_HEIGHT
            dividerColor = Color.GRAY
            orientation = LinearLayoutManager.VERTICAL
            isShowLastDivider = true
        }

        fun setDividerHeight(dividerHeight: Int): Builder {
            this.dividerHeight = dividerHeight
            return this
        }

        fun setDividerColor(@ColorInt color: Int): Builder {
            dividerColor = color
            return this
        }

        /**
         * Only LinearLayoutManager.VERTICAL is tested; any other value takes the horizontal path
         * in both onDraw and getItemOffsets.
         */
        fun setOrientation(orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        /**
         * Margins are in dp and converted at draw time. Left and right apply only in vertical
         * mode, top and bottom only in horizontal mode.
         */
        fun setLeftMargin(leftMargin: Int): Builder {
            this.leftMargin = leftMargin
            return this
        }

        fun setRightMargin(rightMargin: Int): Builder {
            this.rightMargin = rightMargin
            return this
        }

        fun setTopMargin(topMargin: Int): Builder {
            this.topMargin = topMargin
            return this
        }

        fun setBottomMargin(bottomMargin: Int): Builder {
            this.bottomMargin = bottomMargin
            return this
        }

        fun isShowLastDivider(flag: Boolean): Builder {
            this.isShowLastDivider = flag
            return this
        }

        fun build(): LinearDividerItemDecoration {
            return LinearDividerItemDecoration(this)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        c.save()
        var childSize = parent.childCount
        // This loops over the attached child views, not adapter items. With the flag false and 5
        // attached children, dividers are drawn for indices 0 to 3.
        childSize = if (builder.isShowLastDivider) childSize else childSize - 1
        for (i in 0 until childSize) {
            val child = parent.getChildAt(i)
            val translationX = child.translationX.toInt()
            val translationY = child.translationY.toInt()
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top: Int
            val bottom: Int
            val left: Int
            val right: Int
            if (builder.orientation == LinearLayoutManager.VERTICAL) {
                left =
                    child.left - params.leftMargin + translationX + builder.leftMargin.dpToPx(
                        parent.context
                    )
                // Vertical example: child.bottom 200, bottomMargin 0, dividerHeight 1,
                // translationY 0 gives top 200 and bottom 201, filling the offset reserved below
                // the item.
                top = child.bottom + params.bottomMargin//子面距离列表顶部距离
                right =
                    child.right + params.rightMargin - builder.rightMargin.dpToPx(
                        parent.context
                    )
                bottom = top + builder.dividerHeight + translationY
            } else {
                // Horizontal mode draws a strip dividerHeight wide to the right of the child,
                // spanning its height minus the dp top and bottom insets.
                top = child.top - params.topMargin + builder.topMargin.dpToPx(parent.context)
                bottom =
                    child.bottom + params.bottomMargin + translationY - builder.bottomMargin.dpToPx(
                        parent.context
                    )
                left = child.right + params.rightMargin + translationX
                right = left + builder.dividerHeight
            }
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
        c.restore()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The base call zeroes outRect, so items skipped by the condition below reserve no space.
        super.getItemOffsets(outRect, view, parent, state)

        val pos = parent.getChildAdapterPosition(view)
        val childSize = parent.adapter?.itemCount

        // A missing adapter makes childSize null, and then every item gets an offset. With 10
        // items and the flag false, position 9 gets none.
        if (builder.isShowLastDivider || childSize == null || pos != childSize - 1) {
            if (builder.orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, builder.dividerHeight)
            } else {
                outRect.set(0, 0, builder.dividerHeight, 0)
            }
        }
    }

}
