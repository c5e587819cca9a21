/*
 * Lays out one to four buttons in a row, sizing them by how many are shown and giving each a blue
 * or gray background. Construction inflates the layout and collects the four buttons into
 * mBtnGroups as indices 0 to 3. It marks index 0 blue and the rest gray, then applies the
 * comma-separated XML text and skin lists, which also decide the visible count. mCurrentBtnCounts
 * and mIsBtnBlueOrGray are the shared state. setCurrentBtnCounts,
 * setBtnGroupColorGeneralSkinOrGray and the attribute parsing all end in updateBtnStyleAndBg,
 * which sets visibility and sizes and then backgrounds.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;

public class CcbButtonGroupLinearLayout extends CcbLinearLayout{
	
	/**
	 *  默认配置
	 */
	public final static String SPLIT_SYMBOL = ",";
	public final int DEFAULT_BTN_COUNTS = 1;
	public final int TOTAL_BTN_COUNTS = 4;
	/**
	 * Each size is resolved to pixels once, during field initialization after the superclass
	 * constructor, and truncated to int.
	 */
	public final int ONE_BTN_WIDTH = (int) getResources().getDimension(R.dimen.x748); 
	public final int ONE_BTN_HEIGHT =(int) getResources().getDimension(R.dimen.y115);
	public final int TWO_BTN_WIDTH = (int) getResources().getDimension(R.dimen.x454);
	public final int TWO_BTN_HEIGHT = (int) getResources().getDimension(R.dimen.y115);
	public final int TWO_BTN_MARGIN_MID = (int) getResources().getDimension(R.dimen.x43);
	
	public final int THREE_BTN_WIDTH = (int) getResources().getDimension(R.dimen.x288); 
	public final int THREE_BTN_HEIGHT = (int) getResources().getDimension(R.dimen.y86);
	public final int THREE_BTN_MARGIN_MID = (int) getResources().getDimension(R.dimen.x43);
	
	public final int FOUR_BTN_WIDTH = (int) getResources().getDimension(R.dimen.x216); 
	public final int FOUR_BTN_HEIGHT = (int) getResources().getDimension(R.dimen.y86);
	public final int FOUR_BTN_MARGIN_MID = (int) getResources().getDimension(R.dimen.x29);
	
	public final int RESID_BIG_GRAY_BG = R.drawable.ccb_button_minor_tint_style_40radius;
	public final int RESID_SMALL_GRAY_BG = R.drawable.ccb_button_minor_tint_style_30radius;
	
	public final int RESID_BIG_GRAY_TEXTSIZE = R.dimen.x52;
	public final int RESID_SMALL_GRAY_TEXTSIZE = R.dimen.x37;
	
	/**
	 * These two are left public and non-final, so the blue drawables can be swapped. A change
	 * shows only on the next updateBtnStyleAndBg.
	 */
	public int RESID_BIG_BLUE_BG = R.drawable.ccb_button_major_tint_style_40radius;
	public int RESID_SMALL_BLUE_BG = R.drawable.ccb_button_major_tint_style_30radius;
	
	public View mContent;
	public CcbButton btnRight1,btnRight2,btnRight3,btnRight4;
	/**
	 * Index 0 holds btnRight1 and index 3 holds btnRight4. mIsBtnBlueOrGray uses the same indices,
	 * with true meaning blue.
	 */
	public CcbButton[] mBtnGroups = new CcbButton[TOTAL_BTN_COUNTS];
	public boolean[] mIsBtnBlueOrGray = new boolean[TOTAL_BTN_COUNTS];
	/**
	 * 按钮个数
	 */
	public int mCurrentBtnCounts;

	
	public CcbButtonGroupLinearLayout(Context context) {
		this(context, null);
	}

	public CcbButtonGroupLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CcbButtonGroupLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// init must run first, because the attribute parsing writes text into the buttons it finds
		// and overwrites its default colors.
		init();
		getFromAttributesAndPreInit(context, attrs);
	}
	
	/**
	 * 接受从XML布局文件中传过来的配置项
	 * @param attrs
	 */
	public void getFromAttributesAndPreInit(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CcbButtonGroupLinearLayout);
		// An exception thrown while parsing, such as too many entries or mismatched counts, is
		// only logged. In that case setCurrentBtnCounts is not reached from here, and the
		// TypedArray is still recycled.
		try {
			getFromAttributesAndPreInitNoCheck(ta);
		} catch (Exception e) {
			MbsLogManager.logE(e.getMessage());
		} finally{
			ta.recycle();
		}
	}

	private void getFromAttributesAndPreInitNoCheck(TypedArray ta) {
		// 设置text属性, 格式:0,0
		String text = ta.getString(R.styleable.CcbButtonGroupLinearLayout_btngroup_text_group);
		final int textGroupLength;
		if(!TextUtils.isEmpty(text)){
			String[] textArray = text.split(SPLIT_SYMBOL);
			if(textArray.length > TOTAL_BTN_COUNTS ){
				throw new IllegalStateException("所设置的textGroup属性数量不能大于" + TOTAL_BTN_COUNTS + "!");
			}
			textGroupLength = textArray.length;
			// Entries are applied in reverse. For "A,B,C", i walks 2,1,0 while j walks 0,1,2, so
			// btnRight1 gets C, btnRight2 gets B and btnRight3 gets A, and btnRight4 keeps its
			// layout text.
			for (int i = textGroupLength - 1, j = 0; i >= 0; i--, j++) {
				mBtnGroups[j].setText(textArray[i]); 
			}
		}else{
			textGroupLength = 0;
		}
		// 设置是否换肤属性, 格式:0,0
		String generalSkin = ta.getString(R.styleable.CcbButtonGroupLinearLayout_btngroup_generalskin_group);
		final int generalSkinLength;
		if(!TextUtils.isEmpty(generalSkin)){
			String[] generalSkinArray = generalSkin.split(SPLIT_SYMBOL);
			if(generalSkinArray.length > TOTAL_BTN_COUNTS ){
				throw new IllegalStateException("所设置的generalSkinGroup属性数量不能大于" + TOTAL_BTN_COUNTS + "!");
			}
			generalSkinLength = generalSkinArray.length;
			for (int i = generalSkinLength - 1, j = 0; i >= 0; i--, j++) {
				// Only "1" means blue. The list is reversed like the text list: for "1,0", index 0
				// becomes gray and index 1 blue. Indices past the list's length keep the defaults
				// from initIsBtnBlueOrGrayGroups.
				mIsBtnBlueOrGray[j] = "1".equals(generalSkinArray[i]);
			}
		}else{
			generalSkinLength = 0;
		}
		
		// With only texts set, their count is used, and with only skins, theirs. If both are empty
		// the count is DEFAULT_BTN_COUNTS, which is 1. If both are set their counts must match, so
		// text "A,B" with skin "1" throws.
		if(textGroupLength > 0 && generalSkinLength == 0){
			setCurrentBtnCounts(textGroupLength);
		}else if(textGroupLength == 0 && generalSkinLength >0){
			setCurrentBtnCounts(generalSkinLength);
		}else{
			if(textGroupLength == generalSkinLength){
				setCurrentBtnCounts(textGroupLength > 0 ? textGroupLength : DEFAULT_BTN_COUNTS);
			}else{
				throw new IllegalStateException("所设置的是否换肤属性和text属性数量不匹配!");
			}
		}
		
	}

	public void init() {
		findViews();
		initIsBtnBlueOrGrayGroups();
	}

	public void findViews() {

		// The layout is inflated without a parent, so it is added below with full width and
		// wrapped height.
		mContent = LayoutInflater.from(getContext()).inflate(R.layout.ccb_button_group_linear_layout, null);
		
		btnRight1 = (CcbButton)mContent.findViewById(R.id.btn_right1);
		btnRight2 = (CcbButton)mContent.findViewById(R.id.btn_right2);
		btnRight3 = (CcbButton)mContent.findViewById(R.id.btn_right3);
		btnRight4 = (CcbButton)mContent.findViewById(R.id.btn_right4);
		
		mBtnGroups[0] = btnRight1;
		mBtnGroups[1] = btnRight2;
		mBtnGroups[2] = btnRight3;
		mBtnGroups[3] = btnRight4;

		ViewGroup.LayoutParams VG_LP_MW = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mContent, VG_LP_MW);
	}
	
	private void initIsBtnBlueOrGrayGroups(){
		mIsBtnBlueOrGray[0] = true; // 只有第一个按钮是蓝色，其它按钮为灰色
		for (int i =1; i < TOTAL_BTN_COUNTS; i++) {
			mIsBtnBlueOrGray[i] = false;
		}
	}
	
	/**
	 * 设置按钮组中当前显示的按钮个数
	 * @param currentBtnCounts 按钮个数
	 */
	public void setCurrentBtnCounts(int currentBtnCounts){
		mCurrentBtnCounts = currentBtnCounts;
		updateBtnStyleAndBg();
	}
	

	/**
	 * 更新按钮样式和按钮背景
	 */
	private void updateBtnStyleAndBg(){
		// Visibility and sizes are set first. Then setBtnsBg restyles all four buttons, whether
		// visible or not.
		switch (mCurrentBtnCounts) {
		case 1:
			set1BtnStyle();
			break;
		case 2:
			set2BtnStyle();
			break;
		case 3:
			set3BtnStyle();
			break;
		case 4:
			set4BtnStyle();
			break;
		default:
			break;
		}
		setBtnsBg();
	}
	
	private void set1BtnStyle(){
		btnRight1.setVisibility(View.VISIBLE);
		btnRight2.setVisibility(View.GONE);
		btnRight3.setVisibility(View.GONE);
		btnRight4.setVisibility(View.GONE);
		
		// The cast requires each button's parent in the inflated layout to be a LinearLayout. The
		// params object is changed in place rather than replaced.
		LinearLayout.LayoutParams btnGroup1LP = (LinearLayout.LayoutParams) btnRight1.getLayoutParams();
		btnGroup1LP.width = ONE_BTN_WIDTH;
		btnGroup1LP.height = ONE_BTN_HEIGHT;
	}
	
	private void set2BtnStyle(){
		btnRight1.setVisibility(View.VISIBLE);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight3.setVisibility(View.GONE);
		btnRight4.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams btnGroup1LP = (LinearLayout.LayoutParams) btnRight1.getLayoutParams();
		LinearLayout.LayoutParams btnGroup2LP = (LinearLayout.LayoutParams) btnRight2.getLayoutParams();
		
		btnGroup1LP.width = btnGroup2LP.width = TWO_BTN_WIDTH;
		btnGroup1LP.height = btnGroup2LP.height = TWO_BTN_HEIGHT;
		// The middle margin goes on each visible button except btnRight1. The three- and
		// four-button cases follow the same pattern.
		btnGroup2LP.rightMargin = TWO_BTN_MARGIN_MID;
	}
	
	private void set3BtnStyle(){
		btnRight1.setVisibility(View.VISIBLE);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight3.setVisibility(View.VISIBLE);
		btnRight4.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams btnGroup1LP = (LinearLayout.LayoutParams) btnRight1.getLayoutParams();
		LinearLayout.LayoutParams btnGroup2LP = (LinearLayout.LayoutParams) btnRight2.getLayoutParams();
		LinearLayout.LayoutParams btnGroup3LP = (LinearLayout.LayoutParams) btnRight3.getLayoutParams();
		
		btnGroup1LP.width = btnGroup2LP.width = btnGroup3LP.width = THREE_BTN_WIDTH;
		btnGroup1LP.height = btnGroup2LP.height = btnGroup3LP.height = THREE_BTN_HEIGHT;
		btnGroup2LP.rightMargin = btnGroup3LP.rightMargin = THREE_BTN_MARGIN_MID;
	}
	
	private void set4BtnStyle(){
		btnRight1.setVisibility(View.VISIBLE);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight3.setVisibility(View.VISIBLE);
		btnRight4.setVisibility(View.VISIBLE);
		
		LinearLayout.LayoutParams btnGroup1LP = (LinearLayout.LayoutParams) btnRight1.getLayoutParams();
		LinearLayout.LayoutParams btnGroup2LP = (LinearLayout.LayoutParams) btnRight2.getLayoutParams();
		LinearLayout.LayoutParams btnGroup3LP = (LinearLayout.LayoutParams) btnRight3.getLayoutParams();
		LinearLayout.LayoutParams btnGroup4LP = (LinearLayout.LayoutParams) btnRight4.getLayoutParams();
		
		btnGroup1LP.width = btnGroup2LP.width = btnGroup3LP.width = btnGroup4LP.width = FOUR_BTN_WIDTH;
		btnGroup1LP.height = btnGroup2LP.height = btnGroup3LP.height = btnGroup4LP.height = FOUR_BTN_HEIGHT;
		btnGroup2LP.rightMargin = btnGroup3LP.rightMargin = btnGroup4LP.rightMargin = FOUR_BTN_MARGIN_MID;
	}
	
	/**
	 * 设置按钮背景
	 */
	private void setBtnsBg(){
		for (int i =0; i < TOTAL_BTN_COUNTS; i++) {
			final CcbButton btn = mBtnGroups[i]; 
			// A count of 2 or less, including an unset 0, gets the larger text size and 40-radius
			// backgrounds. A count of 3 or 4 gets the smaller ones.
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					getResources().getDimensionPixelSize(mCurrentBtnCounts <= 2 ? RESID_BIG_GRAY_TEXTSIZE : RESID_SMALL_GRAY_TEXTSIZE));
			btn.setGravity(Gravity.CENTER);
			btn.setIncludeFontPadding(false);
			btn.setPadding(0, 0, 0, 0);
			btn.setGeneralSkin(mIsBtnBlueOrGray[i]);
			// Every button gets the same gray text colors, whether its background is blue or gray.
			btn.setTextColor(getGrayColorStateList());
			int resId ;
			if(mIsBtnBlueOrGray[i]){
				if(mCurrentBtnCounts <= 2){
					resId = RESID_BIG_BLUE_BG;
				}else{
					resId = RESID_SMALL_BLUE_BG;
				}
			}else{
				if(mCurrentBtnCounts <= 2){
					resId = RESID_BIG_GRAY_BG;
				}else{
					resId = RESID_SMALL_GRAY_BG;
				}
			}
			// Clearing to 0 first drops the old drawable before the new one is set.
			btn.setBackgroundResource(0);//清除背景
			btn.setBackgroundResource(resId); // 设置背景
		}
	}
	
	private ColorStateList getGrayColorStateList(){
		// The first row whose states all match wins, so pressed takes priority over disabled. The
		// empty row is the fallback for every other state.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_pressed},
				new int[]{-android.R.attr.state_enabled},
				new int[]{},
		};
		
		int colorPressed = getResources().getColor(R.color.spec_button_minor_tint_font_pressed);
		int colorUnable = getResources().getColor(R.color.spec_button_minor_tint_font_disabled);
		int colorNormal = getResources().getColor(R.color.spec_button_minor_tint_font_enabled);
		// Each color matches the states row at the same position.
		return new ColorStateList(states ,new int[]{colorPressed,colorUnable,colorNormal});
	}
	
	public CcbButton getBtnRight1() {
		return btnRight1;
	}
	public CcbButton getBtnRight2() {
		return btnRight2;
	}
	public CcbButton getBtnRight3() {
		return btnRight3;
	}
	public CcbButton getBtnRight4() {
		return btnRight4;
	}
	
	/**
	 * 按钮组中个按钮，需要蓝色/灰色边框样式
	 * @param isGenralSkinColorOrGrayOnnRight1 右1按钮为蓝色/灰色边框样式
	 * @param isGenralSkinColorOrGrayOnnRight2 右2按钮为蓝色/灰色边框样式
	 * @param isGenralSkinColorOrGrayOnRight3 右3按钮为蓝色/灰色边框样式
	 * @param isGenralSkinColorOrGrayOnRight4 右4按钮为蓝色/灰色边框样式
	 */
	public void setBtnGroupColorGeneralSkinOrGray(boolean isGenralSkinColorOrGrayOnRight4,
			boolean isGenralSkinColorOrGrayOnRight3,
			boolean isGenralSkinColorOrGrayOnnRight2,
			boolean isGenralSkinColorOrGrayOnnRight1){
		// The parameters run from right4 down to right1, the reverse of the indices: the first
		// argument sets index 3 and the last sets index 0. The current count is then re-applied
		// with the new colors.
		mIsBtnBlueOrGray[0] = isGenralSkinColorOrGrayOnnRight1;
		mIsBtnBlueOrGray[1] = isGenralSkinColorOrGrayOnnRight2;
		mIsBtnBlueOrGray[2] = isGenralSkinColorOrGrayOnRight3;
		mIsBtnBlueOrGray[3] = isGenralSkinColorOrGrayOnRight4;
		// 触发重新设置按钮样式和背景
		updateBtnStyleAndBg();
	}
	
	/**
	 * 通过btn的index获取右边的按钮[0:btnRight1]
	 * @return
	 */
	public CcbButton getButtonFromIndex(int index){
		// Indices 0 to 3 map to btnRight1 through btnRight4, and any other index returns null.
		switch (index) {
		case 0:
			return getBtnRight1();
		case 1:
			return getBtnRight2();
		case 2:
			return getBtnRight3();
		case 3:
			return getBtnRight4();
		default:
			break;
		}
		return null;
		
	}

	/**
	 * 设置老人模式字体背景样式
	 */
	public void setOldManStyle() {
		// All four buttons get the large text size and one 10-radius major background, whatever
		// their color or the count. The next updateBtnStyleAndBg, for example through
		// setCurrentBtnCounts, replaces both.
		for (int i = 0; i < 4; i++) {
			final CcbButton btn = mBtnGroups[i];
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x52));
			btn.setBackground(getResources().getDrawable(R.drawable.ccb_button_major_tint_style_10radius));
		}
	}

}
