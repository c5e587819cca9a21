/*
 * Lays out text tabs in a grid of three per row, with an underline indicator that slides under the
 * selected tab. Tabs are added with addTab, which gives each one its index, and setLayout (through
 * init) then builds one RelativeLayout per row, holding a horizontal row of up to three TabViews
 * and a bottom-aligned TabIndicator. Only the indicator of row current_position is visible. A
 * click updates current_position, pre_position and selectItem, animates that row's indicator to
 * the tapped column, updates statusList and notifies the listener. The inner classes read and
 * write the outer fields directly, so they share this state with the layout.
 */
package com.symetor.framework.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.skin.ICcbGeneralSkin;
import com.symetor.framework.util.SizeFormatControl;

import java.util.ArrayList;

/**
 * 多行多列标签
 */
public class CcbMultiTabLayout extends CcbLinearLayout {
    public static final String TAG = "MutiTabLayout";
    public OnTabSelectedListener mTabSelectedListener;
    /**
     * Indicator of the row that currently shows it; displayIndicator sets it and doAnimation moves
     * it.
     */
    public TabIndicator mTabIndicator;//当前行显示的下标指示器
    public Context context;
    public ArrayList<TabView> tabs;//所有的TAb标签
    /**
     * Selection flags by tab index; onClick sets the clicked index to true and every other index
     * to false.
     */
    public ArrayList<Boolean> statusList;//各TAb的选中状态
    /**
     * Row containers and their indicators, one per row, indexed by row number and rebuilt by
     * setLayout.
     */
    public ArrayList<LinearLayout> children;
    public ArrayList<TabIndicator> indicators;
    /**
     * Set in the constructor; TabView and TabIndicator read them when constructed, and
     * DEFAULT_TEXT_WIDTH is both the column width and the indicator width.
     */
    public float DEFAULT_TEXT_SIZE;
    public int DEFAULT_TEXT_HEIGHT;
    public int DEFAULT_INDICATOR_HEIGHT;
    public int DEFAULT_TEXT_WIDTH;
    public boolean isGeneralSkin = false;
    /**
     * Row index, not tab index: tab 4 is in row 1.
     */
    public int current_position = 0;//当前指示器所在的行
    /**
     * Row selected before the latest click; doAnimation compares it with current_position to
     * choose the starting point.
     */
    public int pre_position;
    public ValueAnimator mMoveAnimator;
    public static final int DURATION = 200;
    /**
     * Index of the last clicked tab, 0 until a click.
     */
    public int selectItem;//点击的item是0，1，2.....n

    public CcbMultiTabLayout(Context context) {
        this(context, null);
    }

