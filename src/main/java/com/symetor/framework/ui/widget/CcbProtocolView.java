/*
 * A vertical layout showing an agreement line: a tip text, an optional toggle image recording
 * whether the user agreed, and one or more protocol titles. Titles are kept in the protocols list
 * handed to the list adapter; setProtocols edits that list and showProtocol chooses the view and
 * refreshes the adapter. A single title that fits the width appears in protocolTv, otherwise the
 * no-scroll list shows the titles. Tapping the toggle flips isSelected, swaps its image and
 * notifies ISelectedOnClickListener; tapping protocolTv forwards a click on list item 0, so one
 * OnItemClickListener serves both layouts.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.adapter.CcbQuickAdapter;
import com.symetor.framework.adapter.ViewHolder;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 我已认真阅读并同意 CcbProtocolView
 */
public class CcbProtocolView extends CcbLinearLayout {

    /**
     * Shown whenever agreeTips is null or empty.
     */
    public static final String DEFAULTTIPS = "本人已认真阅读并同意";
    /*
        用于显示协议的控件
     */
    public CcbTextView protocolTv;
    public CcbNoScrollListView protocolLsv;
    public CcbTextView agreeTipsTv;
    public CcbImageView iv_selector;
    public CcbQuickAdapter<String> adapter;
    /*
        我已认真阅读并同意
     */
    public String agreeTips;
    /*
        是否同意协议
     */
    public boolean isSelected;

    /**
     * Read by initView, so it must be parsed from attributes before initView runs; setShowSelector
     * changes it afterwards.
     */
    public boolean isShowSelector;
    public ISelectedOnClickListener mSelectedOnClickListener;
    public CcbProtocolView(Context context) {
        this(context,null);
    }

