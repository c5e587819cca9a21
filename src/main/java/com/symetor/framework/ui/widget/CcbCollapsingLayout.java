/*
 * A collapsing header driven by a CcbScrollView child. As that view scrolls, the head and
 * translation views fade out and the translation view drifts down, while a sub-head fades in. All
 * of this is proportional to the scroll position over the translation view's height. The child
 * views are looked up by ids from XML attributes when the layout attaches to a window. A new
 * scroll listener wraps any listener already set on the scroll view, which it reads by reflection.
 * When the motion ends, it snaps the scroll to fully expanded or fully collapsed, depending on
 * direction and position.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.legacy.view.ViewCompat;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.lang.reflect.Field;

public class CcbCollapsingLayout extends CcbLinearLayout {

    public View subHeadView;
    public View scrollView;
    public View translationView;
    public View headView;
    public int headH;//头部需要进行收起动画的控件总高度
    public int scrollH;//当前滑动距离
    public int scrollViewId;
    public int subHeadViewId;
    public int translationViewId;
    public int headViewId;
    public boolean isMoveUp;//记录滑动方向
    /**
     * This flag is set while a snap is pending on the main thread. It keeps the end-of-scroll
     * check from queuing a second snap until the posted runnable clears it.
     */
    public boolean isCancel = false;

    public CcbCollapsingLayout(Context context) {
        super(context);
    }

    public CcbCollapsingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbCollapsingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        // -1 is View.NO_ID, for which findViewById returns null. A missing attribute therefore
        // leaves its view null, and the null checks below skip it.
        scrollViewId = typedArray.getResourceId(R.styleable.Ccb_Custom_collapsing_scroller, -1);
        translationViewId = typedArray.getResourceId(R.styleable.Ccb_Custom_collapsing_translation_view, -1);
        headViewId = typedArray.getResourceId(R.styleable.Ccb_Custom_collapsing_head, -1);
        subHeadViewId = typedArray.getResourceId(R.styleable.Ccb_Custom_collapsing_sub_head, -1);
        typedArray.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollView = this.findViewById(scrollViewId);
        translationView = this.findViewById(translationViewId);
        headView =this.findViewById(headViewId);
        subHeadView =this.findViewById(subHeadViewId);
        // The sub-head starts hidden; animateView shows it once the scroll position rises above
        // zero.
        if (null != subHeadView) {
            subHeadView.setVisibility(GONE);
        }
        setScrollListener();
    }

    private void setScrollListener(){
        // A scroll view of any other type gets no listener, so nothing animates.
        if (scrollView instanceof CcbScrollView) {
            CcbScrollView.OnScrollChangeListener orgScrollChangeListener = null;
            try {
                Field mScrollChangeListener = CcbScrollView.class.getDeclaredField("mScrollChangeListener");
                mScrollChangeListener.setAccessible(true);
                // The existing listener is read first because setOnScrollChangeListener replaces
                // it, and the wrapper forwards events to it. If reflection fails, the reference
                // stays null and events are not forwarded.
                orgScrollChangeListener = (CcbScrollView.OnScrollChangeListener) mScrollChangeListener.get(scrollView);
            } catch (Exception e) {
                MbsLogManager.logE(e.toString());
            }

            final CcbScrollView.OnScrollChangeListener finalOrgScrollChangeListener = orgScrollChangeListener;
            ((CcbScrollView) scrollView).setOnScrollChangeListener(new CcbScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    scrollH = scrollY;
                    if (null != translationView) {
                        // headH is re-read on every event, so it follows layout changes.
                        headH = translationView.getHeight();
                    }
                    // Before the translation view is laid out its height is 0. The event is then
                    // dropped, which avoids dividing by zero in animateView. It also skips the
                    // direction update and the forwarding.
                    if (headH == 0) {
                        return;
                    }
                    animateView();
                    isMoveUp = scrollY > oldScrollY;
                    if (null != finalOrgScrollChangeListener) {
                        finalOrgScrollChangeListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                    // getFinalY is the target of the current scroll or fling, so reaching it marks
                    // the end of the motion. The isCancel check keeps repeated events at that
                    // position from queuing more snaps.
                    if (scrollY == ((CcbScrollView) scrollView).getOverScroller().getFinalY() && !isCancel) {
                        onScrollCancel();
                    }
                }
                @Override
                public void onScrollCancel() {
                    synchronized (this) {
                        isCancel = true;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                MbsLogManager.logD("=========================scrollH========================" + scrollH);
                                MbsLogManager.logD("=========================i========================" + isMoveUp);
                                // Example with headH = 200. Scrolling up, a stop below 50 goes
                                // back to 0 and a stop from 50 to 199 goes to 200. Scrolling down,
                                // a stop at or below 150 goes back to 0 and a stop from 151 to 199
                                // goes to 200. A stop at 200 or beyond stays put.
                                if (isMoveUp) {
                                    if (scrollH < headH / 4) {
                                        ((CcbScrollView) scrollView).smoothScrollTo(0, 0);
                                    } else if (scrollH < headH) {
                                        ((CcbScrollView) scrollView).smoothScrollTo(0, headH);
                                    }
                                } else {
                                    if (scrollH <= headH * 3 / 4) {
                                        ((CcbScrollView) scrollView).smoothScrollTo(0, 0);
                                    } else if (scrollH < headH) {
                                        ((CcbScrollView) scrollView).smoothScrollTo(0, headH);
                                    }
                                }
                                isCancel = false;
                            }
                        });
                    }
                }
            });

        }
    }

    private void animateView() {
        // p is the collapsed fraction. With headH 200 and scrollH 50, p is 0.25. The head and
        // translation views get alpha 0.75, the sub-head gets 0.25, and the translation view moves
        // 15 px down.
        float p = (float) scrollH / (float) headH;
        float q = 1- p ;
        if (null != translationView) {
            translationView.setAlpha(q);
            ViewCompat.setTranslationY(translationView, (float) (scrollH * 0.3));
        }
        if (null != headView) {
            headView.setAlpha(q);
            // Once scrollH reaches headH, the head is set to GONE rather than left transparent.
            if (q <= 0) {
                headView.setVisibility(GONE);
            } else {
                headView.setVisibility(VISIBLE);
            }
        }
        if (null != subHeadView) {
            subHeadView.setAlpha(p);
            if (p <= 0) {
                subHeadView.setVisibility(GONE);
            } else {
                subHeadView.setVisibility(VISIBLE);
            }
        }
    }
}
