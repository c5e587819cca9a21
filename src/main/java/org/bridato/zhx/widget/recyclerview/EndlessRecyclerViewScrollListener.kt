/*
 * A scroll listener that asks for the next page once the last visible item comes within a
 * threshold of the end of the list. On each scroll it finds the last visible position for the
 * layout manager's type. A shrunken list resets paging, and a grown item count ends a pending
 * load. Only then may onLoadMore be called, after which the listener waits for the count to grow
 * again. resetState puts the paging fields back to their starting values.
 */
package org.bridato.zhx.widget.recyclerview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Desc:监听控件滚到底部,以便加载更多数据
 */
abstract class EndlessRecyclerViewScrollListener : RecyclerView.OnScrollListener {
    /**
     * 距底部剩余多少条时开始加载
     */
    private var visibleThreshold = 5

    /**
     * 当前页数
     */
    private var currentPage = 0

    /**
     * 开始页数
     */
    private var startingPageIndex = 0

    /**
     * 上次记录的总条目数
     */
    private var previousTotalItemCount = 0

    /**
     * 是否正在加载，避免重复触发onLoadMore
     */
    private var loading = true
    /**
     * 布局管理器
     */
    private var mLayoutManager: RecyclerView.LayoutManager

    constructor(layoutManager: GridLayoutManager) {
        this.mLayoutManager = layoutManager
        // Grid layouts multiply the default threshold of 5 by the span count, so 3 spans give 15
        // items.
        visibleThreshold *= layoutManager.spanCount
    }

    constructor(layoutManager: StaggeredGridLayoutManager) {
        this.mLayoutManager = layoutManager
        visibleThreshold *= layoutManager.spanCount
    }

    constructor(layoutManager: RecyclerView.LayoutManager) {
        this.mLayoutManager = layoutManager
    }

    /**
     * 获取最后一个可见条目的位置
     *
     * @param lastVisibleItemPositions 各列最后可见条目的位置
     * @return 其中最大的位置
     */
    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        // Starts from the first column's value and keeps the largest. An empty array returns 0.
        var maxSize = 0
        for (index in lastVisibleItemPositions.indices) {
            if (index == 0) {
                maxSize = lastVisibleItemPositions[index]
            } else if (lastVisibleItemPositions[index] > maxSize) {
                maxSize = lastVisibleItemPositions[index]
            }
        }
        return maxSize
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        var lastVisibleItemPosition = 0
        val totalItemCount = mLayoutManager.itemCount//当前条目总数

        // StaggeredGridLayoutManager is tested first, and GridLayoutManager before
        // LinearLayoutManager, which it extends. Any other manager leaves the position at 0.
        when (mLayoutManager) {
            is StaggeredGridLayoutManager -> {
                val staggeredGridLayoutManager = mLayoutManager as StaggeredGridLayoutManager
                val lastVisibleItemPositions =
                    staggeredGridLayoutManager.findLastVisibleItemPositions(null)
                lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions)
            }
            is GridLayoutManager -> {
                val gridLayoutManager = mLayoutManager as GridLayoutManager
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition()
            }
            is LinearLayoutManager -> {
                val linearLayoutManager = mLayoutManager as LinearLayoutManager
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
            }
        }
        // A smaller count resets the page and the baseline. Loading is forced back on only when
        // the list is empty, so the next nonzero count is treated as a finished load.
        if (totalItemCount < previousTotalItemCount) {//如果总条目数小于之前的条目数，则表示数据被清空了
            //重置页数
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }
        //如果正在加载，并且新的总条目数大于之前的总条目数，则表示加载结束
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            //存储新的总条目数
            previousTotalItemCount = totalItemCount
        }
        // Example with a threshold of 15: loading starts true, and a first scroll with 20 items
        // clears it and stores 20. If the last visible position is 6, then 6 + 15 > 20, so page 1
        // is requested. Loading then stays set until the count rises above 20.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, recyclerView)
            //更新加载状态为正在加载状态
            loading = true
        }
    }

    /**
     * 加载更多，具体业务方自己写
     *
     * @param page            当前页数
     * @param totalItemsCount 总条目数
     * @param view            view
     */
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)

    /**
     * 重置加载状态
     */
    fun resetState() {
        // With the page back at the start index, a zero baseline and loading set, the next nonzero
        // item count is taken as the end of a load.
        this.currentPage = this.startingPageIndex
        this.previousTotalItemCount = 0
        this.loading = true
    }
}
