/*
 * Computes spacing around each item of a RecyclerView laid out by a GridLayoutManager, and paints
 * one Drawable into those gaps, configured through the nested Builder. getItemOffsets splits the
 * divider width across spans so each item's total offset across the span axis is the same in every
 * column, optionally adding an outer edge. onDraw recomputes the same rounded sizes and places the
 * drawable into the gaps around each visible child. Both passes share isInLastRowOrColumn to drop
 * the trailing gap after the final row, and both use a set of view types whose full-span items get
 * no trailing divider; other layout managers get neither offsets nor drawing.
 */
package org.bridato.zhx.widget.recyclerview.itemdecoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.collection.ArraySet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Created only through Builder.build(). Scalar settings are copied at construction, but the
 * hidden-type set is the Builder's own ArraySet, so types added to that Builder later still apply
 * here.
 */
class GridGoodsListDividerItemDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {

    private val builder:Builder = builder

    /**
     * When true, onDraw paints nothing while getItemOffsets still reserves the gaps.
     */
    private val isSpace: Boolean = builder.isSpace
    /**
     * One drawable instance is reused for every gap, so its bounds must be set right before each
     * draw call.
     */
    private val divider: Drawable = builder.divider
    private val dividerSize: Int = builder.dividerSize
    private val isIncludeEdge: Boolean = builder.isIncludeEdge
    /**
     * View types whose full-span items get no divider after them along the scroll direction
     * (bottom in vertical grids, right in horizontal ones).
     */
    private val hideDividerItemTypeSet = builder.hideDividerItemTypeSet

    /**
     * A ColorDrawable reports no intrinsic size (-1), so the configured dividerSize is used for
     * it; any other drawable supplies its own width and dividerSize is ignored.
     */
    private fun calculateHorizontalDividerSize(): Int {
        return if (divider is ColorDrawable) dividerSize else divider.intrinsicWidth
    }

    /**
     * Same rule, using the intrinsic height for drawables that are not colors.
     */
    private fun calculateVerticalDividerSize(): Int {
        return if (divider is ColorDrawable)  dividerSize else divider.intrinsicHeight
    }

    /**
     * With no adapter the type falls back to 0, so a hidden set containing 0 matches in that case.
     */
    private fun isHideItemType(itemPosition: Int, parent: RecyclerView): Boolean {
        val itemType = itemType(parent, itemPosition)
        return hideDividerItemTypeSet.contains(itemType)
    }

    /**
     * True when the item sits in the final row (vertical grid) or column (horizontal grid); only
     * the last item or items within spanCount of the end can qualify.
     */
    private fun isInLastRowOrColumn(itemPosition: Int, itemCount: Int, spanCount: Int, layoutManager: GridLayoutManager): Boolean {
        return when {
            itemPosition == itemCount - 1 -> {
                true
            }
            itemCount - 1 - itemPosition < spanCount -> {
                //最后一行(列)之前那一行(列)的最后一个item位置，找不到时为-1
                var previousRowEnd = -1
                // Starts at itemCount - 2 because the last item is handled above, and covers
                // spanCount positions looking for the nearest item whose span index plus span size
                // reaches spanCount, i.e. one that ends a row.
                for (i in itemCount - 2 downTo itemCount - 1 - spanCount) {
                    if (spanIndex(layoutManager, i) + spanSize(layoutManager, i) == spanCount) {
                        previousRowEnd = i
                        break
                    }
                }
                // Everything after that row end is the last line; with none found, -1 makes the
                // item last. With spanCount 3 and seven single-span items, item 5 finds itself as
                // a row end, 5 > 5 is false, so it is not last.
                return itemPosition > previousRowEnd
            }
            else -> {
                false
            }
        }
    }

    /**
     * Removing first means repeated calls leave this decoration registered only once.
     */
    fun addTo(recyclerView: RecyclerView) {
        removeFrom(recyclerView)
        recyclerView.addItemDecoration(this)
    }

    /**
     * Without an adapter the count is 0, which makes getItemOffsets and onDraw return early.
     */
    private fun itemCount(parent: RecyclerView): Int = parent.adapter?.itemCount ?: 0

    private fun itemType(parent: RecyclerView, itemPosition: Int): Int = parent.adapter?.getItemViewType(itemPosition) ?: 0

