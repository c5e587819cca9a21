/*
 * Gives grid items horizontal spacing based on a fixed column count. Every item gets spaceSize on
 * its left. Items whose position ends a row also get it on their right. Size and column count are
 * copied from the Builder at construction.
 */
package org.bridato.zhx.widget.recyclerview.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.extentions.dpToPx

/**
 * RecyclerView网格间距
 */
class PointGridSpaceItemDecoration(builder: Builder) : RecyclerView.ItemDecoration() {


    val spaceSize = builder.spaceSize
    val colNum = builder.colNum

    /**
     * 设置item边框的大小(每条分割线的大小)
     */
    /**
     * 是否在最后一列
     */
    private fun isLastColumn(parent: RecyclerView, position: Int, colNum: Int, itemCount: Int): Boolean =
        colNum > 0 && (position + 1) % colNum == 0

    /**
     * With colNum 3, positions 2, 5 and 8 are last in their row and get space on both sides. A
     * colNum of 0 never matches, so every item gets left space only. The !! throws if no adapter
     * is set.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount

        val spaceSize = this.spaceSize.dpToPx()


        if (isLastColumn(parent, childAdapterPosition, colNum, itemCount!!)) {
            outRect.set(spaceSize, 0, spaceSize, 0)
        } else {
            outRect.set(spaceSize, 0, 0, 0)
        }

    }

    companion object {
        // 默认间距大小
        @JvmField
        var DEFAULT_HEIGHT = 10
    }


    /**
     * 建造者模式
     */
    @Suppress("UNUSED")
    class Builder(val recyclerView: RecyclerView) {

        /**
         * This copies DEFAULT_HEIGHT when the Builder is created.
         */
        var spaceSize = DEFAULT_HEIGHT

        var colNum: Int = 0


        /**
         * 边框高度
         */
        fun setSpaceSize(spaceSize: Int): Builder {
            this.spaceSize = spaceSize
            return this
        }

        /**
         * 列数
         */
        fun setColNum(colNum: Int): Builder {
            this.colNum = colNum
            return this
        }


        /**
         * 建造者模式创建
         */
        fun build(): PointGridSpaceItemDecoration {
            return PointGridSpaceItemDecoration(this)
        }
    }
}
