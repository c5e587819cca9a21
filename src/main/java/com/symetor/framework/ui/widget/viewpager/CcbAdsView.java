/*
 * Shows a strip of ad images that can rotate on a timer, with one radio-button dot per image
 * marking the current page. The constructors inflate a layout holding a CcbLoopViewPager and a
 * RadioGroup, and setAdsUrl then fills the pager through AdsAdapter and rebuilds the dots. Page
 * changes record mCurrentItem, check the matching dot and notify the optional IAdsSelectListener.
 * After startLoop, a Handler moves to the next page every mLoopTime milliseconds and reschedules
 * itself. A touch pauses the loop until the finger lifts. The handler reads the pager's adapter,
 * so setAdsUrl should run before startLoop.
 */
package com.symetor.framework.ui.widget.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.download.CcbDownloadManager;
import com.symetor.framework.download.ICcbBitmapLoadListener;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.util.CcbUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 轮播广告器
 *
 */
public class CcbAdsView extends CcbLinearLayout {

    /**
     * 默认 循环时间
     */
    public static final long DEFAULT_LOOP_TIME = 3 * 1000;
    /**
     * 默认 轮播点位置
     */
    public static final int DEFAULT_INDICATOR_GRAVITY = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    /**
     * 默认 轮播点间隔
     */
    public static final float DEFAULT_INDICATOR_PADDING = 5 * 2;

    /**
     * Optional callback; null is allowed, and both page selection and image clicks then do nothing
     * beyond updating the view.
     */
    public IAdsSelectListener mSelectLisenter;

    public CcbLoopViewPager mPager;
    /**
     * Starts at -1 so that nothing is selected; setChecked ignores negatives, and the first loop
     * tick increments it to page 0.
     */
    public int mCurrentItem = -1;
    public RadioGroup mIndicatorContainer;
    public int mIndicatorDrawable;
    public int mIndicatorGravity;
    public float mIndicatorDrawablePadding;
    /**
     * Milliseconds between automatic page turns, used as the delay of every scheduled loop
     * message.
     */
    public long mLoopTime;

    /**
     * 翻页事件监听器
     */
    public final ViewPager.OnPageChangeListener mPageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Storing the position here lets the loop continue from a page the user swiped
                    // to, not from where the timer left off.
                    mCurrentItem = position;
                    setChecked(position);
                    if (mSelectLisenter == null) {
                        return;
                    }
                    mSelectLisenter.onSelect(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };

