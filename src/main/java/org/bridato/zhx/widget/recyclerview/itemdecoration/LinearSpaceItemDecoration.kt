/*
 * Adds blank space after every item of a linear RecyclerView except the last, without drawing
 * anything. The Builder's size and orientation are copied in init. getItemOffsets converts the
 * size with dpToPx on each call and puts it below the item, or to its right when the orientation
 * is not VERTICAL.
 */
package org.bridato.zhx.widget.recyclerview.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.extentions.dpToPx

/**
 * RecyclerView水平或垂直间距
 */
class LinearSpaceItemDecoration(builder: Builder) : RecyclerView.ItemDecoration() {
    /**
     * The default 10 is replaced in init, which runs after this initializer. The Builder itself
     * starts at 0.
     */
    var spaceSize = 10
        private set
    val orientation: Int

    /**
     * 设置item边框的大小(每条分割线的大小)
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount
        // With no adapter, every item, including the last, gets the space.
        if (itemCount != null && childAdapterPosition == itemCount - 1) {
            return
        }

        val spaceSize = this.spaceSize.dpToPx(parent.context)
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, spaceSize)
        } else {
            outRect.set(0, 0, spaceSize, 0)
        }
    }

    init {
        spaceSize = builder.spaceSize
        orientation = builder.orientation
    }

    /**
     * 建造者模式
     */
    class Builder {

        var spaceSize: Int = 0
        var orientation = RecyclerView.VERTICAL

        fun setSpaceSize(spaceSize: Int): Builder {
            this.spaceSize = spaceSize
            return this
        }

        fun setOrientation(orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        /**
         * 建造者模式创建
         */
        fun build(): LinearSpaceItemDecoration {
            return LinearSpaceItemDecoration(this)
        }
    }
}
