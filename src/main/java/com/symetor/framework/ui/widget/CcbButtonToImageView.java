/*
 * Builds a one-row, button-like view by inflating a layout with an optional left icon, a text
 * label and an optional right icon, then adds it as a full-width child. The two-argument
 * constructor reads the XML attributes into the public fields before it calls initView, because
 * initView reads those fields when it runs. The other constructors keep the field defaults.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.cloudauthentication.R;

public class CcbButtonToImageView extends CcbLinearLayout {
    public CcbImageView showLeftImage;
    public CcbImageView showRightImage;

    public CcbTextView btn_text;
    public int leftBtnDrawable;
    public Boolean isshowLeftBtnImage = true;
    public Boolean isshowRightBtnImage = false;
    public int rigghtBtnDrawable;
    public String ccbText = "下一步";
    public View view;

    public CcbButtonToImageView(Context context) {
        super(context);
        initView(context);
    }
    public CcbButtonToImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are: left icon shown, right icon hidden, and both icons falling back to the
        // same mipmap. A missing text attribute yields null, which initView replaces with the
        // built-in label.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CcbButtonToImageView);
        isshowLeftBtnImage = ta.getBoolean(R.styleable.CcbButtonToImageView_leftImageState,true);
        isshowRightBtnImage = ta.getBoolean(R.styleable.CcbButtonToImageView_rightImageState,false);
        leftBtnDrawable = ta.getResourceId(R.styleable.CcbButtonToImageView_leftIcon,R.mipmap.myaccount_add_btn);
        rigghtBtnDrawable = ta.getResourceId(R.styleable.CcbButtonToImageView_rightIcon,R.mipmap.myaccount_add_btn);
        ccbText = ta.getString(R.styleable.CcbButtonToImageView_text);
        ta.recycle();
        initView(context);
    }

    public CcbButtonToImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Each call inflates and adds another copy of the layout. Changing the fields and calling this
     * again therefore adds a second row instead of updating the first.
     */
    public void initView(Context context) {
        //加载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.ccbbutton_to_imageview, null);
        showLeftImage = (CcbImageView) view.findViewById(R.id.showLeftImage);
        btn_text = (CcbTextView)view.findViewById(R.id.labelTextView);
        showRightImage = (CcbImageView) view.findViewById(R.id.showRightImage);
        // Null or empty text falls back to the same label the field starts with.
        if(TextUtils.isEmpty(ccbText)){
            btn_text.setText("下一步");
        }else {
            btn_text.setText(ccbText);
        }
        if(isshowLeftBtnImage){
            showLeftImage.setVisibility(VISIBLE);
            showLeftImage.setImageResource(leftBtnDrawable);
        }else{
            showLeftImage.setVisibility(View.GONE);
        }

        if(isshowRightBtnImage){
            showRightImage.setVisibility(VISIBLE);
            showRightImage.setImageResource(rigghtBtnDrawable);
        }else{
            showRightImage.setVisibility(View.GONE);
        }

        // The row matches the parent's width and wraps its content's height, so it fills this
        // layout horizontally.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, params);
    }
}