    public CcbMultiTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbMultiTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        tabs = new ArrayList<>();//所有TAb的标签
        children = new ArrayList<>();
        indicators = new ArrayList<>();
        statusList = new ArrayList<>();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        this.setOrientation(VERTICAL);
        DEFAULT_TEXT_SIZE = SizeFormatControl.getsp(context, (int) this.getResources().getDimension(R.dimen.x42));
        DEFAULT_TEXT_HEIGHT = (int) this.getResources().getDimension(R.dimen.y144);
        DEFAULT_TEXT_WIDTH = (int) this.getResources().getDimension(R.dimen.x360);
        DEFAULT_INDICATOR_HEIGHT = (int) this.getResources().getDimension(R.dimen.y9);
    }

    /**
     * Position is the tab's index in tabs, so tabs must be added in display order and before
     * setLayout.
     */
    public void addTab(TabView mutiTab) {
        tabs.add(mutiTab);
        mutiTab.setTextColor(this.getResources().getColor(R.color.spec_font_3));
        mutiTab.setPosition(tabs.size() - 1);
        // The first tab adds two flags, true then false, so statusList holds tabs.size() + 1
        // entries, and only index 0 starts out true.
        if(tabs.size() == 1) {
            statusList.add(true);//第一个为true
        }
        statusList.add(false);
    }

    public void init() {
        setLayout();
    }


    @Deprecated
    public void addTabs(ArrayList<TabView> orialTabs) {
         // Throws on null; tabs added here are appended to any already present and the grid is
         // rebuilt.
         if(orialTabs == null) {
            throw new RuntimeException("tabs need to init");
        }
        tabs.addAll(orialTabs);
        this.removeAllViews();//每次调用重新setLayout,之前的要清除
        setLayout();
    }
    //切换皮肤的时候调用
    @Override
    public void setGeneralSkin(boolean isGeneralSkin) {
        // Acts only when the value changes, and only switching on recolors through onSkinChange.
        if(this.isGeneralSkin ==  isGeneralSkin){
            return;
        }
        this.isGeneralSkin = isGeneralSkin;
        if(isGeneralSkin){
            onSkinChange();
        }
    }

    public void setLayout() {
        // Emptying the old rows first detaches each TabView from its parent; addView would throw
        // if a tab still had one.
        for(LinearLayout child : children) {
            child.removeAllViews();
        }
        children.clear();
        indicators.clear();
        this.removeAllViews();
        int rows = 0;
        // Rows are tabs.size() divided by 3, rounded up: 7 tabs give 3 rows, 6 give 2 and 0 give
        // none.
        if(tabs.size() % 3 == 0) {
            rows = tabs.size() / 3;
        } else {
            rows = tabs.size() / 3 + 1;
        }
        for(int i = 0; i < rows; i++) {
            //每行一个水平的LinearLayout和一个下标指示器，外面套一层相对布局放置指示器
            RelativeLayout r = new RelativeLayout(this.getContext());
            ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_TEXT_HEIGHT);
            r.setLayoutParams(params);
            LinearLayout l_Icd = new LinearLayout(this.getContext());
            l_Icd.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams mLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_TEXT_HEIGHT);
            l_Icd.setLayoutParams(mLayoutParams);
            children.add(l_Icd);
            r.addView(l_Icd);

            // Hidden until displayIndicator shows the indicator for the current row.
            TabIndicator indicator_line = new TabIndicator(this.getContext());
            indicator_line.setVisibility(GONE);
            indicators.add(indicator_line);
            r.addView(indicator_line);
            this.addView(r);
            //按照顺序加入3个text -view
            for(int j = (i * 3); j < ((i + 1) * 3 > tabs.size() ? tabs.size() :(i + 1) * 3); j++) {
                this.children.get(i).addView(tabs.get(j));

            }
        }
        //刷新一次
        displayIndicator();
    }

    /**
     * 修改显示下标的状态
     */
    private void displayIndicator() {
        // current_position survives rebuilds; if it is past the last row, no indicator is shown
        // and mTabIndicator keeps its old value.
        int n = indicators.size();//行数
        for(int i = 0; i <n; i++){
            if(current_position == i){
                this.mTabIndicator = indicators.get(i);
                mTabIndicator.setVisibility(VISIBLE);//当前行显示指示器
            }else{
                indicators.get(i).setVisibility(GONE);
            }
        }
        invalidate();
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Inner class that reads the outer context and default sizes; each tab is DEFAULT_TEXT_WIDTH
     * wide, which the indicator's margin arithmetic relies on.
     */
    public class TabView extends TextView implements OnClickListener {
        public int position;

        public TabView() {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.setTextSize(DEFAULT_TEXT_SIZE);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(DEFAULT_TEXT_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(params);
            this.setGravity(Gravity.CENTER);
            this.setOnClickListener(this);
            this.setBackgroundResource(R.drawable.simple_text_shape);
        }


        @NonNull
        public TabView setMutiText(CharSequence text) {
            this.setText(text);
            return this;
        }

        /**
         * Called only by addTab.
         */
        private void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Goes over every flag: the clicked index becomes true and all others false.
            for(int i = 0; i < statusList.size(); i++) {
                if(this.position == i) {
                    pre_position = current_position;
                    // i / 3 is integer division, so it already rounds down: tabs 3 to 5 give row
                    // 1.
                    current_position = (int) Math.floor(i / 3);  //获得下标指示器所在的行
                    displayIndicator();
                    // Runs before selectItem and pre_position are updated, because doAnimation
                    // reads their old values as its start point.
                    if(selectItem != i){
                        mTabIndicator.doAnimation(i);
                    }
                    statusList.set(i, true);
                    selectItem = i;
                    pre_position = current_position;
                    if(mTabSelectedListener != null) {
                        // The second argument is always true on this path.
                        mTabSelectedListener.onTabSelect(position, true);
                    }
                } else {
                    statusList.set(i, false);
                }
            }
        }
    }


    /**
     * One indicator per row, one column wide and DEFAULT_INDICATOR_HEIGHT tall, pinned to the
     * bottom of its row and colored with the skin color when created.
     */
    public class TabIndicator extends CcbView implements ICcbGeneralSkin {

        public boolean isGeneralSkin = true;

        public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(DEFAULT_TEXT_WIDTH, DEFAULT_INDICATOR_HEIGHT);
            lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.setLayoutParams(lineParams);
            int skinColor = CcbSkinColorTool.getInstance().getSkinColor();
            this.setBackgroundColor(skinColor);
        }

        public TabIndicator(Context context) {
            this(context, null);
        }

        public TabIndicator(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * 切换皮肤的时候调用
         */
        @Override
        public void onSkinChange() {
            // Returns early in the layout editor preview, where no skin colors are looked up.
            if(isInEditMode()) {
                // 开发时非运行时直接返回
                return;
            }
            // 不换肤
            if(!isGeneralSkin) {
                return;
            }
            // 使用皮肤色
             int skinColor = CcbSkinColorTool.getInstance().getSkinColor();
            this.setBackgroundColor(skinColor);
        }



        @Override
        public boolean isGeneralSkin() {
            return this.isGeneralSkin;
        }

        /**
         * Animates leftMargin in pixels. In the same row, from selectItem 3 to position 5 in row
         * 1, it runs from 0 to 2 × width; after a row change it starts at -width and slides in
         * from the left.
         */
        private void doAnimation(int position) {
            if(pre_position == current_position){
                 mMoveAnimator = ValueAnimator.ofFloat((selectItem- current_position*3) * DEFAULT_TEXT_WIDTH, (position -current_position*3)* DEFAULT_TEXT_WIDTH);
             }else {
                 mMoveAnimator = ValueAnimator.ofFloat(-1*DEFAULT_TEXT_WIDTH,(position - current_position*3)*DEFAULT_TEXT_WIDTH);
             }
            mMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated value into the margin and reapplies the
                    // params so the row lays it out again.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    float cp = (float) animation.getAnimatedValue();
                    layoutParams.leftMargin = (int) cp;
                    setLayoutParams(layoutParams);
                    invalidate();
                }
            });
            // Every move lasts 200 ms.
            mMoveAnimator.setDuration(DURATION).start();
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelect(int position, boolean isClick);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener mTabSelectedListener) {
        // A null listener is ignored, so this method cannot clear a listener that is already set.
        if(mTabSelectedListener != null) {
            this.mTabSelectedListener = mTabSelectedListener;
        }
    }
}
