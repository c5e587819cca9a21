/*
 * Extends ListView to act as one wheel of a two-list picker: when scrolling stops it snaps rows to
 * whole item heights and reports the row just below the first visible one as the selection, and
 * while scrolling it scales each row by its distance from that row's centre. Item height is shared
 * with the owning CcbScrollSelector through the selector field: reset measures the first child on
 * a window focus change and passes that height to the selector, and the selector calls
 * resetItemHeight back once it accepts a larger height. Taps scroll the tapped row into the
 * selection slot.
 */
package com.symetor.framework.ui.component.scrollselector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 自定义滚动条
 */
@SuppressLint("ClickableViewAccessibility")
public class CcbScrollSelectListView extends ListView {

    /**
     * -1 means nothing has been reported yet; the owning selector sets it back to -1 so the next
     * idle scroll reports again even when the position is the same.
     */
    public volatile int curPosition = -1;
    public OnSelectionChangeListener selectionChangeListener;
    /**
     * Overwritten by each onScroll call; onScrollStateChanged uses its own local of the same name.
     */
    public float centerY = 0f;
    public float currentItemHeight = 0f;
    public CcbScrollSelector selector;

    public OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Snapping and selection reporting happen only once scrolling settles.
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                return;
            }

            int firstVisiblePosition = getFirstVisiblePosition();

            if (getChildCount() == 0) {
                return;
            }

            View first = getChildAt(0);
            if (first != null) {
                float itemBottom = first.getBottom();
                float centerY = selector.getItemHeight() / 2;
                // A first row whose bottom is above half an item height is more than half hidden,
                // so the snap moves on to the next row; with item height 100, a bottom of 40
                // selects the next position.
                if (itemBottom < centerY) {
                    firstVisiblePosition += 1;
                    final int nextPosition = firstVisiblePosition;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollToPositionFromTop(nextPosition, 0);
                        }
                    });
                }
            }

            final int finalFirstVisiblePosition = firstVisiblePosition;
            // The selection slot is the second visible row, one below the first visible position.
            int nowPosition = firstVisiblePosition + 1;

            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(finalFirstVisiblePosition);
                }
            });

            if (selectionChangeListener == null) {
                return;
            }

            // Listeners hear only of changes; the object comes from the adapter at that position.
            if (nowPosition != curPosition) {
                curPosition = nowPosition;
                selectionChangeListener.onSelectionChange(curPosition, getAdapter().getItem(curPosition));
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (selector == null) {
                return;
            }

            // 1.5 item heights from the list top is the centre of the second row; with item height
            // 100 that is 150.
            centerY = 3 * (selector.getItemHeight()) / 2;

            if (centerY <= 0) {
                return;
            }

            for (int i = 0; i < visibleItemCount; i++) {
                View root = getChildAt(i);

                float itemY = root.getBottom() - root.getHeight() / 2;
                float distance = Math.abs(centerY - itemY);

                // With centreY 150, a row centred at 150 keeps scale 1, and one centred at 50 gets
                // 1 - 100/150 ≈ 0.33, which the floor below raises to 0.85.
                float scale = 1 - (distance / centerY);
                // 最小缩放为 0.85

                if (scale < 0.85) {
                    scale = 0.85f;
                }

                root.setScaleX(scale);
                root.setScaleY(scale);

                // The row tagged "last" is sized to the list height minus two item heights (500 -
                // 200 = 300 for a 500px list and 100px items); every other row gets exactly one
                // item height. Comparing first avoids a layout request on each scroll frame.
                if ("last".equals(root.getTag())) {
                    ViewGroup.LayoutParams lp = root.getLayoutParams();
                    int h = getHeight() - (int) selector.getItemHeight() * 2;
                    if (lp.height != h) {
                        lp.height = h;
                        root.setLayoutParams(lp);
                    }
                } else {
                    ViewGroup.LayoutParams lp = root.getLayoutParams();
                    int h = (int) selector.getItemHeight();
                    if (lp.height != h) {
                        lp.height = h;
                        root.setLayoutParams(lp);
                    }
                }
            }
        }
    };

    public CcbScrollSelectListView(Context context) {
        super(context);
        init(context);
    }

    public CcbScrollSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CcbScrollSelectListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOnScrollListener(scrollListener);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Rows that are fully transparent ignore taps.
                if (view.getAlpha() == 0) {
                    return;
                }

                post(new Runnable() {
                    @Override
                    public void run() {

                        // Scrolling position - 1 to the top puts the tapped row in the second,
                        // selected slot; taps below move in 300 ms, taps above in 700 ms, and
                        // tapping the current row does nothing.
                        if (position > curPosition) {
                            smoothScrollToPositionFromTop(position - 1, -5, 300);
                        } else if (position < curPosition) {
                            smoothScrollToPositionFromTop(position - 1, 0, 700);
                        }
                    }
                });
            }
        });
    }

    public void setSelector(CcbScrollSelector selector) {
        this.selector = selector;
    }

    public void setSelectionChangeListener(OnSelectionChangeListener selectionChangeListener) {
        this.selectionChangeListener = selectionChangeListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        reset();
    }

    /**
     * Measures the first child once children exist and hands the height to the selector, which
     * accepts at most two such calls per bind.
     */
    private void reset() {
        if (getChildCount() > 0) {
            currentItemHeight = getChildAt(0).getHeight();
            selector.setItemHeight(currentItemHeight);
        }
    }

    /**
     * 设置 item 高度调整后，重置 item 高度
     */
    public void resetItemHeight() {
        // Does nothing when the height is unchanged; otherwise each child gets the new height and
        // is scaled by new/old, for example 100 / 80 = 1.25. currentItemHeight is left as it was
        // until the next reset.
        float newItemHeight = this.selector.getItemHeight();

        if (currentItemHeight == newItemHeight) {
            return;
        }

        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View root = getChildAt(i);
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            lp.height = (int) newItemHeight;
            root.setLayoutParams(lp);

            float scale = newItemHeight / this.currentItemHeight;
            if (scale < 0){
                scale = 0;
            }
            root.setScaleX(scale);
            root.setScaleY(scale);
        }
    }

    public interface OnSelectionChangeListener {
        void onSelectionChange(int position, Object object);
    }

}
