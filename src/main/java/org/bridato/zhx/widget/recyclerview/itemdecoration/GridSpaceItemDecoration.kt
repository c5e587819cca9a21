/*
 * Adds a fixed gap in dp after grid items: each item gets a right offset, and every item outside
 * the last row also gets a bottom offset. Constructing it widens the RecyclerView's left padding
 * by the same gap, so the first column also has space on its left.
 */
package org.bridato.zhx.widget.recyclerview.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.extentions.dpToPx

/**
 * 尺寸间距
 */
class GridSpaceItemDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {

    companion object {
        /**
         * Mutable default read by each new Builder; changing it affects only Builders created
         * afterwards.
         */
        @JvmField
        var DEFAULT_HEIGHT = 5
    }

    private val spaceSize: Int
    private val colNum: Int

    class Builder(val recyclerView: RecyclerView) {
        var spaceSize = DEFAULT_HEIGHT
        var colNum = 2

        fun setSpaceSize(spaceSize: Int): Builder {
            this.spaceSize = spaceSize
            return this
        }

        fun setColNum(colNum: Int): Builder {
            this.colNum = colNum
            return this
        }

        fun build(): GridSpaceItemDecoration {
            return GridSpaceItemDecoration(this)
        }
    }

    /**
     * Padding is added on every construction, so building twice for one RecyclerView stacks the
     * left padding.
     */
    init {
        this.spaceSize = builder.spaceSize
        this.colNum = builder.colNum
        //做一次左边的内边距设置
        builder.recyclerView.apply {
            setPadding(paddingLeft + spaceSize.dpToPx(context), paddingTop, paddingRight, paddingBottom)
        }
    }

    /**
     * 是否在最后一行：最后 itemCount % colNum 个（整除时为最后 colNum 个）
     */
    private fun isLastRow(parent: RecyclerView, position: Int, colNum: Int, itemCount: Int): Boolean {
        // With 7 items in 2 columns, lastRowCount is 1, so only position 6 is in the last row.
        val lastRowCount = if (itemCount % colNum == 0) colNum else itemCount % colNum
        return position >= itemCount - lastRowCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val childPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount

        val size = spaceSize.dpToPx(parent.context)

        // The last row gets only the right gap, so the list ends without trailing bottom space.
        val isLastRow = isLastRow(parent, childPosition, colNum, itemCount!!)
        if (isLastRow) {
            outRect.set(0, 0, size, 0)
        } else {
            outRect.set(0, 0, size, size)
        }


    }

}
