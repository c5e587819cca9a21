// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served; 2.x moved to
// another package): a frame around one content view. Pulling down while the content is at its top (or up
// while it is at its end) past a threshold starts a refresh (or a load) and calls the listener (autoRefresh's
// on the main looper's next turn);
// finishRefresh/finishLoadMore end it. Header children that implement RefreshInternal are told
// each state change.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mNoMoreData = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RefreshState mState = RefreshState.None;
    private final int mTouchSlop;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = true;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            notifyState(RefreshState.RefreshFinish);
            mNoMoreData = false;
            notifyState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            notifyState(RefreshState.LoadFinish);
            notifyState(RefreshState.None);
        }
        return this;
    }

    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        mNoMoreData = true;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) return false;
        notifyState(RefreshState.Refreshing);
        // as in the real layout, the listener hears of it once the header has come down, not within this call
        OnRefreshListener listener = mRefreshListener;
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onRefresh(this));
        return true;
    }

    private boolean autoLoadMore() {
        if (!mEnableLoadMore || mNoMoreData || mState != RefreshState.None) return false;
        notifyState(RefreshState.Loading);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** The layout params of the refresh layout's children (header, content, footer). */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    private void notifyState(RefreshState newState) {
        RefreshState old = mState;
        mState = newState;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshInternal) ((RefreshInternal) child).onStateChanged(this, old, newState);
        }
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!(getChildAt(i) instanceof RefreshInternal)) return getChildAt(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && (content == null || !content.canScrollVertically(-1))) return true;
                if (-dy > mTouchSlop && mEnableLoadMore && (content == null || !content.canScrollVertically(1))) return true;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                int threshold = mTouchSlop * 4;
                if (dy > threshold) autoRefresh();
                else if (-dy > threshold) autoLoadMore();
                return true;
            default:
                return true;
        }
    }
}
