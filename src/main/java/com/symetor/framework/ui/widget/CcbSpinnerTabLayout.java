/*
 * Lays out a horizontally scrollable row of CcbSpinnerSelector widgets, evenly weighted between
 * two square spacer views. The constructor inflates the container, reads the spinner count from
 * XML (default 1), and then builds that many selectors; setSpinnerCount rebuilds the row with a
 * new count. The selectors are kept in spinnerList in display order. The position-based methods
 * forward data and item listeners to them and ignore any position that is not below the list size.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;

import java.util.ArrayList;
import java.util.List;

public class CcbSpinnerTabLayout extends CcbLinearLayout {
	
	public Context mContext;
	
	public View contentView; // 容器
	public CcbHorizontalScrollView scrollView; //可横向滑动界面
	public CcbLinearLayout tabLayout; //标签容器
	public CcbTextView tv_more; //右侧更多textview

	public List<CcbSpinnerSelector> spinnerList; // spinnerlist
	
	/**
	 * Read from XML before the first build; setSpinnerCount does not update it.
	 */
	public int spinnerCount = 1;//spinner数量，默认为1
	
	/**
	 * One params object is shared by every selector: zero width with weight 1, so the selectors
	 * split the free width equally, plus a right margin.
	 */
	public LinearLayout.LayoutParams LL_LP_WW;
	
	public CcbSpinnerTabLayout(Context context) {
		this(context, null);
	}

	public CcbSpinnerTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CcbSpinnerTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context); // 初始化控件
		// The order matters: initView creates spinnerList and the shared params, initAttrs sets
		// spinnerCount, and only then does initData build the selectors.
		initAttrs(context, attrs); // 初始化参数
		initData(context, spinnerCount); // 初始化数据
		setListener(); // 设置监听
	}
	
	private void setListener(){
		
	}

	/**
	 * 设置spinner数量
	 * 
	 * @param count
	 */
	public void setSpinnerCount(int count) {
		initData(mContext, count);
	}

	/**
	 * 初始化spinnerlist数据
	 * 
	 * @param count
	 */
	private void initData(Context context, int count) {
		// Rebuilding discards the previous selectors along with their data and listeners; a count
		// of 0 leaves just the two spacers.
		tabLayout.removeAllViews(); // 更新spinner数量前，先将其以前添加的view移除
		spinnerList.clear();

		// 初始左侧隔开的view
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.x65),(int) context.getResources().getDimension(R.dimen.x65));
		// Both spacers use the same square params, sized by the x65 dimension on each side.
		CcbView startView = new CcbView(context);
		tabLayout.addView(startView, p);

		for (int i = 0; i < count; i++) {
			CcbSpinnerSelector ccbSpinnerSelector = new CcbSpinnerSelector(context);
			ccbSpinnerSelector.setDivider(View.GONE);
			// Left gravity puts each selector's menu at the start of its slot, and the divider is
			// hidden inside the tab row.
			ccbSpinnerSelector.setGravity(Gravity.LEFT);
			tabLayout.addView(ccbSpinnerSelector, LL_LP_WW);
			spinnerList.add(ccbSpinnerSelector);
		}

		// 初始右侧隔开的view
		CcbView endView = new CcbView(context);
		tabLayout.addView(endView, p);
	}

	/**
	 * 初始化自定义参数
	 * 
	 * @param context
	 * @param attrs
	 */
	@SuppressWarnings("deprecation")
	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbSpinnerTabLayout);
		// A missing attribute keeps the default of 1.
		spinnerCount = typedArray.getInt(R.styleable.CcbSpinnerTabLayout_spinner_tab_layout_count, 1);
	}

	private void initView(Context context) {
		spinnerList = new ArrayList<CcbSpinnerSelector>();
		// The context must be an Activity, because it is cast to read the window width.
		int windowWidth = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getWidth();
		contentView = View.inflate(context, R.layout.ccb_spinner_tab_layout, null);
		scrollView = (CcbHorizontalScrollView) contentView.findViewById(R.id.spinner_scrollview);
		tabLayout = (CcbLinearLayout) contentView.findViewById(R.id.spinner_tab_layout);
		tv_more = (CcbTextView) contentView.findViewById(R.id.spinner_more_textview);

		LayoutParams HL_LP_MW = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LL_LP_WW = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		LL_LP_WW.weight = 1;
		LL_LP_WW.rightMargin = (int) context.getResources().getDimension(R.dimen.x22);

		// The tab row is never narrower than the window, so the weighted selectors spread across
		// at least the full screen width.
		tabLayout.setMinimumWidth(windowWidth);
		addView(contentView, HL_LP_MW);
	}

	public List<CcbSpinnerSelector> getSpinnerList() {
		return spinnerList;
	}

	/**
	 * 通过position获得CcbSpinnerSelector
	 * 
	 * @param position
	 */
	public CcbSpinnerSelector getCcbSpinnerSelectorFromPosition(int position) {
		// Returns null when position is not below the list size, for example position 2 with two
		// selectors.
		if(spinnerList!=null && spinnerList.size()>position){
			return spinnerList.get(position);
		}
		return null;
	}

	/**
	 * 通过position设置CcbSpinnerSelector数据
	 * @param position
	 * @param context
	 * @param datas
	 * @param extras
	 */
	public void setCcbSpinnerSelectorDataFromPosition(int position,Context context,List<String> datas,List<? extends Object> extras){
		// Out-of-range positions are ignored silently; otherwise this runs the selector's full
		// setDatas, which creates its popup.
		if(spinnerList!=null && spinnerList.size()>position){
			spinnerList.get(position).setDatas(context,datas,extras);
		}
	}
	
	/**
	 * 通过position设置spinner点击事件监听
	 * @param position
	 * @param l
	 */
	public void setListenerFromposition(int position,CcbSpinnerSelector.OnItemOnClickListener l){
		if(spinnerList!=null && spinnerList.size()>position){
			spinnerList.get(position).setOnItemOnClickListener(l);
		}
	}

}
