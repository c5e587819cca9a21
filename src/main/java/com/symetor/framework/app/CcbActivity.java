/*
 * Base activity that pages in this framework extend. It wraps each page layout in a shared drawer
 * shell, keeps the skin color and status bar in step with CcbSkinColorTool, and keeps the window
 * invisible until loading finishes, then shows it with an enter animation. It also detects when
 * the app goes to the background and comes back. onCreate registers the page with
 * CcbActivityManager, onResume records it as the current activity in CcbContextUtils, onPause
 * schedules a 200 ms check against that current activity, and onDestroy unregisters the page. The
 * title helpers need setContentView with a layout holding the title view ids to run first.
 */
package com.symetor.framework.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.funhide.FunHideHomeAct;
import com.symetor.framework.keyboard.CcbKeyboard;
import com.symetor.framework.modular.ModularHelper;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbButton;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLoadingDialog;
import com.symetor.framework.ui.widget.CcbRelativeLayout;
import com.symetor.framework.ui.widget.CcbSlidingPaneLayout;
import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.util.CcbCheckPageDeployUtil;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.SystemBarTintManager;
import com.symetor.framework.util.UiTool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CcbActivity extends Activity {

    /**
     * Built from CcbActivity.class rather than getClass(), so every subclass logs under the same
     * tag.
     */
    public final String TAG = CcbActivity.class.getSimpleName();
    /**
     * 标记APP正在退到后台，回到前台时据此触发onAppCameBackToForeground
     */
    public boolean mIsAppGoingToBackground = false;
    /**
     * 是否允许手势解锁页面出现
     */
    public boolean mIsAllowShowPatternLock = true;
    /**
     * Assigned in setContentView and null before it; handleBack checks for that null, but
     * setTitleLeftBack and ccbLogoClick dereference it directly.
     */
    public CcbSlidingPaneLayout mDrawerLayout = null;
    /**
     * Comes from the ccb_base_content shell; cleanFocusOnPageStart dereferences it, so it must be
     * assigned first.
     */
    public FrameLayout mDrawerContentContainer = null;
    public CcbImageView mDrawerIvUserPhoto, mDrawerIvUserPhotoNotLogin;
    public CcbTextView mDrawerUserName;
    public TextView mDrawerLoginInfo, mVersionInfo;
    public TextView mDrawerLoginTv;
    public CcbButton mDrawerLoginButton;
    public FrameLayout mDarwerFlUserPhoto;
    /**
     * Stored by useCcbTitle through setHashMap as the same reference the caller passed; nothing in
     * this class reads it back.
     */
    public HashMap<String, Object> titleMap;
    //皮肤背景色
    public int skinColor;
    //皮肤名称
    public String mSkinName;
    public Object pageTag;
    //标识是否完成了换肤
    public boolean isSkinChanged = false;
    //是否销毁当前页面
    public boolean canFinish = true;

    /**
     * Set to this in onCreate, so it is null for any code that runs before onCreate.
     */
    public CcbActivity mContext;
    /**
     * 记录APP退到后台的时间
     */
    public long mAppGoingToBackgroundMills;
    //页面跳转过渡动画
    public int mStartAnimation = R.anim.ccb_right_to_left_enter;
    /**
     * A value of 0 turns off the exit animation in finish(); getStartAnimation returning 0
     * likewise skips the enter animation.
     */
    public int mFinishAnimation = R.anim.ccb_left_to_right_enter;

    //title
    public CcbRelativeLayout ccb_title;
    //add 页面标题
    public CcbTextView ccb_title_text;
    //add 页面左按钮
    public CcbButton ccb_title_left_btn;
    //add 页面右按钮1
    public CcbButton ccb_title_right_btn1;
    //add 页面右按钮2
    public CcbButton ccb_title_right_btn2;
    //中间title位置额外控件
    public CcbRelativeLayout ccb_title_middle_extra;
    //ccb logo
    public CcbImageView ccb_drawer_logo;
    //页面类型
    public CcbPageTypeEnum mPageType;

    //红点广播接收器
    public BroadcastReceiver redDotReceiver;

    //长按logo进入隐藏功能页面
    public View.OnLongClickListener ccbLogoClick = new View.OnLongClickListener() {
        // Returns false, so the long click is reported as not consumed. mDrawerLayout must already
        // exist when this fires.
        @Override
        public boolean onLongClick(View v) {
            CcbLogger.debug(TAG, "=隐藏功能出现=");
            startCcbActivity(FunHideHomeAct.class);
            mDrawerLayout.closePane();
            return false;
        }
    };

    //add
    public CcbTextView getCcb_title_text() {
        return ccb_title_text;
    }
    public CcbButton getCcb_title_right_btn1() {
        return ccb_title_right_btn1;
    }
    public CcbButton getCcb_title_left_btn() {
        return ccb_title_left_btn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs super first, then registers the page in CcbActivityManager's list, whose order
        // finish(Object) later uses to find the previous page.
        super.onCreate(savedInstanceState);
        MbsLogManager.logD(getClass().getSimpleName() + " onCreate()..");
        MbsLogManager.logD(getClass().getName() + " onCheck()..");
        mContext = this;
        CcbActivityManager.getInstance().addActivity(this);
        // Snapshot of the skin at creation; needChangeSkin compares these cached values with the
        // tool's current ones on each resume.
        skinColor = CcbSkinColorTool.getInstance().getSkinColor();
        mSkinName = CcbSkinColorTool.getInstance().getThemeName();
        // 设置成竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CcbCheckPageDeployUtil.checkHasPageDeploy(mContext, getClass().getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // setCurrentActivity must run on every resume, because checkIfAppGoingBackground decides
        // "background" by whether this page is still the current activity 200 ms after pausing.
        super.onResume();
        MbsLogManager.logD(getClass().getSimpleName() + " onResume()..getIntent() :" + getIntent());
        CcbContextUtils.getCcbContext().setCurrentActivity(this);
        // The flag is cleared before the callback runs, so onAppCameBackToForeground fires at most
        // once per trip to the background.
        if (mIsAppGoingToBackground) {
            mIsAppGoingToBackground = false;
            MbsLogManager.logD(getClass().getSimpleName() + " onAppCameBackToForeground().");
            onAppCameBackToForeground();
        }
        changeSkin();
        // Every page except the one with this exact class name makes the module call on each
        // resume.
        if (!"com.symetor.home.view.HomeActivity".equals(getClass().getName())) {
            ModularHelper.call(this, "MainWeChatJump", "MainWeChatJump01");
        }
    }

    public void changeSkin() {
        // Re-applies the skin, text size and status bar only when needChangeSkin reports a
        // difference.
        if (needChangeSkin()) {
            MbsLogManager.logD(String.format("=============current act  %s need change skin==============",getClass().getSimpleName()));
            CcbSkinColorTool.getInstance().changeSkin(this);
            CcbSkinColorTool.getInstance().changeTextSize(this);
            // Refreshing the flag and both snapshots makes later resumes skip the work until the
            // tool's color or theme name changes again.
            isSkinChanged = true;
            skinColor = CcbSkinColorTool.getInstance().getSkinColor();
            mSkinName = CcbSkinColorTool.getInstance().getThemeName();
            setStatusBarColor();
        }else {
            MbsLogManager.logD(String.format("=============current act  %s skin is changed==============",getClass().getSimpleName()));
        }
    }

    public void setStatusBarColor() {
        // Window.setStatusBarColor and TaskDescription with a color exist only from Lollipop on;
        // older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(CcbSkinColorTool.getInstance().getSkinColor());
            // The recents entry takes the skin's pressed color, with no label or icon.
            android.app.ActivityManager.TaskDescription taskDescription = new android.app.ActivityManager.TaskDescription(null, null, CcbSkinColorTool.getInstance().getPressedColor());
            setTaskDescription(taskDescription);
        }
    }

    public boolean needChangeSkin() {
        // Always true on the first resume, because isSkinChanged starts false. After that it is
        // true only if the cached color or theme name differs from the tool's. For example, a
        // cached color of 0xFF1E88E5 against a current 0xFFE53935 returns true.
        return skinColor != CcbSkinColorTool.getInstance().getSkinColor() || !isSkinChanged || !mSkinName.equals(CcbSkinColorTool.getInstance().getThemeName());
    }

    /**
     * 开始界面加载
     */
    public void onStartLoading() {
        // By default the page passes at once. A subclass can override this and call
        // onLoadingFinish later, with false to close the page instead.
        onLoadingFinish(true);
    }

    public void setWindowAlpha() {
        // Called from setContentView, so the page stays invisible until onLoadingFinish sets alpha
        // back to 1.
        getWindow().getDecorView().setAlpha(0);
    }

    /**
     * 界面准备完成
     */
    public void onLoadingFinish(boolean pass) {
        if (pass) {
            // A page that is already visible returns here, so the enter animation does not replay.
            if (isShown()) {
                return;
            }

            getWindow().getDecorView().setAlpha(1);
            // With a start animation of 0, the page only becomes visible, without animating.
            if (getStartAnimation() == 0) {
                return;
            }
            //开启动画
            getWindow().getDecorView().findViewById(android.R.id.content).startAnimation(AnimationUtils.loadAnimation(this, getStartAnimation()));
        } else {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to a visible page skips onStartLoading. A page that never called
        // setContentView also counts as shown, because its decor alpha stays at 1.
        if (isShown()) {
            return;
        }
        onStartLoading();
    }

    /**
     * <p>
     * 界面是否已显示（透明度为1）
     * </p>
     */
    public boolean isShown() {
        // Uses an exact comparison, which works because this class only ever sets alpha to 0 or 1.
        return 1 == getWindow().getDecorView().getAlpha();
    }

    public boolean canFinish() {
        return canFinish;
    }

    public int getStartAnimation() {
        return mStartAnimation;
    }

    public void setStartAnimation(int startAnimation) {
        mStartAnimation = startAnimation;
    }

    public int getFinishAnimation() {
        return mFinishAnimation;
    }

    public void setFinishAnimation(int finishAnimation) {
        mFinishAnimation = finishAnimation;
    }


    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
    }


    @Override
    public void onPause() {
        super.onPause();
        MbsLogManager.logD(getClass().getSimpleName() + " onPause()..");
        //需要延时检测
        new Handler().postDelayed(new Runnable() {
            public void run() {
                checkIfAppGoingBackground();
            }
        }, 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        MbsLogManager.logD(getClass().getSimpleName() + " onStop()..");
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with no parent and passed on, so every setContentView variant
        // goes through the drawer shell.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Null params become MATCH_PARENT in both directions in the three-argument version.
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The page view is placed inside this shell, so page layouts never hold the drawer
        // themselves.
        final View contentView = View.inflate(this, R.layout.ccb_base_content, null);
        mDrawerContentContainer = contentView.findViewById(R.id.ccb_base_drawer_content);
        // This must follow the lookup of mDrawerContentContainer just above, because
        // cleanFocusOnPageStart dereferences that field.
        cleanFocusOnPageStart();
        final FrameLayout container = contentView.findViewById(R.id.ccb_base_drawer_container);
        // Making the container focusable in touch mode gives focus somewhere to rest other than a
        // child input view when the page opens.
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);

        // drawerLayout是一个自定义的SlidingPaneLayout
        mDrawerLayout = contentView.findViewById(R.id.ccb_base_drawer);
        // Hides the page from its first layout until onLoadingFinish(true).
        setWindowAlpha();
        //关闭滑动
        mDrawerLayout.setCanSlide(false);
        // At offset 0 the pane is closed, and every child of the left pane (child 0) is disabled
        // so it cannot take touches; any nonzero offset enables them again.
        mDrawerLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (slideOffset == 0) {
                    UiTool.setAllChildEnable(mDrawerLayout.getChildAt(0), false);
                } else {
                    UiTool.setAllChildEnable(mDrawerLayout.getChildAt(0), true);
                }

            }

            @Override
            public void onPanelOpened(View panel) {
            }

            @Override
            public void onPanelClosed(View panel) {

            }
        });
        // The slider fade color is black at alpha 127, about half transparent.
        mDrawerLayout.setSliderFadeColor(Color.argb(127, Color.red(Color.BLACK), Color.green(Color.BLACK),
                Color.blue(Color.BLACK)));
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The same params object is used for the page view inside the container and for the shell
        // itself.
        container.addView(view, params);
        super.setContentView(contentView, params);
    }

    @Override
    public void finish() {
        // super.finish runs first, and the exit animation is applied only if one is set and the
        // page is visible; a page closed while its alpha is still 0 leaves without animating.
        super.finish();
        if (getFinishAnimation() == 0) {
            return;
        }
        if (!isShown()) {
            return;
        }
        // 0 for the enter side means the page being revealed does not animate.
        super.overridePendingTransition(0, getFinishAnimation());
    }

    public void cleanFocusOnPageStart() {
        //清除页面加载焦点
        mDrawerContentContainer.setFocusable(true);
        mDrawerContentContainer.setFocusableInTouchMode(true);
    }

    /**
     * Static and shared by all pages; while it is true, the delayed background check does nothing.
     * It is not set anywhere in this class.
     */
    public static AtomicBoolean overlayOnTop = new AtomicBoolean(false);

    /**
     * Empty hook for subclasses.
     */
    public void onDrawerLogin() {
    }

    public void onDrawerLogout() {
    }


    /**
     * 返回处理
     */
    public void handleBack() {
        // The drawer is null when setContentView was never called, and the page just closes.
        if (mDrawerLayout == null) {
            //异常分支
            finish();
        } else {
            // An open drawer is closed first, and only a later back press finishes the page;
            // because setCanSlide(false) is set, this needs isSlideable to report true.
            if (mDrawerLayout.isOpen() && mDrawerLayout.isSlideable()) {
                mDrawerLayout.closePane();
            } else {
                finish();
            }
        }
    }

    //系统Back键的处理
    @Override
    public void onBackPressed() {
        // System back and the title back button both go through handleBack, so they behave the
        // same.
        handleBack();
    }

    @Override
    public void onDestroy() {
        MbsLogManager.logD(getClass().getSimpleName() + " onDestroy()..");
        // The page leaves CcbActivityManager's list before super.onDestroy, so finish(Object) on
        // other pages no longer sees it.
        CcbActivityManager.getInstance().removeActivity(this);
        CcbKeyboard.hideKeyboard();
        super.onDestroy();
    }

    private void checkIfAppGoingBackground() {
        if (overlayOnTop.get()) {
            CcbLogger.info(TAG, "系统正在启动中，无需检查退到后台.");
            return;
        }
        final Activity topActivityInStack = CcbContextUtils.getCcbContext().getCurrentActivity();
        // This page is still the current activity and is not closing, so no other page of the app
        // resumed within the delay. Pages that are finishing are excluded, so closing a page is
        // not counted as going to the background.
        if (topActivityInStack != null && this == topActivityInStack && !isFinishing()) { // 当前页面仍在栈顶，视为退到后台
            mIsAppGoingToBackground = true;
            // The timestamp that onAppCameBackToForeground subtracts from the time of return.
            mAppGoingToBackgroundMills = System.currentTimeMillis();
            MbsLogManager.logD(getClass().getSimpleName() + " onAppGoingToBackground().");
            onAppGoingToBackground();
        }
    }

    /***
     * app已经退到后台了
     */
    public void onAppGoingToBackground() {
        // Any exception from the module call is logged and not rethrown, so onPause's delayed
        // check cannot crash the page.
        try {
            ModularHelper.call(this, "Assist", "02");
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
        }
    }

    /**
     * 显示前后台切换提示toast
     */
    private void showForegroundTipToast() {

        // Builds a short toast whose view is a TextView with a background image, full width and
        // the height of the y225 dimension.
        Toast toast = new Toast(CcbActivity.this);

        toast.setDuration(Toast.LENGTH_SHORT);

        TextView textView = new TextView(getApplicationContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.y225)));
        textView.setBackgroundResource(R.mipmap.floatview_big);



        toast.setView(textView);

        // Below Android N the toast is shown the normal way.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            toast.show();
            return;
        }

        try {
            // From N on, reflection reads the toast's internal mTN object and its mParams,
            // mGravity, mX and mY fields, and the view is added to WindowManager directly.
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);

            Object mTN = mTNField.get(toast);

            View mView = toast.getView();
            // The application context is preferred, with the view's own context as a fallback when
            // it returns null.
            Context context = mView.getContext().getApplicationContext();
            if (context == null) {
                context = mView.getContext();
            }
            final WindowManager mWM = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);


            Field mParamsField = mTN.getClass().getDeclaredField("mParams");
            mParamsField.setAccessible(true);
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams)mParamsField.get(mTN);

            // A view that is already attached is removed first, because WindowManager.addView
            // rejects a view that already has a parent.
            if(mView.getParent() != null) {
                mWM.removeView(mView);
            }

            Configuration config = mView.getContext().getResources().getConfiguration();
            Field mGravityField = mTN.getClass().getDeclaredField("mGravity");
            Field mXField = mTN.getClass().getDeclaredField("mX");
            Field mYField = mTN.getClass().getDeclaredField("mY");
            mGravityField.setAccessible(true);
            mXField.setAccessible(true);
            mYField.setAccessible(true);
            int mGravity = (int)mGravityField.get(mTN);
            int mX = (int)mXField.get(mTN);
            int mY = (int)mYField.get(mTN);
            // Resolves relative gravity such as START or END into LEFT or RIGHT for the current
            // layout direction.
            int gravity = Gravity.getAbsoluteGravity(mGravity, config.getLayoutDirection());

            mParams.gravity = gravity;
            // Fill gravity on an axis gets a weight of 1 on that axis, so the view stretches.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                mParams.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                mParams.verticalWeight = 1.0f;
            }

            mParams.x = mX;
            mParams.y = mY;
            mWM.addView(mView, mParams);

            // The view is removed from the window again after 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWM.removeView(mView);
                }
            }, 3000);
        } catch(Exception e) {
            MbsLogManager.logE(e.toString());
        }
    }

    /***
     * app从后台重新到达前台
     */
    public void onAppCameBackToForeground() {
        //后台停留超过三分钟且启动类型为3时调用
        long stayTimeInBackground = System.currentTimeMillis() - mAppGoingToBackgroundMills;
        // For example, leaving at time T and returning at T plus 200000 ms gives 200000, which is
        // above 180000 (three minutes); with startType 3 the module call runs. Any stay of 180000
        // ms or less does nothing.
        int startType = CcbContextUtils.getCcbContext().getStartType();
        if (stayTimeInBackground > 180000L && startType == 3) {
            ModularHelper.call(this, "Assist", "09");
        }
    }

    /***
     * 是否允许手势解锁页出现
     */
    public boolean isAllowShowPatternLock() {
        return mIsAllowShowPatternLock;
    }

    /***
     * 设置是否允许手势解锁页出现
     */
    public void setAllowShowPatternLock(boolean allowShowPatternLock) {
        mIsAllowShowPatternLock = allowShowPatternLock;
    }

    /**
     * Adds the translucent status flag to the given activity's window, then tints the status bar
     * area with a SystemBarTintManager; setTranslucentStatus acts on this page's own window.
     */
    public void setSystemBar(Activity activity, int color) {
        // enable status bar tint
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        final SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(color);
    }

    @TargetApi(19)
    private void setTranslucentStatus(Boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 获取标题控件
     */
    private void findViewById() {
        // Views missing from the current layout stay null, and the later setText or setVisibility
        // call on them throws NullPointerException.
        ccb_title = findViewById(R.id.ccb_title);
        ccb_title_text = findViewById(R.id.ccb_title_text);
        ccb_title_left_btn = findViewById(R.id.ccb_title_left_btn);
        ccb_title_right_btn1 = findViewById(R.id.ccb_title_right_btn);
        ccb_title_right_btn2 = findViewById(R.id.ccb_title_right_btn2);
        ccb_title_middle_extra = findViewById(R.id.ccb_title_middle_relative_layout);
    }

    /**
     * Tags for right button 1 are 2 search, 5 text explain, 7 cancel-payment text and 8 picture
     * explain. Tags for right button 2 are 3 assistant, 6 home and 4 settings. Any other tag keeps
     * the button as the layout defines it. Styling does not change visibility, so a styled but
     * hidden button stays GONE. For example, ("Title", false, true, false, true, 0, 3) gives a
     * back arrow, hides right 1 and shows the assistant icon.
     */
    public void useDefaultTitle(String titleText, boolean isDrawer, boolean displayLeftBtn, boolean displayRight1Btn, boolean displayRight2Btn, int right1BtnTag, int right2BtnTag) {
        findViewById();
        ccb_title_text.setText(titleText);
        // A page without a drawer gets the back arrow, which also removes the drawer's left pane.
        if (!isDrawer) {
            setTitleLeftBack();
        }
        //左按钮
        if (displayLeftBtn) {
            ccb_title_left_btn.setVisibility(View.VISIBLE);
        } else {
            ccb_title_left_btn.setVisibility(View.GONE);
        }
        //右按钮1
        if (displayRight1Btn) {
            ccb_title_right_btn1.setVisibility(View.VISIBLE);
        } else {
            ccb_title_right_btn1.setVisibility(View.GONE);
        }
        //右按钮2
        if (displayRight2Btn) {
            ccb_title_right_btn2.setVisibility(View.VISIBLE);
        } else {
            ccb_title_right_btn2.setVisibility(View.GONE);
        }
        //标志位标识
        if (right1BtnTag == 2) {
            setTitleRight1Search();
        } else if (right1BtnTag == 5) {
            setTitleRight1Explain();
        } else if (right1BtnTag == 7) {
            setTitleRight1Exit();
        } else if (right1BtnTag == 8) {
            setTitleRight1ExplainWithPic();
        }
        //右按钮2
        if (right2BtnTag == 3) {
            setTitleRight2Assistant();
        } else if (right2BtnTag == 6) {
            setTitleRight2Home();
        } else if (right2BtnTag == 4) {
            setTitleRight2Setting();
        }
    }

    /**
     * Same steps as useDefaultTitle, and it also stores the map in titleMap before setting the
     * text.
     */
    public void useCcbTitle(HashMap<String, Object> map, String titleText, boolean isDrawer, boolean displayLeftBtn, boolean displayRight1Btn, boolean displayRight2Btn, int right1BtnTag, int right2BtnTag) {
        findViewById();
        setHashMap(map);
        ccb_title_text.setText(titleText);
        if (!isDrawer) {
            setTitleLeftBack();
        }
        //左按钮
        if (displayLeftBtn) {
            ccb_title_left_btn.setVisibility(View.VISIBLE);
        } else {
            ccb_title_left_btn.setVisibility(View.GONE);
        }
        //右按钮1
        if (displayRight1Btn) {
            ccb_title_right_btn1.setVisibility(View.VISIBLE);
        } else {
            ccb_title_right_btn1.setVisibility(View.GONE);
        }
        //右按钮2
        if (displayRight2Btn) {
            ccb_title_right_btn2.setVisibility(View.VISIBLE);
        } else {
            ccb_title_right_btn2.setVisibility(View.GONE);
        }
        //标志位标识
        if (right1BtnTag == 2) {
            setTitleRight1Search();
        } else if (right1BtnTag == 5) {
            setTitleRight1Explain();
        } else if (right1BtnTag == 7) {
            setTitleRight1Exit();
        } else if (right1BtnTag == 8) {
            setTitleRight1ExplainWithPic();
        }
        //右按钮2
        if (right2BtnTag == 3) {
            setTitleRight2Assistant();
        } else if (right2BtnTag == 6) {
            setTitleRight2Home();
        } else if (right2BtnTag == 4) {
            setTitleRight2Setting();
        }
    }


    //设置--修改标题头文字
    public void resetTitleTxt(String txt) {
        // Looks the view up again instead of using ccb_title_text, so it works before
        // useDefaultTitle or useCcbTitle.
        CcbTextView mTitleTxt = findViewById(R.id.ccb_title_text);
        mTitleTxt.setText(txt);
    }

    //设置--标题头背景透明
    public void setTitleBackgroundTransparent() {
        // Uses the ccb_title field, so useDefaultTitle or useCcbTitle must have run first.
        ccb_title.setBackgroundColor(Color.TRANSPARENT);
    }

    //设置--标题头颜色
    public void setTitleColor(String colorStr) {
        View title = findViewById(R.id.rl_title);
        // Color.parseColor accepts strings such as "#3366FF" and throws IllegalArgumentException
        // for text it cannot parse. This targets rl_title, which is a different id from ccb_title.
        title.setBackgroundColor(Color.parseColor(colorStr));
    }

    /**
     * 将通用标题左按钮设为返回
     */
    public void setTitleLeftBack() {
        ccb_title_left_btn.setBackgroundResource(R.mipmap.back);
        // Replaces the drawer's left pane (child 0) with an empty 0x0 view, so the drawer has
        // nothing to reveal; calling this again only swaps one placeholder for another.
        mDrawerLayout.removeViewAt(0);
        View Iview = new View(this);
        Iview.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        mDrawerLayout.addView(Iview, 0);
        ccb_title_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    public void setTitleRight1Search() {
        ccb_title_right_btn1.setBackgroundResource(R.mipmap.search);
        // Callers attach behaviour through setTitleRight1OnClickListener, which replaces this
        // listener.
        ccb_title_right_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setTitleRight1Explain() {
        ccb_title_right_btn1.setBackgroundColor(Color.TRANSPARENT);
        ccb_title_right_btn1.setText(R.string.title_btn_explain);
        // The explain text is white and aligned right, with no background image.
        ccb_title_right_btn1.setTextColor(CcbApplication.getInstance().getResources().getColor(R.color.colorwhite));
        ccb_title_right_btn1.setGravity(android.view.Gravity.RIGHT);
        ccb_title_right_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setTitleRight1Exit() {
        ccb_title_right_btn1.setBackgroundColor(Color.TRANSPARENT);
        ccb_title_right_btn1.setText("取消支付");
        ccb_title_right_btn1.setTextColor(CcbApplication.getInstance().getResources().getColor(R.color.colorwhite));
        ccb_title_right_btn1.setGravity(android.view.Gravity.RIGHT);
        ccb_title_right_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setTitleRight2Setting() {
        ccb_title_right_btn2.setBackgroundResource(R.mipmap.setting);
        ccb_title_right_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setTitleRight1ExplainWithPic() {
        ccb_title_right_btn1.setBackgroundResource(R.mipmap.explain);
        ccb_title_right_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setTitleRight2Assistant() {

        //标题右图标（小助手）
        ccb_title_right_btn2.setBackgroundResource(R.mipmap.assistant);
        ccb_title_right_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                // Opens a page by catalog id through CcbActivityManager, with an empty bundle.
                startCcbActivity("09001001", bd);
            }
        });
    }

    public void setTitleRight2Home() {
        ccb_title_right_btn2.setBackgroundResource(R.mipmap.home);
        ccb_title_right_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public Object getPageTag() {
        return pageTag;
    }

    public void setPageTag(Object pageTag) {
        this.pageTag = pageTag;
    }

    public HashMap<String, Object> getHashMap() {
        return titleMap;
    }

    public void setHashMap(HashMap<String, Object> titleMap) {
        this.titleMap = titleMap;
    }

    /**
     * 供子类重写，接收后一个界面回传的数据
     */
    public void onResult(Object object) {

    }

    /**
     * finish 并回传数据
     */
    public void finish(Object object) {
        // Takes the second-to-last entry of the manager's list, which is the previous page when
        // this page was registered last. For example, with [Home, List, Detail],
        // Detail.finish(data) closes Detail and then calls List.onResult(data).
        List<CcbActivity> activities = CcbActivityManager.getInstance().getAllActivities();
        // With fewer than two pages registered, the page simply closes and the result is dropped.
        if (activities.size() < 2) {
            finish();
            return;
        }
        CcbActivity parentActivity = activities.get(activities.size() - 2);
        if (parentActivity == null) {
            finish();
            return;
        }
        finish();
        // onResult runs right after finish() schedules the close, before the parent page resumes.
        parentActivity.onResult(object);
    }

    /**
     * 标题右图标一
     */
    public void setTitleRight1OnClickListener(View.OnClickListener listener) {
        ccb_title_right_btn1.setOnClickListener(listener);
    }

    /**
     * 标题右图标二
     */
    public void setTitleRight2OnClickListener(View.OnClickListener listener) {
        ccb_title_right_btn2.setOnClickListener(listener);
    }

    /**
     * 标题左图标
     */
    public void setTitleLeftOnClickListener(View.OnClickListener listener) {
        ccb_title_left_btn.setOnClickListener(listener);
    }

    public void setTitleRight1Background(int id) {
        ccb_title_right_btn1.setBackgroundResource(id);
    }

    public void setTitleRight2Background(int id) {
        ccb_title_right_btn2.setBackgroundResource(id);
    }

    public void setTitleLeftBackground(int id) {
        ccb_title_left_btn.setBackgroundResource(id);
    }

    public void startCcbActivity(String catalogId) {
        // All startCcbActivity overloads except the Intent one delegate to CcbActivityManager with
        // this page as the origin.
        CcbActivityManager.getInstance().startCcbActivity(this, catalogId);
    }

    public void startCcbActivity(String catalogId, Bundle bundle) {
        CcbActivityManager.getInstance().startCcbActivity(this, catalogId, bundle);
    }

    public void startCcbActivity(String catalogId, String param) {
        CcbActivityManager.getInstance().startCcbActivityByParam(this, catalogId, param);
    }

    public void startCcbActivity(Class tClass) {
        CcbActivityManager.getInstance().startCcbActivity(this, tClass);
    }

    public void startCcbActivity(Class tClass, Bundle bundle) {
        CcbActivityManager.getInstance().startCcbActivity(this, tClass, bundle);
    }

    public void startCcbActivity(Intent intent) {
        try {
            // A failed launch, for example when no activity matches the intent, is logged instead
            // of thrown.
            startActivity(intent);
        } catch (Exception e) {
            CcbLogger.error(TAG, "startCcbActivity4:" + e.toString());
        }
    }


    public void setButtonOnClickListener(int button_type, View.OnClickListener listener) {
        // 1 targets right button 1 and 2 targets right button 2; 0 and every other value are
        // ignored, so the left button cannot be set here.
        switch (button_type) {
            case 0:
                break;
            case 1:
                setTitleRight1OnClickListener(listener);
                break;
            case 2:
                setTitleRight2OnClickListener(listener);
                break;
            default:
                break;
        }
    }

    /**
     * 中间额外的
     *
     * @param isShow
     */
    public void setExtraTitleVisible(boolean isShow) {
        setViewVisible(ccb_title_middle_extra, isShow);
    }

    /**
     * 标题右图标一
     */
    public void setRightBtn1Visible(boolean isShow) {
        setViewVisible(ccb_title_right_btn1, isShow);
    }

    /**
     * 标题右图标二
     */
    public void setRightBtn2Visible(boolean isShow) {
        setViewVisible(ccb_title_right_btn2, isShow);
    }

    /**
     * 设置标题控件--中间控件
     *
     * @param isShow
     */
    public void setTitleCenterVisible(boolean isShow) {
        setViewVisible(ccb_title_text, isShow);
    }

    /**
     * 设置控件显示等Gone
     *
     * @param view
     * @param isShow
     */
    public void setViewVisible(View view, boolean isShow) {
        // A null view does nothing, so the visibility helpers can be called before the title views
        // are looked up.
        if (view == null) {
            return;
        }
        if ((isShow)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /***
     * 显示加载框
     */
    public void showLoading() {
        // Uses the shared CcbLoadingDialog instance bound to this page; closeLoading dismisses it
        // through the same instance, without any reference to this page.
        CcbLoadingDialog.getInstance().showLoadingDialog(this);
    }

    /***
     * 关闭加载框
     */
    public void closeLoading() {
        CcbLoadingDialog.getInstance().dismissLoadingDialog();
    }

    /***
     * 获取界面类型
     */
    public CcbPageTypeEnum getPageType() {
        // Null until setPageType is called.
        return mPageType;
    }

    /***
     * 设置界面类型
     *
     * @param pageType
     */
    public void setPageType(CcbPageTypeEnum pageType) {
        mPageType = pageType;
    }

    public CcbSlidingPaneLayout getDrawer() {
        // Null until setContentView has run.
        return mDrawerLayout;
    }
}
