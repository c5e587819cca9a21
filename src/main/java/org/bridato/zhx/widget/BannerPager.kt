/*
 * A banner carousel that wraps a ViewPager whose adapter pages through mViews, the list built by
 * setViews. Auto-play is one Runnable posted on this view. schedule removes any pending post and
 * posts again only while auto-play is on and there are at least two pages, and each run moves
 * ahead one page and reschedules itself. setViews, setAutoPlay and setAutoPlayDuration all
 * reschedule, and detaching from the window removes the pending post.
 */
package org.bridato.zhx.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 轮播图：setViews 给出每页的 View，自动播放时每隔 duration 秒翻到下一页，最后一页后回到第一页
 */
class BannerPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnBannerItemClickListener {
        fun onItemClick(position: Int)
    }

    private val mViewPager = ViewPager(context)
    private val mViews = mutableListOf<View>()
    private var mListener: OnBannerItemClickListener? = null
    private var mAutoPlay = false
    private var mDurationMillis = 3000L

    val itemCount: Int
        get() = mViews.size

    private val mNextPage = Runnable {
        if (itemCount > 1) {
            // With 3 pages, item 2 becomes (2 + 1) % 3 = 0, back to the first page.
            mViewPager.currentItem = (mViewPager.currentItem + 1) % itemCount
        }
        schedule()
    }

    init {
        addView(mViewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mViewPager.adapter = object : PagerAdapter() {
            override fun getCount() = mViews.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = mViews[position]
                // Each listener captures its own position.
                view.setOnClickListener { mListener?.onItemClick(position) }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so setViews fully
            // replaces the old views.
            override fun getItemPosition(obj: Any) = POSITION_NONE
        }
    }

    fun setViews(count: Int, createView: (Int) -> View) {
        mViews.clear()
        for (i in 0 until count) {
            mViews.add(createView(i))
        }
        mViewPager.adapter?.notifyDataSetChanged()
        mViewPager.currentItem = 0
        schedule()
    }

    fun setOnBannerItemClickListener(listener: OnBannerItemClickListener) {
        mListener = listener
    }

    /**
     * duration 为翻页间隔（秒），不大于 0 时不改变
     */
    fun setAutoPlayDuration(duration: Int) {
        if (duration > 0) {
            // For example, 5 seconds becomes 5000 ms and takes effect at once through schedule.
            mDurationMillis = duration * 1000L
            schedule()
        }
    }

    fun setAutoPlay(autoPlay: Boolean) {
        mAutoPlay = autoPlay
        schedule()
    }

    private fun schedule() {
        removeCallbacks(mNextPage)
        if (mAutoPlay && itemCount > 1) {
            postDelayed(mNextPage, mDurationMillis)
        }
    }

    override fun onDetachedFromWindow() {
        // Ends the auto-play loop; reattaching doesn't restart it until a setter calls schedule
        // again.
        removeCallbacks(mNextPage)
        super.onDetachedFromWindow()
    }
}
