package org.bridato.zhx.widget.stickyheader.stickyView

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.bridato.zhx.adapter.JourneyAdapter

/**
 * 吸顶分组头：把列表第一项所属分组的头画在列表顶部，下一个分组头到达时把它顶上去
 */
class StickHeaderItemDecoration(private val adapter: JourneyAdapter) : RecyclerView.ItemDecoration() {

    //按布局缓存的分组头
    private val mHeaderHolders = HashMap<Int, RecyclerView.ViewHolder>()

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // An empty list draws nothing.
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION) return
        // The nearest header at or above the first visible item is pinned. With no header above
        // it, nothing is drawn.
        val headerPosition = (topPosition downTo 0).firstOrNull { adapter.isHeader(it) } ?: return
        val header = getHeaderView(parent, headerPosition)

        // 下一个分组头进入顶部区域时，当前分组头随之上移
        var offset = 0
        // Index 0 is skipped because it is the item just used. Only the first later header counts:
        // with header height 60 and its top at 40, the offset is -20.
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position > headerPosition && adapter.isHeader(position)) {
                if (child.top < header.height) offset = child.top - header.height
                break
            }
        }
        c.save()
        // Shifted by the left padding only; the pinned header ignores top padding.
        c.translate(parent.paddingLeft.toFloat(), offset.toFloat())
        header.draw(c)
        c.restore()
    }

    /**
     * 取得并绑定 position 处的分组头视图，按列表宽度测量和布局
     */
    private fun getHeaderView(parent: RecyclerView, position: Int): View {
        val viewType = adapter.getItemViewType(position)
        // One holder is cached per view type and rebound on every draw, so headers of the same
        // type share one view.
        val holder = mHeaderHolders.getOrPut(viewType) { adapter.createViewHolder(parent, viewType) }
        adapter.bindViewHolder(holder, position)
        val header = holder.itemView
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        // An unspecified height lets the header take its natural height.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        // A header without layout params is treated as full width and wrap-content height.
        val lp = header.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        header.measure(
            ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, lp.width),
            ViewGroup.getChildMeasureSpec(heightSpec, 0, lp.height)
        )
        // Laid out at the origin; its place on screen comes only from the canvas translation.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        return header
    }
}