    /**
     * 触摸事件监听器
     */
    public OnTouchListener mTouchListener =
            new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Down or move removes every pending loop message, and up posts a new one, so
                    // the carousel waits a full mLoopTime after the finger lifts.
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE: {
                            MbsLogManager.logD("---------ACTION_DOWN or ACTION_MOVE stop looping ---------------");
                            stopLoop();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            MbsLogManager.logD("---------ACTION_UP  go on looping ---------------");
                            startLoop();
                            break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the pager still receives it
                    // and can handle the swipe.
                    return false;
                }
            };

    /**
     * 循环滚动handler
     */
    public Handler mLoopHandler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Context context = getContext();
                    // The host activity is looked up on every tick so the loop ends itself once
                    // the screen is finishing, instead of turning pages on a dead view.
                    Activity activity = CcbUtils.getActFromContext(context);
                    if (activity == null || activity.isFinishing()) {
                        //Activity has been destroyed, so clear all the resources and messages
                        MbsLogManager.logE("Current activity is destroyed");
                        recycle();
                        return;
                    }
                    // The message's what code is never read here; the position always comes from
                    // mCurrentItem, and num takes the value after the increment.
                    int num = ++mCurrentItem;

                    // A looping pager accepts one position past the last page, and a non-looping
                    // pager wraps one page earlier. With 3 URLs and mCurrentItem 2, num becomes 3:
                    // looping keeps 3, while non-looping resets it to 0.
                    if (mPager.isLooping()) {
                        if (num > mPager.getAdapter().getCount() || num < 0) {
                            num = 0;
                        }
                    } else {
                        if (num > mPager.getAdapter().getCount() - 1 || num < 0) {
                            num = 0;
                        }
                    }

                    mPager.setCurrentItem(num, true);
                    // Each tick schedules the next one, so a single startLoop keeps the rotation
                    // going until stopLoop or recycle removes the pending message.
                    this.sendEmptyMessageDelayed(num, mLoopTime);
                }
            };

    /**
     * Every constructor ends in initAttrs, so the pager and indicator group exist before any
     * setter can run.
     */
    public CcbAdsView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a positive height from the parent is applied. When the pager's layout height
        // already matches, the method returns early so it does not set the same layout params
        // again.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 0) {//按高度定
            ViewGroup.LayoutParams params = mPager.getLayoutParams();
            if (height == params.height) {
                return;
            }
            mPager.measure(widthMeasureSpec, MeasureSpec.EXACTLY);
            params.height = height;
            mPager.setLayoutParams(params);
        }
    }

    /**
     * 初始化属性
     *
     * @param context 上下文
     * @param attrs 属性值
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // The layout is inflated without a parent and added as the only child at the end, after
        // removeAllViews drops any children already present.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ccb_widget_adsview, null);
        // The pager is created with looping on, and this view's page-change and touch listeners
        // are attached, so selection and pausing work from the start.
        mPager = (CcbLoopViewPager) contentView.findViewById(R.id.ccb_widget_pager);
        mPager.setLooping(true);
        mPager.setOnPageChangeListener(mPageChangeListener);
        mPager.setOnTouchListener(mTouchListener);
        mIndicatorContainer = contentView.findViewById(R.id.ccb_widget_ads_indicator);

        // With no attributes (code constructor), the indicator drawable, gravity, padding and loop
        // time take their default values and the content view is added before returning.
        if (attrs == null) {
            mIndicatorDrawable = R.drawable.ccb_indicator_blue;
            mIndicatorDrawablePadding = DEFAULT_INDICATOR_PADDING;
            mLoopTime = DEFAULT_LOOP_TIME;
            setIndicatorGravity(DEFAULT_INDICATOR_GRAVITY);
            removeAllViews();
            addView(contentView);
            return;
        }
        // Each styled value falls back to the same default the code constructor uses: blue dot
        // drawable, bottom-center gravity, 10 px spacing and 3000 ms loop time.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        mIndicatorDrawable =
                typedArray.getResourceId(R.styleable.Ccb_Custom_adsIndicator, R.drawable.ccb_indicator_blue);
        mIndicatorGravity =
                typedArray.getInt(R.styleable.Ccb_Custom_adsIndicatorGravity, DEFAULT_INDICATOR_GRAVITY);
        // getDimension returns pixels, so a dimension set in XML is converted, while the default
        // 10 is used as raw pixels.
        mIndicatorDrawablePadding =
                typedArray.getDimension(
                        R.styleable.Ccb_Custom_adsIndicatorPadding, DEFAULT_INDICATOR_PADDING);

        setIndicatorGravity(mIndicatorGravity);

        mLoopTime =
                typedArray.getInt(R.styleable.Ccb_Custom_adsLoopTime, (int)DEFAULT_LOOP_TIME);
        // The TypedArray must be recycled after the last read; every attribute has been read by
        // this point.
        typedArray.recycle();

        removeAllViews();
        addView(contentView);
    }

    /**
     * 设置轮播资源地址
     *
     * @param urls 图片地址
     */
    public void setAdsUrl(String... urls) {
        // The varargs are copied into a synchronized LinkedList and passed on to the List
        // overload, which does the work.
        List<String> adsUrls = Collections.synchronizedList(new LinkedList<String>());
        for (String url : urls) {
            adsUrls.add(url);
        }
        setAdsUrl(adsUrls);
    }

    /**
     * 设置轮播资源地址
     *
     * @param urls 图片地址
     */
    public void setAdsUrl(List<String> urls) {
        AdsAdapter adapter = new AdsAdapter(urls);
        // A new adapter replaces any previous one, so calling this again swaps the whole image
        // set.
        mPager.setAdapter(adapter, true);

        if (mIndicatorContainer != null) {
            mIndicatorContainer.removeAllViews();
        }

        // One dot is created per URL, using the drawable and spacing in effect at this moment; the
        // spacing is cast to int, so 10.7 px becomes 10.
        for (Object ignored : urls) {
            RadioButton cb = new RadioButton(getContext());
            cb.setBackgroundColor(Color.TRANSPARENT);
            RadioGroup.LayoutParams layoutParams =
                    new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) mIndicatorDrawablePadding;
            cb.setLayoutParams(layoutParams);
            cb.setButtonDrawable(mIndicatorDrawable);
            mIndicatorContainer.addView(cb);
        }
        // Shows the first page again after the content has been replaced.
        mPager.setCurrentItem(0);
    }

    /**
     * 设置轮播点图片
     *
     * @param indicatorDrawable 轮播点图片资源id
     */
    public void setIndicatorDrawable(int indicatorDrawable) {
        // This only stores the value; dots already created keep their old drawable until the next
        // setAdsUrl rebuilds them.
        mIndicatorDrawable = indicatorDrawable;
        requestLayout();
    }

    /**
     * 设置轮播间隔时间
     *
     * @param loopTime 轮播间隔时间（毫秒）
     */
    public void setLoopTime(long loopTime) {
        // A message that is already pending keeps the old delay; the new value applies from the
        // next message scheduled by startLoop or by the handler.
        mLoopTime = loopTime;
        requestLayout();
    }

    /**
     * 设置按钮间隔
     *
     * @param indicatorDrawablePadding 设置按钮间隔
     */
    public void setIndicatorDrawablePadding(float indicatorDrawablePadding) {
        // As with the drawable, existing dots keep their margin; only dots built by a later
        // setAdsUrl use the new spacing.
        mIndicatorDrawablePadding = indicatorDrawablePadding;
        requestLayout();
    }

    /**
     * 设置轮播点位置
     *
     * @param indicatorGravity 轮播点gravity
     */
    public void setIndicatorGravity(int indicatorGravity) {
        mIndicatorGravity = indicatorGravity;
        // The cast requires the indicator's parent in the inflated layout to be a FrameLayout; the
        // gravity places the dot row inside that frame.
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) mIndicatorContainer.getLayoutParams();
        params.gravity = indicatorGravity;
        mIndicatorContainer.setLayoutParams(params);
    }

    /**
     * 设置轮播点选中
     *
     * @param currentIndex 当前位置
     */
    private void setChecked(int currentIndex) {
        // A negative index, such as the initial -1, leaves the dots untouched.
        if (currentIndex < 0) {
            return;
        }

        int radioButtonSize = mIndicatorContainer.getChildCount();
        int index = currentIndex;
        // Indexes above the dot count are clamped to the last dot. An index equal to the count is
        // not clamped, so getChildAt returns null and nothing changes. With 3 dots, 4 checks dot 2
        // and 3 checks none.
        if (currentIndex > radioButtonSize) {
            index = radioButtonSize - 1;
        }
        RadioButton radioButton = (RadioButton) mIndicatorContainer.getChildAt(index);
        if (radioButton != null) {
            // Because the dots share a RadioGroup, checking one unchecks the previously checked
            // dot.
            radioButton.setChecked(true);
        }
    }

    /** 开始循环 */
    public void startLoop() {
        // The current item rides along as the message code. Each call adds another
        // self-rescheduling chain, and stopLoop clears all of them at once.
        mLoopHandler.sendEmptyMessageDelayed(mCurrentItem, mLoopTime);
    }

    /** 停止循环 */
    public void stopLoop() {
        // A null token removes every pending message and callback on the handler.
        mLoopHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds one full-size ImageView per page from the URL list and returns that view itself as
     * the page key.
     */
    public class AdsAdapter extends PagerAdapter {

        public List<String> mUrls;

        public AdsAdapter(List<String> urls) {
            mUrls = urls;
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the ImageView it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
            final ImageView imageView = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mSelectLisenter == null) {
                                return;
                            }
                            // The position captured when the page was created is reported along
                            // with the tapped view.
                            mSelectLisenter.onClick(imageView, position);
                        }
                    });
            String url = mUrls.get(position);
            // Values starting with "http" are fetched through the download manager, and the bitmap
            // is set only when the load succeeds. Any other value is passed to CcbUtils.readBitMap
            // and set right away.
            if (url.startsWith("http")) {
                CcbDownloadManager.getInstance()
                        .loadImage(
                                url,
                                new ICcbBitmapLoadListener() {

                                    @Override
                                    public void onSuccess(Bitmap bm) {
                                        imageView.setImageBitmap(bm);
                                    }
                                });
            } else {
                imageView.setImageBitmap(CcbUtils.readBitMap(getContext(), url));
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }

    /**
     * 获取选中监听器
     *
     * @return 返回mSelectLisenter选中监听器
     */
    public IAdsSelectListener getSelectLisenter() {
        return mSelectLisenter;
    }

    /**
     * 设置选中监听器
     *
     * @param selectListener 选中监听器
     */
    public void setOnSelectLisenter(IAdsSelectListener selectListener) {
        mSelectLisenter = selectListener;
    }

    /**
     * 内存回收
     */
    private void recycle() {
        // Runs from handleMessage once the host activity is gone or finishing. It clears pending
        // messages first, then drops the handler and pager, so the widget can no longer turn
        // pages.
        stopLoop();
        mLoopHandler = null;
        mPager.removeAllViews();
        mPager = null;
    }

    /** 循环监听器 */
    public interface IAdsSelectListener {

        /**
         * 点击事件
         *
         * @param view 返回当前view
         * @param position 当前位置
         */
        public void onClick(ImageView view, int position);

        /**
         * 选中
         *
         * @param position 当前位置
         */
        public void onSelect(int position);
    }
}