    public CcbProtocolView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    public CcbProtocolView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);

    }

    /**
     * protocols is created before the null check. Without attributes the views are inflated with
     * default values and the method returns.
     */
    private void initAttr(Context context, AttributeSet attrs) {

        // The list must exist before initView, which builds the adapter on it.
        protocols = new ArrayList<>();

        if (null == attrs) {
            initView(context);
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CcbProtocolView);
        String protocol = typedArray.getString(R.styleable.CcbProtocolView_protocolContent);
        agreeTips = typedArray.getString(R.styleable.CcbProtocolView_protocolTips);
        isShowSelector=typedArray.getBoolean(R.styleable.CcbProtocolView_protocolIsShowSelector,false);
        isNonInnerPadding=typedArray.getBoolean(R.styleable.CcbProtocolView_protocolIsNonInnerPadding,false);
        typedArray.recycle();

        // initView must run before setProtocols, which uses the adapter and views it creates.
        initView(context);
        // protocolContent is a comma-separated string; a missing value only clears the list and
        // refreshes.
        setProtocols(protocol,true);
    }

    public List<String> protocols;
    public View contentView;
    public Context mContext;
    public boolean isNonInnerPadding;

    private void initView(Context context){

        setOrientation(LinearLayout.VERTICAL);

        mContext = context;

        contentView = View.inflate(mContext, R.layout.ccb_protocol_layout, null);

        // Only the zero-padding case is applied here; otherwise the layout's own padding stays.
        if (isNonInnerPadding){
            contentView.setPadding(0,0,0,0);
        }

        LayoutParams params = new LayoutParams(
                MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.WRAP_CONTENT);

        addView(contentView,params);

        agreeTipsTv = (CcbTextView) contentView.findViewById(R.id.tv_ccb_prtocol_tips);
        iv_selector = (CcbImageView) contentView.findViewById(R.id.ccb_protocol_selector);
        iv_selector.setVisibility(isShowSelector?View.VISIBLE:View.GONE);
        protocolTv = (CcbTextView) contentView.findViewById(R.id.tv_ccb_prtocol_content);

        protocolLsv = (CcbNoScrollListView) contentView.findViewById(R.id.lsv_ccb_protocol);

        //设置lsv的Selector 为透明
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);

        protocolLsv.setSelector(drawable);

        agreeTipsTv.setText(TextUtils.isEmpty(agreeTips)? DEFAULTTIPS: agreeTips);

        adapter = new CcbQuickAdapter<String>(mContext, protocols,
                R.layout.ccb_protocol_lsv_item) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.tv_protocol_lsv_item,item);
            }
        };

        protocolLsv.setAdapter(adapter);

        //checklistener
        iv_selector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                isSelected = !isSelected;
                changeAgree();

            }
        });
        protocolTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires the OnItemClickListener set through setOnItemClickListener as if row 0
                // were tapped, passing whatever getChildAt(0) returns, even while the list is
                // hidden.
                protocolLsv.performItemClick(protocolLsv.getChildAt(0), 0,0);
            }
        });
        showProtocol();
    }

    /**
     * 同意协议变化
     */
    private void changeAgree(){
        Drawable selectDrawable;
        // The agreed image is tinted with the skin color, the other is drawn as is; the listener
        // is called after the image swap with the new state.
        if(isSelected){
            selectDrawable = CcbSkinColorTool.getInstance().changeDrawableColor(mContext.getResources().getDrawable(
                    R.mipmap.ccb_protocol_select));
        }else{
            selectDrawable = mContext.getResources().getDrawable(
                    R.mipmap.ccb_procotol_unselect);
        }

        iv_selector.setImageDrawable(selectDrawable);
        if(mSelectedOnClickListener!=null){
            mSelectedOnClickListener.onClick(isSelected);
        }
    }

    /**
     * 显示 协议内容
     */
    private void showProtocol(){
        // An empty list leaves visibility untouched and only refreshes the adapter.
        if(protocols==null || protocols.size() < 1){
            adapter.notifyDataSetChanged();
            return;
        }

        // A single title is measured with a Paint at protocolTv's text size; the width check is
        // posted because the view has no width before layout. E.g. a title of 300 px shows in
        // protocolTv at 500 px wide, but in the list at 250 px; equal widths go to the list.
        if (protocols.size()==1){

            final String  singleProtocol = protocols.get(0);
            Paint p = new Paint();

            p.setTextSize(protocolTv.getTextSize());

            final float protocolWidth = p.measureText(singleProtocol);

            protocolTv.post(new Runnable() {
                @Override
                public void run() {
                    if(protocolTv.getWidth()>protocolWidth){
                        protocolTv.setText(singleProtocol);
                        protocolTv.setVisibility(View.VISIBLE);
                        protocolLsv.setVisibility(View.GONE);
                    }else{
                        protocolTv.setText("");
                        protocolTv.setVisibility(View.GONE);
                        protocolLsv.setVisibility(View.VISIBLE);
                    }
                }
            });

        }else{
            // Two or more titles always use the list.
            protocolTv.setVisibility(View.GONE);
            protocolLsv.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 与setProtocols（） 一起使用或者单独使用
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        protocolLsv.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 设置协议为 字符串列表
     */
    public void setProtocols(List<String> protocols,boolean isClear) {

        // With isClear false the titles are appended: existing [A] plus [B, C] gives three titles,
        // so the list is used.
        if (isClear){
            this.protocols.clear();
        }

        this.protocols.addAll(protocols);
        showProtocol();
    }

    /***
     * 设置协议为 逗号分隔
     */
    public void setProtocols(String protocols,boolean isClear){

        if (isClear){
            this.protocols.clear();
        }
        // split keeps spaces and drops trailing empties: "A, B," gives "A" and " B".
        if (!TextUtils.isEmpty(protocols)){

            String[] data = protocols.split(",");

            for(String str : data){
                this.protocols.add(str);
            }
        }
        showProtocol();
    }

    public List<String> getProtocols() {
        return protocols;
    }

    public CcbQuickAdapter getAdapter() {
        return adapter;
    }

    /**
     * Changes only the displayed text; the agreeTips field keeps its value.
     */
    public void setAgreeTips(String agreeTips) {
        agreeTipsTv.setText(agreeTips);
    }

    public CcbTextView getTipsTextView(){
        return agreeTipsTv;
    }

    /**
     * Runs the same image and listener path as a tap, so the listener fires for programmatic
     * changes too.
     */
    public void changeAgree(boolean isAgree){
        isSelected = isAgree;
        changeAgree();
    }
    public void setShowSelector(boolean showSelector) {
        isShowSelector = showSelector;
        iv_selector.setVisibility(isShowSelector?View.VISIBLE:View.GONE);
    }
    /**
     * false restores left and top padding from the x65 dimension, with right and bottom at zero.
     */
    public void setNonInnerPadding(boolean nonInnerPadding) {
        isNonInnerPadding = nonInnerPadding;
        if (nonInnerPadding){
            contentView.setPadding(0,0,0,0);
        }else{
            contentView.setPadding((int)mContext.getResources().getDimension(R.dimen.x65),
                                   (int)mContext.getResources().getDimension(R.dimen.x65),
                                   0,0);
        }
    }

    public boolean isAgree(){
        return isSelected;
    }
    public interface ISelectedOnClickListener{
        void onClick(boolean isSelected);
    }
    public void setSelectedOnClickListener(ISelectedOnClickListener l){
        mSelectedOnClickListener = l;
    }

}
