/*
 * Implements a slide-to-confirm bar in which the user drags a handle along the bar by touch, and a
 * shadow view behind it is widened to follow the handle's x. Progress is the handle's x divided by
 * the free track width, rounded to two decimals, and it is reported to a SwipeListener while
 * dragging. On release the handle is animated to the far end or back to the start, depending on
 * whether it passed mAutoSlideWidth. When that animation ends, onSwipeFinish receives the
 * progress. When disabled, touches are ignored and the shadow covers the whole bar.
 */
package com.symetor.framework.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.util.SizeFormatControl;

import java.math.BigDecimal;

public class CcbSwipeBar extends CcbLinearLayout {

    public TextView mSwipeHandler;
    public TextView mSwipeText;
    public TextView mSwipeShadow;
    /**
     * Gap in pixels kept between the handle and the bar's edges; initViews replaces it with 1dp
     * converted to pixels.
     */
    public int boundOffset = 1;
    public SwipeListener mSwipeListener;
    public View parent;
    /**
     * Backs isEnabled and setEnabled in place of the View's own enabled state; the touch listener
     * checks it before moving anything.
     */
    public boolean isEnable = true;

    public CcbSwipeBar(Context context) {
        super(context);
        initViews();
    }

    public CcbSwipeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CcbSwipeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View contentView = inflate(getContext(), R.layout.ccb_layout_swipebar, null);
        mSwipeHandler = (TextView) contentView.findViewById(R.id.swipe_handler);
        mSwipeText = (TextView) contentView.findViewById(R.id.swipe_text);
        mSwipeShadow = (TextView) contentView.findViewById(R.id.swipe_shadow);
        parent = contentView.findViewById(R.id.parent_container);
        // 在滑块上监听触摸事件以处理滑动
        mSwipeHandler.setOnTouchListener(mTouchListener);

        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 滑块与边缘的偏移量，1dp
        boundOffset = SizeFormatControl.getdiptopx(getContext(), 1);
    }

    public void setSwipeText(String text) {
        mSwipeText.setText(text);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.mSwipeListener = swipeListener;
    }

    @Override
    public boolean isEnabled() {
        return isEnable;
    }

    @Override
    public void setEnabled(boolean enable) {
        this.isEnable = enable;
        // Enabling leaves the handle where it is. Disabling fills the shadow to the parent's
        // width, or, before layout when that width is 0, only makes the shadow visible.
        if (enable) {
             /*
              在变为可用时，不重置滑动，按滑块当前位置显示阴影
              */
            updateShadowWidth((int) mSwipeHandler.getX());
        } else {
            /*
             变为不可用时，阴影全屏显示
             */
            if (parent.getWidth() > 0) {
                updateShadowWidth(parent.getWidth());
            } else {
                mSwipeShadow.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 创建一个滑动的模拟事件
     * @param right 事件的x坐标
     * @return 模拟的滑动事件
     */
    public static MotionEvent createSwipeSimulationEvent(float right) {
        // The event comes from MotionEvent.obtain, so the caller owns it and should recycle it.
        // Its event time is 100 ms after its down time, and its y and meta state are 0.
        long downTime = SystemClock.uptimeMillis();
        final MotionEvent event = MotionEvent.obtain(
                downTime,
                downTime + 100,
                MotionEvent.ACTION_MOVE,
                right,
                0,
                0
        );
        return event;
    }

    private void updateShadowWidth(int right) {
        mSwipeShadow.setVisibility(VISIBLE);
        ViewGroup.LayoutParams widthLayoutParams = mSwipeShadow.getLayoutParams();
        // Width is the handle's x plus 5dp in pixels; for example, x 100 at density 3 gives 115.
        widthLayoutParams.width = SizeFormatControl.getdiptopx(getContext(), 5) + right;
        mSwipeShadow.setLayoutParams(widthLayoutParams);
    }

    private float getCurrentProgress() {
        // Free track width is the bar width minus the edge gap and the handle width. For example,
        // a bar of 300, a gap of 3 and a handle of 60 give 237, and a handle at x 200 reports 200
        // / 237 = 0.8439, rounded half up to 0.84.
        int maxWidth = getWidth() - boundOffset - mSwipeHandler.getWidth();
        // 精确滑动的百分比
        return (new BigDecimal(mSwipeHandler.getX() / maxWidth)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private void setProgress(int duration, int x) {
        // When this holds, no animation runs and onSwipeFinish is not called.
        if (mSwipeHandler.getRight() >= getRight()) {
            return;
        }
        final ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(mSwipeHandler, "TranslationX", x)
                .setDuration(duration);
        objectAnimator.start();

        // Each animation frame resizes the shadow so it tracks the moving handle.
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateShadowWidth((int) mSwipeHandler.getX());
            }
        });

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached after every animation started by setProgress, including resets requested
                // from code, so listeners also get onSwipeFinish when the handle returns to the
                // start.
                float currentProgress = getCurrentProgress();
                MbsLogManager.logD("===========================onCancel progress==================="+currentProgress);
                if (null != mSwipeListener) {
                    mSwipeListener.onSwipeFinish(currentProgress);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void resetProgress() {
        // The default reset takes 250 ms, while the slide to the end after a release takes 150 ms.
        setProgress(250, 0);
    }

    public void resetProgress(int duration) {
        setProgress(duration, 0);
    }

    /**
     * Release threshold, measured as handle x in pixels; -1 means unset. The first ACTION_UP
     * replaces it with two thirds of the free track width, and that value then stays even if the
     * bar is resized.
     */
    public float mAutoSlideWidth = -1;


    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false while disabled lets the event pass on without moving the handle.
            if (!isEnable) {
                return false;
            }
            int maxWidth = getWidth() - boundOffset - mSwipeHandler.getWidth();
            Rect rect = new Rect();
            getWindowVisibleDisplayFrame(rect);

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // 计算滑块位置
                    float position = event.getRawX() - (rect.width() - getWidth()) / 2 - mSwipeHandler.getWidth() / 2;
                    // Clamped to the range boundOffset to maxWidth so the handle never leaves the
                    // track.
                    if (position <= boundOffset) {
                        position = boundOffset;
                    }
                    if (position >= maxWidth) {
                        position = maxWidth;
                    }
                    ViewCompat.setX(mSwipeHandler, position);
                    updateShadowWidth((int) mSwipeHandler.getX());
                    MbsLogManager.logD("==========================="+"right==================="+mSwipeHandler.getX());
                    // 滑动监听
                    if (null != mSwipeListener) {
                        float currentProgress = getCurrentProgress();
                        MbsLogManager.logD("===========================onSwiping progress==================="+currentProgress);
                        mSwipeListener.onSwiping( currentProgress);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 滑动距离达到mAutoSlideWidth时，自动滑动到终点
                    mAutoSlideWidth = (-1 == mAutoSlideWidth ? maxWidth * 2 / 3 : mAutoSlideWidth);
                    float _autoSlideWidth = maxWidth - mSwipeHandler.getX();
                    // A handle past maxWidth makes _autoSlideWidth negative, and since it is also
                    // above the threshold, neither animation starts.
                    if (mSwipeHandler.getX() >= mAutoSlideWidth && _autoSlideWidth >= 0) {
                        setProgress(150, maxWidth - boundOffset);
                    }
                    // 滑动距离小于mAutoSlideWidth，回到原起点位置
                    if (mSwipeHandler.getX() < mAutoSlideWidth) {
                        resetProgress();
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * An abstract class rather than an interface, so onSwiping stays optional while onSwipeFinish
     * must be implemented.
     */
    public static abstract class SwipeListener {
        /**
         * 滑动过程监听方法
         * @param progress 当前滑动进度
         */
        public void onSwiping(float progress) { }

        /**
         * 滑动完成监听方法
         * @param progress 滑动结束时的进度
         */
        public abstract void onSwipeFinish(float progress);
    }
}
