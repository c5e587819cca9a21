/*
 * A vertical block of up to three tip lines above a non-scrolling list of left/right text pairs.
 * The constructor inflates the layout first and applies the text attributes second, because the
 * attribute step writes into the text views that inflation found. setDatas builds the list
 * adapter, which reads each item's two strings by reflection using the given field names, so any
 * item class works if it declares those fields as String. changeDatas then adds to or replaces the
 * adapter's items.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.adapter.CcbQuickAdapter;
import com.symetor.framework.adapter.ViewHolder;

import java.lang.reflect.Field;
import java.util.List;

public class CcbConfirmLayout extends CcbLinearLayout {

    public CcbLinearLayout confirmTipsLayout;
    public CcbTextView confirmTvTop;
    public CcbTextView confirmTvMid;
    public CcbTextView confirmTvBottom;
    public CcbNoScrollListView confirmLayoutListview;
    public List mDatas;
    public CcbQuickAdapter adapter;
    public View contentView;

    public CcbConfirmLayout(Context context) {
        // Every constructor chains to the three-argument one, so inflation and attribute reading
        // happen on each path.
        this(context, null);
    }

    public CcbConfirmLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbConfirmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAattrs(context, attrs);
    }

    /**
     * A tip line is shown only when its attribute holds non-empty text; otherwise it is GONE.
     * Without attrs, all three lines keep the layout's defaults.
     */
    private void initAattrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbConfirmLayout);
        String bottomTv_text = typedArray.getString(R.styleable.CcbConfirmLayout_confirmlayout_bottomTv_text);
        String topTv_text = typedArray.getString(R.styleable.CcbConfirmLayout_confirmlayout_topTv_text);
        String midTv_text = typedArray.getString(R.styleable.CcbConfirmLayout_confirmlayout_midTv_text);
        typedArray.getBoolean(R.styleable.CcbConfirmLayout_confirmlayout_top_layout_visible, true);
        if (!TextUtils.isEmpty(topTv_text)) {
            confirmTvTop.setText(topTv_text);
            confirmTvTop.setVisibility(VISIBLE);
        } else{
            confirmTvTop.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(midTv_text)) {
            confirmTvMid.setText(midTv_text);
            confirmTvMid.setVisibility(VISIBLE);
        } else{
            confirmTvMid.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(bottomTv_text)) {
            confirmTvBottom.setText(bottomTv_text);
            confirmTvBottom.setVisibility(VISIBLE);
        } else{
            confirmTvBottom.setVisibility(GONE);
        }
        typedArray.recycle();
    }

    private void initView(final Context context) {
        setOrientation(VERTICAL);
        contentView = View.inflate(context, R.layout.ccb_confirm_layout, null);
        confirmTipsLayout = (CcbLinearLayout) contentView.findViewById(R.id.confirm_tips_layout);
        confirmTvTop = (CcbTextView) contentView.findViewById(R.id.confirm_tv_top);
        confirmTvMid = (CcbTextView) contentView.findViewById(R.id.confirm_tv_mid);
        confirmTvBottom = (CcbTextView) contentView.findViewById(R.id.confirm_tv_bottom);
        confirmLayoutListview = (CcbNoScrollListView) contentView.findViewById(R.id.confirm_layout_listview);
        //去掉ListView选中背景
        ColorDrawable cd = new ColorDrawable(0);
        // A fully transparent selector, so pressed or selected rows show no highlight.
        confirmLayoutListview.setSelector(cd);
        addView(contentView);
    }

    /**
     * setDatas must run first, because the adapter is created only there. isCover is passed
     * straight to the adapter's addAll.
     */
    public <T> void changeDatas(List<T> changeData, boolean isCover){
        adapter.addAll(changeData, isCover);
    }

    /**
     * The default item type. Its field names match the ones the single-list setDatas overload
     * passes.
     */
    public static class ConfirmLayoutItem {
        public String leftContent;
        public String rightContent;

        public ConfirmLayoutItem(String leftContent, String rightContent) {
            this.leftContent = leftContent;
            this.rightContent = rightContent;
        }

        public ConfirmLayoutItem() {
        }

        public String getLeftContent() {
            return leftContent;
        }

        public void setLeftContent(String leftContent) {
            this.leftContent = leftContent;
        }

        public String getRightContent() {
            return rightContent;
        }

        public void setRightContent(String rightContent) {
            this.rightContent = rightContent;
        }
    }

    /**
     * This overload passes the field names leftContent and rightContent, so each item must declare
     * fields with exactly those names, as ConfirmLayoutItem does.
     */
    public <ConfirmLayoutItem> void setDatas(Context context, List<ConfirmLayoutItem> datas){
        setDatas(context,"leftContent", "rightContent", datas);
    }

    /**
     * @param leftContentName ConfirmLayoutItem 类中成员变量名，该变量为左边显示内容数据的成员变量名
     * @param rightContentName ConfirmLayoutItem 类中成员变量名，该变量为右边显示内容数据的成员变量名
     */
    public <T> void setDatas(Context context, final String leftContentName, final String rightContentName, List<T> datas){
        // The caller's list becomes the adapter data. Each call creates a new adapter and replaces
        // the previous one on the list view.
        mDatas = datas;
        adapter = new CcbQuickAdapter(context, mDatas, R.layout.ccb_confirm_layout_lsv_item) {
            @Override
            public void convert(ViewHolder helper, Object item) {
                try {
                    // getDeclaredField sees only fields declared on the item's own class, not
                    // inherited ones. A missing field is logged and that row's texts are left
                    // unset.
                    Field fleft = item.getClass().getDeclaredField(leftContentName);
                    fleft.setAccessible(true);
                    // The field must hold a String; any other type fails this cast, which neither
                    // catch clause handles.
                    String leftContent = (String) fleft.get(item);
                    Field fright = item.getClass().getDeclaredField(rightContentName);
                    fright.setAccessible(true);
                    String rightContent = (String) fright.get(item);
                    // A null or empty value writes an empty string, so a reused row never shows a
                    // previous item's text.
                    if (!TextUtils.isEmpty(leftContent)) {
                        helper.setText(R.id.confirm_left_tv, leftContent);
                    } else {
                        helper.setText(R.id.confirm_left_tv, "");
                    }
                    if (!TextUtils.isEmpty(rightContent)) {
                        helper.setText(R.id.confirm_right_tv, rightContent);
                    } else {
                        helper.setText(R.id.confirm_right_tv, "");
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        };
        confirmLayoutListview.setAdapter(adapter);
    }
}
