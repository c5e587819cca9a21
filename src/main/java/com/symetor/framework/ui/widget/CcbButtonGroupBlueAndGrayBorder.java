/*
 * Shows a two-sided button group where each side is either a blue or a gray button from an
 * inflated layout, chosen by string flags. The two-argument constructor reads the flags from XML
 * before initViewStyle inflates, because the flags must be set before that call. The other
 * constructors keep the defaults, gray left and blue right. Only the visible button of each side
 * forwards clicks, to the left or right OnButtonSelectListener given to setOnButtonSelectListener,
 * and setBtnText writes to whichever button is visible.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.view.CcbOnClickListener;

@Deprecated
public class CcbButtonGroupBlueAndGrayBorder extends CcbLinearLayout{

	public Button leftGraybtn;
	public View view;
	/**
	 * These flags are compared as strings. Exactly "true" selects the blue button for that side,
	 * and any other value, including the default "false", shows the gray one.
	 */
	public String leftBlue = "false";
	public String rightBlue = "true";
	/**
	 * The namespace and attribute names are used only by the two-argument constructor, which reads
	 * raw attribute strings rather than resolved styled attributes.
	 */
	public final String nameSpace="http://com.symetor.main";
	public final String LEFTSHOWBLUE = "leftshowblue";
	public final String RIGHTSHOWBLUE = "rightshowblue";
	public Button rightBlueBtn;
	public Button leftBluebtn;
	public Button rightGrayBtn;
	public OnButtonSelectListener leftAction;
	public OnButtonSelectListener rightAction;

	public CcbButtonGroupBlueAndGrayBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		String isShowLeftBlue = attrs.getAttributeValue(nameSpace, LEFTSHOWBLUE);
		String isShowRightBlue = attrs.getAttributeValue(nameSpace, RIGHTSHOWBLUE);
		// A missing or empty attribute keeps the field default.
		if(!TextUtils.isEmpty(isShowLeftBlue)){
			leftBlue = isShowLeftBlue;
		}
		if(!TextUtils.isEmpty(isShowRightBlue)){
			rightBlue = isShowRightBlue;
		}
		// Every constructor inflates the layout and creates the four buttons.
		initViewStyle(context);
	}
	
	public CcbButtonGroupBlueAndGrayBorder(Context context) {
		super(context);
		initViewStyle(context);
	}

	public CcbButtonGroupBlueAndGrayBorder(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViewStyle(context);
	}
	
	public void initViewStyle(Context context) {
		LayoutInflater lif = LayoutInflater.from(context);
		view = lif.inflate(R.layout.ccbbutton_group_blue_and_gray_border, null);
		leftGraybtn = (Button) view.findViewById(R.id.leftGrayBtn);
		rightBlueBtn = (Button) view.findViewById(R.id.rightBlueBtn);
		leftBluebtn = (Button) view.findViewById(R.id.leftBlueBtn);
		rightGrayBtn = (Button) view.findViewById(R.id.rightGrayBtn);
		// Exactly one button per side stays visible and the other is GONE.
		if ("true".equals(leftBlue)) {
			leftGraybtn.setVisibility(View.GONE);
			leftBluebtn.setVisibility(View.VISIBLE);
		} else {
			leftGraybtn.setVisibility(View.VISIBLE);
			leftBluebtn.setVisibility(View.GONE);
		}
		if ("true".equals(rightBlue)) {
			rightGrayBtn.setVisibility(View.GONE);
			rightBlueBtn.setVisibility(View.VISIBLE);
		} else {
			rightGrayBtn.setVisibility(View.VISIBLE);
			rightBlueBtn.setVisibility(View.GONE);
		}
		
		leftGraybtn.setOnClickListener(new CcbOnClickListener() {
			@Override
			public void ccbOnClick(View view) {
				// This fires only when the flag is exactly "false". A null listener is skipped, so
				// clicks before setOnButtonSelectListener do nothing.
				if ("false".equals(leftBlue)) {
					if (null != leftAction) {
						leftAction.onSelect();
					}
				}
			}
		});
		
		leftBluebtn.setOnClickListener(new CcbOnClickListener() {
			@Override
			public void ccbOnClick(View view) {
				if ("true".equals(leftBlue)) {
					if (null != leftAction) {
						leftAction.onSelect();
					}
				}
			}
		});
		
		rightBlueBtn.setOnClickListener(new CcbOnClickListener() {
			@Override
			public void ccbOnClick(View view) {
				if ("true".equals(rightBlue)) {
					if (null != rightAction) {
						rightAction.onSelect();
					}
				}
			}
		});
		
		rightGrayBtn.setOnClickListener(new CcbOnClickListener() {
			@Override
			public void ccbOnClick(View view) {
				if ("false".equals(rightBlue)) {
					if (null != rightAction) {
						rightAction.onSelect();
					}
				}
			}
		});

		// The layout was inflated without a parent, so its size is given here: full width and
		// wrapped height.
		ViewGroup.LayoutParams  layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(view,layoutParams);
	}
	
	/***
	 * leftAction(左操作), rightAction(右操作)
	 * */
	public void setOnButtonSelectListener(OnButtonSelectListener leftAction,
			OnButtonSelectListener rightAction) {
		this.leftAction = leftAction;
		this.rightAction = rightAction;
	}
	
	/**
	 * Null or empty text leaves that side unchanged. Otherwise the text goes to the button picked
	 * by the same flag test as the visibility, which is the visible one.
	 */
	public void setBtnText(String leftBtnText, String rightBtnText) {
		if (!TextUtils.isEmpty(leftBtnText)) {
			if ("true".equals(leftBlue)) {
				leftBluebtn.setText(leftBtnText);
			} else {
				leftGraybtn.setText(leftBtnText);
			}
		}
		if (!TextUtils.isEmpty(rightBtnText)) {
			if ("true".equals(rightBlue)) {
				rightBlueBtn.setText(rightBtnText);
			} else {
				rightGrayBtn.setText(rightBtnText);
			}
		}
	}





	public interface OnButtonSelectListener{
		/***
		 * 点击事件触发
		 */
		void onSelect();
	}
}
