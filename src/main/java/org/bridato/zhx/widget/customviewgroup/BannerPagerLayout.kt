package org.bridato.zhx.widget.customviewgroup

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 轮播图：setViews 给出每页的 View；自动播放时每隔 setAutoPlayDuration 毫秒翻到下一页，最后一页后回到第一页
 */
class BannerPagerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnBannerItemClickListener {
        fun onItemClick(position: Int)
    }

    private val mViews = mutableListOf<View>()
    private var mListener: OnBannerItemClickListener? = null
    private var mAutoPlay = false
    private var mPlaying = false
    private var mTouchScroll = false
    private var mDurationMillis = 3000L

    @SuppressLint("ClickableViewAccessibility")
    private val mViewPager = object : ViewPager(context) {
        // With touch scrolling off, the pager neither intercepts nor handles touches. Swipes do
        // nothing, but touches still reach the page views, so clicks work.
        override fun onInterceptTouchEvent(ev: MotionEvent?) = mTouchScroll && super.onInterceptTouchEvent(ev)

        override fun onTouchEvent(ev: MotionEvent?) = mTouchScroll && super.onTouchEvent(ev)
    }

    /**
     * Moves one page and wraps from the last page to the first (with 3 pages, 2 becomes 0), then
     * posts itself again. A single page never moves.
     */
    private val mNextPage = Runnable {
        if (mViews.size > 1) {
            mViewPager.currentItem = (mViewPager.currentItem + 1) % mViews.size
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
                // The listener captures this position, which is the page's index in mViews.
                view.setOnClickListener { mListener?.onItemClick(position) }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            // POSITION_NONE makes the pager drop and rebuild every page after
            // notifyDataSetChanged, so views from an earlier setViews are removed.
            override fun getItemPosition(obj: Any) = POSITION_NONE
        }
    }

    val currentItem: Int
        get() = mViewPager.currentItem

    fun setViews(count: Int, createView: (Int) -> View) {
        mViews.clear()
        for (i in 0 until count) {
            mViews.add(createView(i))
        }
        mViewPager.adapter?.notifyDataSetChanged()
        mViewPager.currentItem = 0
    }

    fun setOnBannerItemClickListener(listener: OnBannerItemClickListener) {
        mListener = listener
    }

    fun setAutoPlayDuration(durationMillis: Int) {
        // Zero or negative values are ignored and the previous duration stays (3000 ms unless
        // changed).
        if (durationMillis > 0) mDurationMillis = durationMillis.toLong()
    }

    fun setAutoPlay(autoPlay: Boolean) {
        mAutoPlay = autoPlay
    }

    fun enableTouchScroll(enable: Boolean) {
        mTouchScroll = enable
    }

    fun startAutoPlay() {
        // Playback starts only if setAutoPlay(true) came first; otherwise this only cancels a
        // pending step.
        mPlaying = mAutoPlay
        schedule()
    }

    fun stopAutoPlay() {
        mPlaying = false
        removeCallbacks(mNextPage)
    }

    private fun schedule() {
        // Removing first keeps at most one step pending, so repeated starts don't speed up paging.
        removeCallbacks(mNextPage)
        if (mPlaying && mViews.size > 1) {
            postDelayed(mNextPage, mDurationMillis)
        }
    }

    override fun onDetachedFromWindow() {
        // Pending steps are dropped but mPlaying is kept; paging resumes only after startAutoPlay.
        removeCallbacks(mNextPage)
        super.onDetachedFromWindow()
    }
}
