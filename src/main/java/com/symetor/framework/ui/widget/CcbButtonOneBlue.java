/*
 * Gives a CcbButton a fixed look: each constructor finishes the superclass construction and then
 * applies one background, one text color and a fixed size.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.symetor.cloudauthentication.R;

@Deprecated
public class CcbButtonOneBlue extends CcbButton{
	
	public CcbButtonOneBlue(Context context) {
		super(context);
		initViewStyle();
	}

	public CcbButtonOneBlue(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewStyle();
	}

	public CcbButtonOneBlue(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViewStyle();
	}

	/**
	 * This runs after the superclass constructor, so it replaces any background, text color, width
	 * or height set from XML. setWidth and setHeight take pixels.
	 */
	public void initViewStyle() {
		this.setBackgroundResource(R.drawable.ccbmainbutton_click);
		this.setTextColor(getResources().getColor(R.color.ccbmainbutton_textcolor));	
		//设置宽高
		setWidth(562);
		setHeight(86);
	}

}