    /**
     * Span index and size come from the layout manager's SpanSizeLookup, so wider or full-width
     * items set up there change every offset computed below.
     */
    private fun spanIndex(layoutManager: GridLayoutManager, itemPosition: Int): Int =
        layoutManager.spanSizeLookup.getSpanIndex(itemPosition, layoutManager.spanCount)

    private fun spanSize(layoutManager: GridLayoutManager, itemPosition: Int): Int =
        layoutManager.spanSizeLookup.getSpanSize(itemPosition)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val itemCount = itemCount(parent)
        if (itemCount == 0) {
            return
        }
        // Views without a current adapter position get no offsets.
        val itemPosition = parent.getChildAdapterPosition(view)
        if (itemPosition == RecyclerView.NO_POSITION) {
            return
        }

        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            val spanIndex = spanIndex(layoutManager, itemPosition)
            val spanSize = spanSize(layoutManager, itemPosition)
            var verticalDividerSpace: Int = calculateVerticalDividerSize()
            var horizontalDividerSpace: Int = calculateHorizontalDividerSize()

            if (layoutManager.orientation == RecyclerView.VERTICAL) {
                // Rounding down to a multiple of spanCount keeps the division per span exact; a
                // width of 10 with 3 spans becomes 9.
                if (horizontalDividerSpace % spanCount != 0) {
                    horizontalDividerSpace = horizontalDividerSpace / spanCount * spanCount
                }

                // space is one item's left plus right offset. Full-span items get one divider on
                // each side with an edge and none without; other items get (spanCount + 1) /
                // spanCount widths with an edge and (spanCount - 1) / spanCount without, i.e. 12
                // and 6 for width 9 over 3 spans.
                val space = if (spanSize == spanCount) {
                    if (isIncludeEdge) horizontalDividerSpace * 2 else 0
                } else {
                    val edge = if (isIncludeEdge) 1 else -1
                    (edge + spanCount) * horizontalDividerSpace / spanCount
                }
                if (isIncludeEdge) {
                    // left grows by one step per span index while right shrinks by it, so one
                    // column's right plus the next column's left always equals one divider: width
                    // 9 over 3 spans gives (left, right) pairs (9,3), (6,6), (3,9).
                    outRect.left = (spanIndex + 1) * horizontalDividerSpace - spanIndex * space
                    outRect.right = space - outRect.left
                    //所有都设置了left和bottom的偏移量,而且是头部间隔，所以第一个个item需要设置top的偏移量
                    outRect.top = if (spanIndex == itemPosition) verticalDividerSpace else 0
                    if (spanSize == spanCount && isHideItemType(itemPosition, parent)) {
                        //这里判断了是否不需要显示item type
                        outRect.bottom = 0
                    } else {
                        outRect.bottom = verticalDividerSpace
                    }
                } else {
                    // Without an edge the outer sides get nothing: width 9, 3 spans and space 6
                    // give pairs (0,6), (3,3), (6,0).
                    outRect.left = spanIndex * (horizontalDividerSpace - space)
                    outRect.right = space - outRect.left
                    //所有都设置了left和没有设置上下间距，所以不需要设置top的偏移量
                    outRect.top = 0
                    if (spanSize == spanCount && isHideItemType(itemPosition, parent)) {
                        //这里判断了是否不需要显示item type
                        outRect.bottom = 0
                    } else {
                        // With edges off the final row gets no bottom gap, so the grid ends flush.
                        val isLast = isInLastRowOrColumn(itemPosition, itemCount, spanCount, layoutManager)
                        outRect.bottom = if (isLast) 0 else verticalDividerSpace
                    }
                }
            } else {
                // Horizontal grids mirror the vertical case: top and bottom are split across
                // spans, and right is the gap along the scroll direction.
                if (verticalDividerSpace % spanCount != 0) {
                    verticalDividerSpace = verticalDividerSpace / spanCount * spanCount
                }
                val space = if (spanSize == spanCount) {
                    if (isIncludeEdge) verticalDividerSpace * 2 else 0
                } else {
                    val edge = if (isIncludeEdge) 1 else -1
                    (edge + spanCount) * verticalDividerSpace / spanCount
                }
                if (isIncludeEdge) {
                    outRect.top = (spanIndex + 1) * verticalDividerSpace - spanIndex * space
                    outRect.bottom = space - outRect.top
                    //所有都设置了 top和bottom的偏移量,而且水平间距，所以第一个item需要设置left的偏移量
                    outRect.left = if (spanIndex == itemPosition) horizontalDividerSpace else 0
                    if (spanSize == spanCount && isHideItemType(itemPosition, parent)) {
                        //这里判断了是否不需要显示item type
                        outRect.right = 0
                    } else {
                        outRect.right = horizontalDividerSpace
                    }
                } else {
                    outRect.top = spanIndex * (verticalDividerSpace - space)
                    outRect.bottom = space - outRect.top
                    //所有都设置了top和没有设置左右间距，所以第一个不需要设置left的偏移量
                    outRect.left = 0
                    if (spanSize == spanCount && isHideItemType(itemPosition, parent)) {
                        //这里判断了是否不需要显示item type
                        outRect.right = 0
                    } else {
                        val isLast = isInLastRowOrColumn(itemPosition, itemCount, spanCount, layoutManager)
                        outRect.right = if (isLast) 0 else horizontalDividerSpace
                    }
                }
            }
        }
    }


    /**
     * Paints into the gaps reserved by getItemOffsets, rounding sizes the same way so strips line
     * up with the offsets. Each visible child can get a strip below it (rectBottom) and one to its
     * right (rectEnd), plus the outer edge strips when edges are on.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val itemCount = itemCount(parent)
        if (isSpace || itemCount == 0) {
            return
        }

        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            var verticalDividerSpace: Int = calculateVerticalDividerSize()
            var horizontalDividerSpace: Int = calculateHorizontalDividerSize()
            val isVertical = layoutManager.orientation == RecyclerView.VERTICAL
            if (isVertical && horizontalDividerSpace % spanCount != 0) {
                horizontalDividerSpace = horizontalDividerSpace / spanCount * spanCount
            }
            if (!isVertical && verticalDividerSpace % spanCount != 0) {
                verticalDividerSpace = verticalDividerSpace / spanCount * spanCount
            }

            for (index in 0 until parent.childCount) {
                val child = parent.getChildAt(index)
                val position = parent.getChildAdapterPosition(child)
                // Hitting a child without an adapter position ends the whole pass, so the children
                // after it draw nothing in this frame.
                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                val spanIndex = spanIndex(layoutManager, position)
                val spanSize = spanSize(layoutManager, position)
                val params = child.layoutParams as RecyclerView.LayoutParams

                // In vertical grids with edges, first-span strips start one divider further left,
                // so the bottom strip also covers the left edge gutter.
                val leftMarginSpace = child.left - params.leftMargin - (if (isIncludeEdge && spanIndex == 0 && isVertical) horizontalDividerSpace else 0)
                val topMarginSpace = child.top - params.topMargin - (if (isIncludeEdge && spanIndex == 0 && !isVertical) verticalDividerSpace else 0)
                // Extra width on the right of the bottom strip: in vertical grids it is one
                // divider, except for the last span of a row when edges are off; horizontal grids
                // use bottomMarginSpaceNormal, which is zero only for the final column when edges
                // are off.
                val rightMarginSpaceNormal = if (isIncludeEdge || spanIndex + spanSize != spanCount) horizontalDividerSpace else 0
                val bottomMarginSpaceNormal = if (isIncludeEdge || !isInLastRowOrColumn(position, itemCount, spanCount, layoutManager)) horizontalDividerSpace else 0
                val rightMarginSpace = child.right + params.rightMargin + if (isVertical) rightMarginSpaceNormal else bottomMarginSpaceNormal
                val bottomMarginSpace = child.bottom + params.bottomMargin

                val rightMarginSpaceNew = child.right + params.rightMargin
                val bottomMarginSpaceNew = child.bottom + params.bottomMargin

                val rightMarginSpaceEndNormal = child.right + params.rightMargin + horizontalDividerSpace
                val bottomMarginSpaceEndNormal = child.bottom + params.bottomMargin + verticalDividerSpace

                // bottomIsLastNormal marks an item ending its line of spans with edges off;
                // rightIsLastNormal marks the final row or column with edges off; hideSpace marks
                // a full-span item of a hidden type.
                val bottomIsLastNormal = spanIndex + spanSize == spanCount && !isIncludeEdge
                val rightIsLastNormal = isInLastRowOrColumn(position, itemCount, spanCount, layoutManager) && !isIncludeEdge
                val hideSpace = spanSize == spanCount && isHideItemType(position, parent)
                //rectBottom
                if ((!hideSpace || !isVertical) && (!bottomIsLastNormal || isVertical) && (!rightIsLastNormal || !isVertical)) {
                    divider.setBounds(leftMarginSpace, bottomMarginSpace, rightMarginSpace, bottomMarginSpaceEndNormal)
                    divider.draw(c)
                }
                //rectEnd
                if ((!hideSpace || isVertical) && (!bottomIsLastNormal || !isVertical) && (!rightIsLastNormal || isVertical)) {
                    divider.setBounds(rightMarginSpaceNew, topMarginSpace, rightMarginSpaceEndNormal, bottomMarginSpaceNew)
                    divider.draw(c)
                }
                if (isVertical) {
                    //left edge
                    if (isIncludeEdge && spanIndex == 0) {
                        val left = child.left - params.leftMargin - horizontalDividerSpace
                        val right = child.left - params.leftMargin
                        val top = child.top - params.topMargin
                        val bottom = child.bottom + params.bottomMargin
                        divider.setBounds(left, top, right, bottom)
                        divider.draw(c)
                    }
                    //top edge
                    if (isIncludeEdge && spanIndex == position) {
                        val left = child.left - params.leftMargin - if (spanIndex == 0) horizontalDividerSpace else 0
                        val right = child.right + params.rightMargin + horizontalDividerSpace
                        val top = child.top - params.topMargin - verticalDividerSpace
                        val bottom = child.top - params.topMargin
                        divider.setBounds(left, top, right, bottom)
                        divider.draw(c)
                    }
                } else {
                    //top edge
                    if (isIncludeEdge && spanIndex == 0) {
                        val left = child.left - params.leftMargin - horizontalDividerSpace
                        val right = child.right + params.rightMargin + horizontalDividerSpace
                        val top = child.top - params.topMargin - verticalDividerSpace
                        val bottom = top + verticalDividerSpace
                        divider.setBounds(left, top, right, bottom)
                        divider.draw(c)
                    }
                    //left edge
                    if (isIncludeEdge && spanIndex == position) {
                        val left = child.left - params.leftMargin - horizontalDividerSpace
                        val right = child.left - params.leftMargin
                        val top = child.top - params.topMargin
                        val bottom = child.bottom + params.bottomMargin + verticalDividerSpace
                        divider.setBounds(left, top, right, bottom)
                        divider.draw(c)
                    }
                }
            }
        }
    }

    fun removeFrom(recyclerView: RecyclerView) {
        recyclerView.removeItemDecoration(this)
    }


    /**
     * Each setter returns this Builder for chaining, and later calls overwrite earlier ones, so
     * color() and drawable() replace each other.
     */
    class Builder {
        internal var dividerSize = 0
        internal var isIncludeEdge: Boolean = false
        internal var isSpace:Boolean = false
        /**
         * Defaults are a transparent color drawable and size 0, so without dividerSize every gap
         * is zero.
         */
        internal var divider:Drawable = ColorDrawable(Color.TRANSPARENT)

        /**
         * An ArraySet, so a type passed more than once is stored once.
         */
        internal val hideDividerItemTypeSet = ArraySet<Int>(1)

        fun drawable(drawable: Drawable): Builder {
            this@Builder.divider = drawable
            return this
        }

        fun color(@ColorInt color: Int): Builder {
            divider = ColorDrawable(color)
            return this
        }

        fun asSpace(): Builder {
            this@Builder.isSpace = true
            return this
        }

        /**
         * Types are compared with the adapter's getItemViewType and only affect items spanning the
         * full row or column.
         */
        fun hideDividerForItemType(vararg itemTypes: Int): Builder {
            if (itemTypes.isNotEmpty()) {
                for (itemType in itemTypes) {
                    hideDividerItemTypeSet.add(itemType)
                }
            }

            return this
        }

        /**
         * Size in pixels, used only while the divider is a ColorDrawable.
         */
        fun dividerSize(@Px size: Int): Builder {
            this.dividerSize = size
            return this
        }

        /**
         * Adds outer gaps on the grid's edges and keeps gaps after the last row and the last span.
         */
        fun includeEdge(): Builder {
            isIncludeEdge = true
            return this
        }

        fun build(): GridGoodsListDividerItemDecoration {
            return GridGoodsListDividerItemDecoration(this)
        }

    }
}
