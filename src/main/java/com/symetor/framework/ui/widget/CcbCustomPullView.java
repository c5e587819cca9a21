/*
 * Vertical LinearLayout that wraps one AdapterView or ScrollView between an inflated header and
 * footer, and turns drags at the content's edges into pull-down refresh and pull-up load-more.
 * Both gestures are driven by one value, the header's top margin: it is minus the header height
 * when hidden, 0 when the header is fully open, and at or below minus header-plus-footer height
 * when the footer is fully shown. onInterceptTouchEvent takes the gesture only when
 * isRefreshViewScroll finds the content at its top or bottom edge. onTouchEvent then moves the
 * margin during the drag and, on release, snaps back, partly opens the header, or starts a refresh
 * through the listeners. Callers must end each refresh with onHeaderRefreshComplete or
 * onFooterRefreshComplete, because interception stays off while a state is REFRESHING.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.symetor.cloudauthentication.R;

public class CcbCustomPullView extends LinearLayout {

    // 下拉
    public static final int PULL_DOWN_STATE = 1;
    // 上拉
    public static final int PULL_UP_STATE = 0;

    // HEADER和FOOTER的状态
    public static final int PULL_TO_REFRESH = 2;
    public static final int RELEASE_TO_REFRESH = 3;
    public static final int REFRESHING = 4;

    // 下拉刷新回调接口
    public OnHeaderRefreshListener mOnHeaderRefreshListener;
    // 上拉加载更多回调接口
    public OnFooterRefreshListener mOnFooterRefreshListener;
    // 布局文件解析对象
    public LayoutInflater mInflater;
    // HEADER和FOOTER View
    public View mHeaderView, mFooterView;
    // 容器AdapterView类型的的实例对象
    public AdapterView<?> mAdapterView;
    public ScrollView mScrollView;

    // 最后运动监听的位置
    public int mLastMotionY;
    // 下拉状态
    public int mPullState;
    public LinearLayout footerlayout;
    /**
     * Laid-out height of secondHeaderLayout, recorded by initmheaderLayout2Height; onTouchEvent
     * uses it as the threshold for a partial header open on release.
     */
    public int headerLayout2Height;
    /**
     * Set when a release fully opens the header while firstHeaderLayout has children; the next
     * pull-down release then starts the header refresh and clears it.
     */
    public boolean initHeader;
    public LinearLayout firstHeaderLayout;
    public LinearLayout secondHeaderLayout;
    /**
     * Only REFRESHING is read from these: while either one holds it, isRefreshViewScroll stops
     * intercepting. Like mPullState, they start at 0, and for mPullState that equals PULL_UP_STATE
     * until the first intercept sets it.
     */
    public int mHeaderState, mFooterState;

    public CcbCustomPullView(Context context) {
        super(context);
        init();
    }

    public CcbCustomPullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The header becomes child 0 here, before any XML children are added; the footer is appended
     * later in onFinishInflate, so the XML content ends up between them.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(getContext());
        addHeaderView();
    }

    /**
     * A new child changes the header's height, so initmHeaderHeight re-reads that height after the
     * next layout and re-hides the header by it.
     */
    public void addViewToHeaderFirstLayout(View view) {

        firstHeaderLayout.addView(view);
        initmHeaderHeight();
    }

    public void addViewToHeaderFirstLayout(View view, int index) {

        firstHeaderLayout.addView(view, index);
        initmHeaderHeight();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * This also records secondHeaderLayout's height. While the second layout is empty, every
     * pull-down release just snaps the header shut.
     */
    public void addViewToHeaderSecondLayout(View view) {

        secondHeaderLayout.addView(view);
        initmHeaderHeight();
        initmheaderLayout2Height();

    }

    public void addViewToHeaderSecondLayout(View view, int index) {

        secondHeaderLayout.addView(view, index);
        initmHeaderHeight();
        initmheaderLayout2Height();

    }

    /**
     * The view is measured before it is added so that its natural height can be added to
     * mFooterViewHeight; for example, a 100 px footer plus a 60 px row gives 160, which raises the
     * pull-up distance needed to reach footerRefreshing.
     */
    public void addViewToFooterLayout(View view) {

        measureView(view);
        footerlayout.addView(view);
        refreshLayoutParams(view);

    }

    /**
     * The footer's existing LayoutParams object is changed in place to the accumulated height.
     */
    private void refreshLayoutParams(View view) {
        LayoutParams lp2 = (LayoutParams) mFooterView.getLayoutParams();
        measureView(footerlayout);
        mFooterViewHeight = mFooterViewHeight + view.getMeasuredHeight();
        lp2.height = mFooterViewHeight;

    }

    public void addViewToFooterLayout(View view, int index) {

        measureView(view);
        footerlayout.addView(view, index);
        refreshLayoutParams(view);

    }

    /**
     * One-shot listener: it removes itself on the first global layout, so each call reads the
     * height once, and it then pushes the header up by its full laid-out height.
     */
    private void initmHeaderHeight() {

        ViewTreeObserver vto = mHeaderView.getViewTreeObserver(); //头部

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //给头部添加监听事件
            public void onGlobalLayout() {
                mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeaderViewHeight = mHeaderView.getHeight();
                setHeaderTopMargin(-mHeaderView.getHeight());
            }

        });

    }


    private void initmFooterHeight() {

        ViewTreeObserver vto = mHeaderView.getViewTreeObserver(); //头部

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //给头部添加监听事件
            public void onGlobalLayout() {
                mFooterView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mFooterViewHeight = mFooterView.getHeight();
                setHeaderTopMargin(-mFooterView.getHeight());
            }

        });

    }

    /**
     * Reads secondHeaderLayout's laid-out height once, then re-hides the whole header by its
     * current height.
     */
    private void initmheaderLayout2Height() {

        ViewTreeObserver vto = secondHeaderLayout.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //给头部第二个布局添加监听事件
            public void onGlobalLayout() {
                secondHeaderLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headerLayout2Height = secondHeaderLayout.getHeight();
                setHeaderTopMargin(-mHeaderView.getHeight());
            }

        });

    }

    public int mHeaderViewHeight;
    public int mFooterViewHeight;

    /**
     * The measured height serves as mHeaderViewHeight until a layout listener replaces it with the
     * laid-out height.
     */
    private void addHeaderView() {
        // 添加头部"下拉刷新"的View
        mHeaderView = mInflater.inflate(R.layout.ccb_pullview_header, this, false);
        firstHeaderLayout = (LinearLayout) mHeaderView.findViewById(R.id.header_layout);
        secondHeaderLayout = (LinearLayout) mHeaderView.findViewById(R.id.header_layout2);
        measureView(mHeaderView);

        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.topMargin = -mHeaderView.getHeight();
        addView(mHeaderView, lp);
    }

    public boolean canPullDown = true;
    public boolean canPullUp = true;

    /**
     * These flags gate only the margin movement during ACTION_MOVE; interception and the release
     * handling in onTouchEvent still run.
     */
    public void setPullMode(boolean pullDown, boolean pullUp) {
        canPullDown = pullDown;
        canPullUp = pullUp;
    }

    /**
     * Inflating against this view with attachToRoot false gives the footer the LinearLayout params
     * that are cast below. Its height is pinned to the measured height, so mFooterViewHeight
     * matches what is shown.
     */
    private void addFooterView() {
        // 添加底部"上拉加载更多"的View
        mFooterView = mInflater.inflate(R.layout.ccb_pullview_footer, this, false);
        footerlayout = (LinearLayout) mFooterView.findViewById(R.id.footerlayout);
        measureView(mFooterView);

        mFooterViewHeight = mFooterView.getMeasuredHeight();

        new LayoutParams(LayoutParams.MATCH_PARENT, 300);
        LayoutParams lp2 = (LayoutParams) mFooterView.getLayoutParams();
        lp2.height = mFooterViewHeight;
        mFooterView.setLayoutParams(lp2);
        addView(mFooterView);
    }

    /**
     * At this point the XML children exist, so the footer lands after them as the last child, and
     * the content check below can count header, content and footer.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 布局初始化完成后添加底部上拉加载更多的View
        addFooterView();
        // 初始化AdapterView
        initContentAdapterView();
    }

    /**
     * 获取容器内的AdapterView的实例, 并判断是否合理
     */
    private void initContentAdapterView() {
        // The count includes the header and footer, so fewer than 3 means there is no content
        // child. The loop skips the last child (the footer), and if it finds several AdapterViews
        // or ScrollViews, the last one found is kept.
        int count = getChildCount();
        if (count < 3) {
            throw new IllegalArgumentException("This layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        for (int i = 0; i < count - 1; ++i) {
            View view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                mAdapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                mScrollView = (ScrollView) view;
            }

        }

        if (mAdapterView == null && mScrollView == null) {
            throw new IllegalArgumentException(
                    "must contain a AdapterView or ScrollView in this layout!");
        }


    }

    /**
     * Measures a view without a real parent constraint. Width comes from getChildMeasureSpec
     * against an unspecified zero-size spec. Height is EXACTLY when the params give a positive
     * pixel height; otherwise it is UNSPECIFIED, so the view reports its full content height. A
     * view without params is treated as MATCH_PARENT by WRAP_CONTENT.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Raw screen Y is used, so the deltas stay consistent while the header margin shifts this
        // view's content under the finger.
        int y = (int) e.getRawY();
        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // 首先拦截down事件,记录y坐标
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY > 0 是向下运动,< 0是向上运动
                int deltaY = y - mLastMotionY;
                // Returning true hands the rest of the gesture to onTouchEvent;
                // isRefreshViewScroll has also set mPullState by then.
                if (isRefreshViewScroll(deltaY)) {
                    return true;
                }

                break;

        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // onInterceptTouchEvent已经记录

                break;
            case MotionEvent.ACTION_MOVE:

                // mLastMotionY is reset after every move, so deltaY is the step since the previous
                // event, not since the down event.
                int deltaY = y - mLastMotionY;


                if (mPullState == PULL_DOWN_STATE) {// 执行下拉

                    if (canPullDown) {
                        headerPrepareToRefresh(deltaY);

                    }


                } else if (mPullState == PULL_UP_STATE) {// 执行上拉

                    if (canPullUp) {
                        footerPrepareToRefresh(deltaY);
                    }
                }
                mLastMotionY = y;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {

                    // Pull-down release is decided in order: an empty second layout, a pending
                    // second release, a full open, then a partial open or a close.
                    if (secondHeaderLayout.getChildCount() <= 0) {
                        setHeaderTopMargin(-mHeaderViewHeight);
                        return true;
                    }

                    // Second release after a full open with a populated first layout:
                    // headerRefreshing then leaves the header at margin 0.
                    if (initHeader) {

                        setHeaderTopMargin(-mHeaderView.getHeight());

                        headerRefreshing();
                        initHeader = false;

                        return true;
                    }


                    // Released fully open: the header is pinned at 0. If the first layout has
                    // content, it waits for one more release through initHeader; otherwise it
                    // refreshes at once.
                    if (topMargin >= 0 && firstHeaderLayout.getVisibility() == View.VISIBLE) {
                        setHeaderTopMargin(0);

                        if (firstHeaderLayout.getChildCount() > 0) {
                            initHeader = true;
                        } else {
                            headerRefreshing();
                        }
                        return true;
                    }


                    // Example: with header 200 and second layout 80, the threshold is -120.
                    // Releasing at -100 opens to -120, shows 80 px and makes the first layout
                    // visible, while releasing at -150 snaps back to -200.
                    if (topMargin >= -mHeaderViewHeight + headerLayout2Height) {
                        setHeaderTopMargin(-mHeaderViewHeight + secondHeaderLayout.getHeight());
                        firstHeaderLayout.setVisibility(View.VISIBLE);
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                    return true;

                } else if (mPullState == PULL_UP_STATE) {

                    // With an empty footer layout, a pull-up release only restores the
                    // hidden-header margin.
                    if (footerlayout.getChildCount() <= 0) {

                        setHeaderTopMargin(-mHeaderViewHeight);

                        return true;
                    }

                    // Example: with header 200 and footer 100, a release at topMargin -300 or
                    // lower starts footerRefreshing, while -250 snaps back to -200.
                    int marginTop = Math.abs(topMargin);

                    if (marginTop >= mHeaderViewHeight + mFooterViewHeight) {

                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public LinearLayout getFooterlayout() {
        return footerlayout;
    }

    /**
     * 是否应该到了父View,即本View可以滑动了
     *
     * @param deltaY , deltaY > 0 是向下运动,< 0是向上运动
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // No interception while a refresh runs, so the content keeps scrolling normally.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            return false;
        }
        // 对于ListView和GridView
        if (mAdapterView != null) {
            // 子View(ListView or GridView)滑动到最顶端
            if (deltaY > 0) {

                View child = mAdapterView.getChildAt(0);
                if (child == null) {
                    // 如果mAdapterView中没有数据,不拦截
                    return false;
                }
                if (mAdapterView.getFirstVisiblePosition() == 0
                        && child.getTop() == 0) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
                int top = child.getTop();
                int padding = mAdapterView.getPaddingTop();
                // This allows the list to count as at its top when the first item sits within 8 px
                // of the top padding; for example, a child top of 10 with padding 4 passes.
                if (mAdapterView.getFirstVisiblePosition() == 0
                        && Math.abs(top - padding) <= 8) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }

            } else if (deltaY < 0) {
                View lastChild = mAdapterView.getChildAt(mAdapterView
                        .getChildCount() - 1);
                if (lastChild == null) {
                    // 如果mAdapterView中没有数据,不拦截
                    return false;
                }
                // 最后一个子View的Bottom小于父View的高度说明mAdapterView的数据没有填满父View,
                // 或者最后一个View的Bottom等于父View的高度说明mAdapterView已经滑动到最后
                if (lastChild.getBottom() <= getHeight()
                        && mAdapterView.getLastVisiblePosition() == mAdapterView
                        .getCount() - 1) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        }
        // 对于ScrollView
        if (mScrollView != null) {
            // 子scroll view滑动到最顶端
            View child = mScrollView.getChildAt(0);
            // The ScrollView check also runs when the AdapterView branch did not return. Pull-up
            // is taken once the child's measured height fits within this view's height plus the
            // scroll offset.
            if (deltaY > 0 && mScrollView.getScrollY() == 0) {
                mPullState = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0
                    && child.getMeasuredHeight() <= getHeight()
                    + mScrollView.getScrollY()) {
                mPullState = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }

    /**
     * 头部的下拉刷新和释放刷新
     *
     * @param deltaY ,手势滑动距离
     */
    private void headerPrepareToRefresh(int deltaY) {
        // The state only tracks position here; the release decision in onTouchEvent reads the
        // margin directly.
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // 当header下拉的距离大于它本身的高度时, 说明完全显示出来了,可以释放执行刷新了
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {

            mHeaderState = RELEASE_TO_REFRESH;


        } else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {

            mHeaderState = PULL_TO_REFRESH;
        }
    }

    /**
     * 上拉刷新加载更多调用函数
     *
     * @param deltaY ,手势滑动距离
     */
    private void footerPrepareToRefresh(int deltaY) {
        // Pulling up drives the header margin further negative to shift the content and reveal the
        // footer, so the magnitude of the margin is compared with header plus footer height.
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // 如果header滑动到了底端
        if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight
                && mFooterState != RELEASE_TO_REFRESH) {

            mFooterState = RELEASE_TO_REFRESH;

        } else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight) {

            mFooterState = PULL_TO_REFRESH;
        }
    }

    /**
     * 修改Header view top margin的值
     */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();

        // Finger motion is damped to 30%: a deltaY of 10 moves the margin by 3. The int cast later
        // truncates toward zero, so -200 + 0.9 becomes -199.
        float newTopMargin = lp.topMargin + deltaY * 0.3f;
        // 这里对上拉做一下限制,因为当前上拉后然后不释放手指直接下拉,会把下拉刷新给触发了
        // 表示如果是在上拉后一段距离,然后直接下拉
        if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(lp.topMargin) >= mHeaderViewHeight) {
            return lp.topMargin;
        }
        // Mirror guard: during a pull-up, dragging down is ignored while the margin is no lower
        // than -mHeaderViewHeight, so the header cannot appear mid pull-up.
        if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(lp.topMargin) <= mHeaderViewHeight) {
            return lp.topMargin;
        }

        lp.topMargin = (int) newTopMargin;

        mHeaderView.setLayoutParams(lp);
        invalidate();
        return lp.topMargin;
    }

    /**
     * 开始下拉刷新并通知回调
     */
    private void headerRefreshing() {
        // REFRESHING is set before the callback, so interception stops until
        // onHeaderRefreshComplete resets the state.
        mHeaderState = REFRESHING;
        setHeaderTopMargin(0);

        if (mOnHeaderRefreshListener != null) {

            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * 开始上拉加载并通知回调
     */
    private void footerRefreshing() {
        // A margin of -(header + footer) keeps the footer fully in view while loading.
        mFooterState = REFRESHING;
        int top = mHeaderViewHeight + mFooterViewHeight;
        setHeaderTopMargin(-top);

        if (mOnFooterRefreshListener != null) {

            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * 修改Header view top margin的值
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        lp.topMargin = topMargin;
        mHeaderView.setLayoutParams(lp);
        invalidate();
    }

    /**
     * 下拉刷新结束,恢复状态
     */
    public void onHeaderRefreshComplete() {

        // Once the first layout is hidden, the next pull-down must stop at the partial position,
        // which makes it visible again, before a full open can trigger a refresh.
        if (firstHeaderLayout.getVisibility() == View.VISIBLE) {

            firstHeaderLayout.setVisibility(View.INVISIBLE);
        }


        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderState = PULL_TO_REFRESH;
    }

    /**
     * 上拉加载完成,恢复状态
     */
    public void onFooterRefreshComplete() {
        // The footer is revealed through the header margin, so completing a load also returns that
        // margin to -mHeaderViewHeight.
        setHeaderTopMargin(-mHeaderViewHeight);
        mFooterState = PULL_TO_REFRESH;
    }

    /**
     * 获取Header view top margin的值
     */
    private int getHeaderTopMargin() {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        return lp.topMargin;
    }

    /**
     * 设置下拉刷新回调监听
     *
     * @param headerRefreshListener
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    /**
     * 设置上拉加载更多回调监听
     *
     * @param footerRefreshListener
     */
    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {

        mOnFooterRefreshListener = footerRefreshListener;
    }

    /**
     * @ClassName: OnHeaderRefreshListener
     * @Description: 下拉刷新回调接口
     */
    public interface OnHeaderRefreshListener {
        public void onHeaderRefresh(CcbCustomPullView view);
    }

    /**
     * @ClassName: OnFooterRefreshListener
     * @Description: 上拉加载更多回调接口
     */
    public interface OnFooterRefreshListener {
        public void onFooterRefresh(CcbCustomPullView view);
    }

}
