/*
 * A vertical layout holding one CcbSearchTextView, inset left and right by the x65 dimension. Its
 * text comes from the searchlayout_text attribute, or DEFAULT_TEXT when that is empty.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;

/**
 * 搜索框布局
 * 
 *
 */
public class CcbSearchLayout extends LinearLayout{

	public CcbSearchTextView mSearchTextView;
	public static final String DEFAULT_TEXT = "搜索";

	/**
	 * The field initializer runs after the super constructor returns but before initView, so the
	 * margin is ready when initView reads it.
	 */
	public final int DEFAULT_MARGIN = (int) this.getResources().getDimension(R.dimen.x65);
	public CcbSearchLayout(Context context) {
		// The one- and two-argument constructors chain to the three-argument one, so every path
		// gets the same setup.
		this(context,null);
	}

	public CcbSearchLayout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public CcbSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initView must run first because initAttrs writes into mSearchTextView.
		initView(context);
		initAttrs(context, attrs);
	}
	private void initAttrs(Context context, AttributeSet attrs){
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CcbSearchLayout);
        // Null when the attribute is absent, which takes the DEFAULT_TEXT branch.
        String text = typedArray.getString(R.styleable.CcbSearchLayout_searchlayout_text);

        if(!TextUtils.isEmpty(text)){
        	mSearchTextView.setText(text);
        }else{
        	mSearchTextView.setText(DEFAULT_TEXT);
        }
	}
	private void initView(Context context)
	{
		setOrientation(LinearLayout.VERTICAL);

		// add Search TextView
	    LayoutParams LL_LP_WM = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    int r_padding = DEFAULT_MARGIN;
		LL_LP_WM.setMargins(r_padding, 0, r_padding, 0);
		mSearchTextView = new CcbSearchTextView(context);
		addView(mSearchTextView, LL_LP_WM);
	}



	public void setText(String text){
		mSearchTextView.setText(text);
	}
}
