/*
 * Builds a menu row by inflating a fixed item layout and adding it as a full-width child, then
 * keeps references to its icon, two text lines, split line and right arrow in public fields. The
 * constructors run init and then initAttrs, and that order is required because initAttrs writes
 * XML attribute values into the views that init found. After construction, the setters change
 * those same views directly.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;

public class CcbNewMenuLayout extends CcbLinearLayout{

	/**
	 * These references point into the inflated child and are assigned inside the constructor, so
	 * callers always see them filled in.
	 */
	public CcbImageView menuLeftIcon;
	public CcbTextView menuTopContent;
	public CcbTextView menuBottomContent;
	public CcbView menuSpecSplitLine;
	public CcbImageView new_menu_right_arrow;

    public CcbNewMenuLayout(Context context) {
        this(context, null);
    }

    public CcbNewMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbNewMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must come first, because initAttrs dereferences the view fields that init assigns.
        init(context);
        initAttrs(context, attrs);
    }
    
    private void initAttrs(Context context, AttributeSet attrs) {
        // When the view is built in code with no attributes, every child keeps the look it has in
        // the inflated layout.
        if(attrs == null) {
        	return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CcbNewMenu);
        // A result of 0 means the attribute is absent, and in that case the inflated icon is left
        // as it is.
        int menuLeftIconid = a.getResourceId(R.styleable.CcbNewMenu_menu_left_icon, 0);
        String topContent = a.getString(R.styleable.CcbNewMenu_menu_top_content);
        String bottomContent = a.getString(R.styleable.CcbNewMenu_menu_bottom_content);
        boolean menuSplitLine = a.getBoolean(R.styleable.CcbNewMenu_menu_bottom_split, false);
        
        if(menuLeftIconid != 0) {
        	menuLeftIcon.setImageResource(menuLeftIconid);
        }
        // Missing or empty XML text keeps the layout's own text, whereas setMenuTopContent sets
        // whatever value it is given.
        if(!TextUtils.isEmpty(topContent)) {
        	menuTopContent.setText(topContent);
        }
        if(!TextUtils.isEmpty(bottomContent)) {
        	menuBottomContent.setText(bottomContent);
        }
        
        // This runs whether or not the attribute is set, and the default of false hides the line
        // with GONE, which also frees its space.
        menuSpecSplitLine.setVisibility(menuSplitLine ? View.VISIBLE : View.GONE);
        a.recycle();
    }

    private void init(Context context) {
        // With a null root the inflated view's own root layout params are dropped, so the params
        // below give it parent width and content height.
        View contentView = View.inflate(context, R.layout.ccb_new_menu_item, null);
        menuLeftIcon = (CcbImageView) contentView.findViewById(R.id.img_menu);
        new_menu_right_arrow = (CcbImageView) contentView.findViewById(R.id.new_menu_right_arrow);
        menuTopContent = (CcbTextView) contentView.findViewById(R.id.menu_top_content);
        menuBottomContent = (CcbTextView) contentView.findViewById(R.id.menu_bottom_content);
        menuSpecSplitLine = (CcbView) contentView.findViewById(R.id.menu_spec_split_line);
        LinearLayout.LayoutParams LL_LP_WM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView,LL_LP_WM);
    }
    
    @Deprecated
    public void setMenuLeftIcon(Drawable icon) {
    	menuLeftIcon.setImageDrawable(icon);
    }
    
    public void setMenuLeftIcon(int resid) {
    	menuLeftIcon.setImageResource(resid);
    }
    
    public void setMenuTopContent(String topContent) {
    	menuTopContent.setText(topContent);
    }
    
    public void setMenuBottomContent(String bottomContent) {
    	menuBottomContent.setText(bottomContent);
    }
    
    public void setMenuSpecSplitLine(boolean isShow) {
    	menuSpecSplitLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Returns the same view as the public menuLeftIcon field.
     */
    public CcbImageView getImageView() {
    	return menuLeftIcon;
    }
    
    /**
     * GONE rather than INVISIBLE, so a hidden arrow takes no space in the row.
     */
    public void isShowRightArrow(boolean isShow){
		new_menu_right_arrow.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
