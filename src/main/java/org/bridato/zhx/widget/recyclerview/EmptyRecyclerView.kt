/*
 * A RecyclerView that trades visibility with a separate placeholder view and can cap its own
 * height. Setting an adapter moves a data observer from the old adapter to the new one. Each full
 * change, insert or removal the observer sees re-runs the visibility check.
 */
package org.bridato.zhx.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyRecyclerView : RecyclerView {
    var emptyView: View? = null
    var mMaxHeight: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Shows the placeholder and hides the list when there is no adapter or it has zero items, and
     * does the reverse otherwise. If emptyView is null nothing changes, including the list's own
     * visibility.
     */
    private fun isShowEmptyView() {
        emptyView?.run {
            visibility = if (adapter == null || adapter?.itemCount == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            this@EmptyRecyclerView.visibility = if (adapter != null && adapter?.itemCount != 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Routes through the setAdapter override, so the observer is unregistered from the old
        // adapter and the placeholder is shown.
        adapter = null
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // A positive mMaxHeight replaces the parent's height spec with AT_MOST that value. For
        // example, 600 lets the list shrink to its content but never exceed 600 px. A value of 0
        // or less keeps the given spec.
        val realHeight = if (mMaxHeight > 0) {
            View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST)
        } else {
            heightSpec
        }
        super.onMeasure(widthSpec, realHeight)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        val oldAdapter = getAdapter()
        oldAdapter?.unregisterAdapterDataObserver(mObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(mObserver)
        isShowEmptyView()
    }


    /**
     * Moves and in-place item changes are not overridden, since they leave the item count
     * unchanged.
     */
    private val mObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            isShowEmptyView()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            isShowEmptyView()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            isShowEmptyView()
        }
    }
}
