/*
 * A two-segment selector that inflates a layout holding a left and a right text view. A tap on
 * either one paints it white and the other gray, stores LEFT or RIGHT in mSelectedStatus and
 * reports that value to an optional listener. initDefaultFocus sets the same state from code but
 * does not call the listener. The click handlers and the public setters all read and write the
 * same public fields.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.view.CcbOnClickListener;

/**
 * 标题功能：自定义两个按钮
 */
public class CcbRadioSelectButton extends LinearLayout {
	public static final String LEFT = "left";
	public static final String RIGHT = "right";
    public CcbTextView leftTextView;
    public CcbTextView rightTextView;
    
    /**
     * Starts as LEFT, but this class sets no background colors until a tap or initDefaultFocus.
     */
    public String mSelectedStatus = LEFT;
    
    /**
     * Instantiates a new CcbRadioSelectButton.
     */
    public CcbRadioSelectButton(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Instantiates a new CcbRadioSelectButton.
     */
    public CcbRadioSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Instantiates a new CcbRadioSelectButton.
     */
    public CcbRadioSelectButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化布局及按钮点击事件
     * 
     * @param context
     */
    public void initView(Context context) {
        // Inflated with a null parent, so the root's own layout params are dropped. VG_LP_MW
        // supplies match-parent width and wrap-content height when the view is added.
        View view = LayoutInflater.from(context).inflate(R.layout.ccb_radio_select_button, null);
        leftTextView = (CcbTextView) view.findViewById(R.id.leftbtn);
        rightTextView = (CcbTextView) view.findViewById(R.id.rightbtn);
        
        // Each handler sets both backgrounds, so only one segment is white. The listener is read
        // when the tap happens, so it may be registered after construction.
        leftTextView.setOnClickListener(new CcbOnClickListener() {
			@Override
			public void ccbOnClick(View v) {
				leftTextView.setBackgroundColor(
						getResources().getColor(R.color.colorwhite));
				rightTextView.setBackgroundColor(
						getResources().getColor(R.color.colorgray));
				mSelectedStatus = LEFT;
				if(listener != null){
					listener.onSelect(LEFT);
				}
			}
		});
        rightTextView.setOnClickListener(new CcbOnClickListener() {
			@Override
			public void ccbOnClick(View v) {
				leftTextView.setBackgroundColor(
						getResources().getColor(R.color.colorgray));
				rightTextView.setBackgroundColor(
						getResources().getColor(R.color.colorwhite));
				mSelectedStatus = RIGHT;
				if(listener != null){
					listener.onSelect(RIGHT);
				}
			}
		});
        
        ViewGroup.LayoutParams VG_LP_MW = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view,VG_LP_MW);
    }

    /**
     * 改变按钮的名称
     * @param lefttitle
     * @param righttitle
     */
    public void setRadioButtonTitle(String lefttitle, String righttitle) {
    	// Both views are assigned in initView during construction, so the guard only matters if
    	// the public fields were cleared.
    	if (leftTextView != null && rightTextView != null) {
    		leftTextView.setText(lefttitle);
    		rightTextView.setText(righttitle);
    	}
    }
    
    /**
     * 获取选中值
     */
    public String getSelectedStatus() {
        return mSelectedStatus;
    }
    
    /**
     * 根据出参判断对应按钮获取焦点
     * @param args
     */
    public void initDefaultFocus(String args) {
    	if (leftTextView != null && rightTextView != null && !TextUtils.isEmpty(args)) {
    		// Any non-empty string is stored as given. Only LEFT or RIGHT changes the colors, and
    		// no branch here calls the listener.
    		mSelectedStatus = args;
    		
    		// Example: initDefaultFocus("right") leaves left gray, right white and
    		// getSelectedStatus() returning "right".
    		if (RIGHT.equals(args)) {
				
    			leftTextView.setBackgroundColor(
    					getResources().getColor(R.color.colorgray));
    			rightTextView.setBackgroundColor(
    					getResources().getColor(R.color.colorwhite));
			}
    		else if (LEFT.equals(args)) {
				
    			leftTextView.setBackgroundColor(
    					getResources().getColor(R.color.colorwhite));
    			rightTextView.setBackgroundColor(
    					getResources().getColor(R.color.colorgray));
			}
    	}
    }
    
    /**
     * One listener only: setting a new one replaces the old, and null turns callbacks off.
     */
    public OnAccountSelectListener listener;
    public void setOnAccountSelectListener(OnAccountSelectListener listener){
    	this.listener = listener;
    }
    
    /**
     *
     *定义选择回调
     */
    public interface OnAccountSelectListener{
    	/**
    	 * Receives the LEFT or RIGHT constant of the segment that was tapped.
    	 */
    	public void onSelect(String select);
    	}
}
