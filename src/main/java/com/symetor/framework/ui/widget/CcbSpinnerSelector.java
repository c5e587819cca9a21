/*
 * Builds a drop-down selector: a clickable row with a text label, an arrow icon and an optional
 * divider, backed by a CcbProtocolSelector popup that lists strings. The constructor inflates the
 * row and reads XML attributes. setDatas then creates the list entries and the popup, wires the
 * item and dismiss callbacks, and installs the row click handler, so every popup-related method
 * needs setDatas to have run first. Clicking the row toggles the popup: opening swaps in the down
 * icon tinted with the skin colour, and dismissing restores the up icon and the normal text
 * colour. An item click copies its title into the label and forwards that title and the extras
 * element at the same index to the listener.
 */
package com.symetor.framework.ui.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.ProtocolActivity.CcbProtocolEntity;
import com.symetor.framework.ui.widget.ProtocolActivity.CcbProtocolSelector;

import java.util.ArrayList;
import java.util.List;

public class CcbSpinnerSelector extends CcbLinearLayout {

	/**
	 * Rotates the arrow icon from 0 to 180 degrees in 300 ms. It is started on both open and
	 * dismiss, so the icon ends at 180 degrees after every toggle.
	 */
	public ObjectAnimator drawableAnim;// 展开收起标志的旋转动画

	public View contentView;
	public CcbLinearLayout protocolExpandMenu; // 可展开menu
	public CcbTextView protocolExpandTv; // 可展开textview
	public CcbImageView protocolExpandIv; // 展开收起的标志view
	public View spinner_divider;

	/**
	 * Field initializers run after the super constructor returns, so getResources() is usable
	 * here; initAattrs may replace both drawables.
	 */
	public Drawable mDrawableUp = getResources().getDrawable(R.mipmap.framework_hint_up);
	public Drawable mDrawableDownn = getResources().getDrawable(R.mipmap.framework_hint_down);
	public boolean isShow = true; // 是否显示分割线
	public boolean isGeneralSkin = true; // 是否需要换肤

	// 选择框数据
	public List<CcbProtocolEntity> adapterList;
	public CcbProtocolSelector mCcbProtocolSelector;// 选择框
	public OnItemOnClickListener mOnItemOnClickListener;// 选择框点击事件监听
	public OnExpandClickListener mOnExpandClickListener; // 点击展开控件事件监听
	public OnDismissListener mOnDismissListener; // 消失事件监听

	/**
	 * Label text from XML or setExpandText; when it is empty, setDatas shows the first data item
	 * instead.
	 */
	public String defaultText;
	/**
	 * Indexed in parallel with the data list: the item at position n is delivered with
	 * mExtras.get(n), so when not null it must be at least as long as the data list.
	 */
	public List<? extends Object> mExtras; // 额外数据

	public CcbSpinnerSelector(Context context) {
		this(context, null);
	}

	public CcbSpinnerSelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView must run before initAattrs, because the attribute step writes into the label and
	 * divider views that initView looks up.
	 */
	public CcbSpinnerSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context); // 初始化控件
		initAattrs(context, attrs);
	}

	/**
	 * 初始化自定义属性
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initAattrs(Context context, AttributeSet attrs) {
		// Without XML attributes the inflated defaults stay: empty label, divider as in the
		// layout, stock arrow drawables.
		if (attrs == null) {
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbSpinnerSelector);
		Drawable spinner_selector_expand_drawable = typedArray.getDrawable(R.styleable.CcbSpinnerSelector_spinner_selector_expand_drawable);
		Drawable spinner_selector_unexpand_drawable = typedArray.getDrawable(R.styleable.CcbSpinnerSelector_spinner_selector_unexpand_drawable);
		defaultText = typedArray.getString(R.styleable.CcbSpinnerSelector_spinner_selector_text);
		isShow = typedArray.getBoolean(R.styleable.CcbSpinnerSelector_show_spinner_selector_divider, true);
		// The expand attribute feeds the down drawable and the unexpand attribute feeds the up
		// drawable; each falls back to the stock mipmap when absent. The icon keeps the drawable
		// already set by initData until setDrawable or setDatas runs.
		mDrawableDownn = (spinner_selector_expand_drawable != null) ? spinner_selector_expand_drawable : getResources()
								.getDrawable(R.mipmap.framework_hint_down);
		mDrawableUp = (spinner_selector_unexpand_drawable != null) ? spinner_selector_unexpand_drawable : getResources()
								.getDrawable(R.mipmap.framework_hint_up);
		protocolExpandTv.setText(TextUtils.isEmpty(defaultText) ? "" : defaultText);
		typedArray.recycle();
		if (isShow) {
			spinner_divider.setVisibility(View.VISIBLE);
		} else {
			spinner_divider.setVisibility(View.GONE);
		}
	}

	private void initView(Context context) {
		// The row is inflated without a parent and then added as this layout's child, filling the
		// width.
		contentView = View.inflate(context, R.layout.ccb_spinner_selector_layout, null);
		protocolExpandMenu = (CcbLinearLayout) contentView.findViewById(R.id.protocol_expand_menu);
		protocolExpandTv = (CcbTextView) contentView.findViewById(R.id.protocol_expand_tv);
		protocolExpandIv = (CcbImageView) contentView.findViewById(R.id.protocol_expand_iv);
		spinner_divider = contentView.findViewById(R.id.spinner_divider);
		protocolExpandIv.setGeneralSkin(false);
		LayoutParams LL_MW = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(contentView, LL_MW);
		initData(context);
	}

	private void initData(Context context) {
		// Created once and reused for every toggle; it animates the icon's rotation property.
		drawableAnim = ObjectAnimator.ofFloat(protocolExpandIv, "rotation", 0, 180);
		drawableAnim.setDuration(300);
		// The icon starts with the up drawable, tinted in the normal font colour and pre-rotated
		// to 180 degrees, which is the angle the animator ends at.
		CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableUp, context.getResources().getColor(R.color.spec_font_normal));
		protocolExpandIv.setImageDrawable(mDrawableUp);
		protocolExpandIv.setRotation(180);
	}

	/**
	 * 设置横向位置
	 * 
	 * @param align
	 */
	public void setGravity(int align) {
		// Unlike the inherited setGravity, this positions the expand menu inside its parent by
		// editing the menu's layout params. The cast requires those params to be of the
		// LayoutParams type visible in this class.
		LayoutParams LL_LP = (LayoutParams) protocolExpandMenu.getLayoutParams();
		LL_LP.gravity = align;
		protocolExpandMenu.setLayoutParams(LL_LP);
		invalidate();
	}

	/**
	 * Takes a View visibility constant such as View.GONE; CcbSpinnerTabLayout uses it to hide the
	 * divider.
	 */
	public void setDivider(int v) {
		spinner_divider.setVisibility(v);
	}

	private void setListener() {
		// Replaces any earlier click listener on the menu; setDatas calls this on each data load.
		protocolExpandMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开可选选择框时回调接口
				if (mOnExpandClickListener != null) {
					// Notified on every click, before the popup is toggled.
					mOnExpandClickListener.onClick(v);
				}
				if (mCcbProtocolSelector == null) {
					return;
				}
				// A click while the popup is shown dismisses it; restoring the icon is left to the
				// dismiss listener registered in setDatas.
				if (mCcbProtocolSelector.isShowing()) {
					mCcbProtocolSelector.dismiss();
				} else {
					mCcbProtocolSelector.showAsDropDown(v);
					// getDialog may return null, so the outside-touch setting is applied only when
					// a dialog exists; it lets a tap outside close the popup.
					Dialog mDialog = mCcbProtocolSelector.getDialog();
					if(mDialog!=null){
						mDialog.setCanceledOnTouchOutside(true);
					}
					// Opening tints the down drawable and the label with the current skin colour,
					// then spins the icon from 0 to 180 degrees.
					CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableDownn);
					protocolExpandTv.setTextColor(CcbSkinColorTool.getInstance().getSkinColor());
					protocolExpandIv.setImageDrawable(mDrawableDownn);
					drawableAnim.start();

				}
			}
		});
	}

	/**
	 * The parameters shadow the fields, so the tint is applied through this.mDrawableUp. The up
	 * icon is shown at 180 degrees, the collapsed resting angle.
	 */
	public void setDrawable(Drawable mDrawableUp, Drawable mDrawableDownn) {
		this.mDrawableUp = mDrawableUp;
		this.mDrawableDownn = mDrawableDownn;
		CcbSkinColorTool.getInstance().changeDrawableColor(this.mDrawableUp, Color.parseColor("#666666"));
		protocolExpandIv.setImageDrawable(mDrawableUp);
		protocolExpandIv.setRotation(180);
	}

	public CcbLinearLayout getProtocolExpandMenu() {
		return protocolExpandMenu;
	}

	/**
	 * Also stores the title as defaultText, so a later setDatas keeps it instead of showing the
	 * first item.
	 */
	public void setExpandText(String title) {
		protocolExpandTv.setText(title);
		defaultText = title;
	}

	/**
	 * 改变数据
	 * 
	 * @param datas
	 * @param extras
	 */
	public void changeDatas(List<String> datas, List<? extends Object> extras) {
		// Requires setDatas to have run, because adapterList and mCcbProtocolSelector are created
		// only there. The list is cleared and refilled in place and passed to the popup again; the
		// label text is left unchanged.
		this.mExtras = extras;
		adapterList.clear();
		for (String title : datas) {
			adapterList.add(new CcbProtocolEntity(title, null));
		}
		mCcbProtocolSelector.setData(adapterList);
	}

	/**
	 * 设置数据
	 * 
	 * @param context
	 * @param datas
	 */
	public void setDatas(final Context context, List<String> datas, List<? extends Object> extras, View footView) {
		this.mExtras = extras;
		CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableUp, context.getResources().getColor(R.color.spec_font_normal));
		setDrawable(mDrawableUp, mDrawableDownn);
		// A fresh list is made on each call, so earlier entries are dropped; null or empty data
		// gives an empty list.
		adapterList = new ArrayList<CcbProtocolEntity>();
		if(datas!=null && datas.size()>0){
			for (String title : datas) {
				adapterList.add(new CcbProtocolEntity(title, null));
			}
		}
		// The label shows defaultText when set, otherwise the first item, otherwise empty. For
		// datas [A, B] and no default text, the label shows A.
		protocolExpandTv.setText(TextUtils.isEmpty(defaultText) ? (datas!=null && datas.size()>0 ? datas.get(0):"") : defaultText);
		// A new popup is built on each call. footView is passed through unchanged and is null from
		// the shorter overload.
		mCcbProtocolSelector = new CcbProtocolSelector(context, adapterList,footView);
		mCcbProtocolSelector.setOnItemOnClickListener(new CcbPopWindowCardsSelector.OnItemOnClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, Object obj) {
				// Position indexes adapterList directly. With datas [A, B] and extras [x, y], a
				// click on position 1 reports title B and extra y.
				protocolExpandTv.setText(adapterList.get(position).getTitle());
				if (mOnItemOnClickListener != null) {
					mOnItemOnClickListener.onItemClick(parent, view, position, adapterList.get(position).getTitle(), mExtras != null ? mExtras
							.get(position) : null);
				}
			}
		});
		mCcbProtocolSelector.setOnPopupWindowDismissListener(new CcbProtocolSelector.OnPopupWindowDismissListener() {
			
			@Override
			public void popupWindowDismiss() {
				if(mOnDismissListener!=null){
					mOnDismissListener.dismiss();
				}
				// Dismiss restores the collapsed look, putting the up drawable and the label back
				// in the normal font colour, then plays the same 0 to 180 spin.
				CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableUp,context.getResources().getColor(R.color.spec_font_normal));
				protocolExpandIv.setImageDrawable(mDrawableUp);
				protocolExpandTv.setTextColor(context.getResources().getColor(R.color.spec_font_normal));
				drawableAnim.start();
			}
		});
		// The row click handler is installed only here, so before the first setDatas the row has
		// no click handler at all.
		setListener();
	}
	
	/**
	 * 设置默认选中position
	 * @param position
	 */
	public void setSelected(int position){
		// Needs the popup created by setDatas.
		mCcbProtocolSelector.setCurrentPosition(position);
	}

	/**
	 * 设置数据
	 * 
	 * @param context
	 * @param datas
	 */
	public void setDatas(final Context context, List<String> datas, List<? extends Object> extras) {
		setDatas(context, datas, extras, null);
	}

	/**
	 * 获得选中的文字
	 * 
	 * @return
	 */
	public String getSelectedText() {
		// Returns whatever the label shows, which may be defaultText rather than an item from the
		// list.
		return protocolExpandTv.getText().toString();
	}

	/**
	 * 设置数据
	 * 
	 * @param context
	 * @param datas
	 */
	public void setDatas(final Context context, String defaultText, List<String> datas, List<? extends Object> extras) {
		// Stores the default text before loading, so it takes precedence over the first item in
		// the label.
		this.defaultText = defaultText;
		setDatas(context, datas, extras);
	}
	
	/**
	 * 设置选择框宽度
	 * @param width
	 */
	public void setPopupWindowWidth(int width) {
		// Width and height go straight to the popup, which exists only after setDatas.
		mCcbProtocolSelector.setPopupWindowWidth(width);
	}
	
	/**
	 * 设置选择框高度
	 * @param height
	 */
	public void setPopupWindowHeight(int height) {
		mCcbProtocolSelector.setPopupWindowHeight(height);
	}

	public void setOnItemOnClickListener(OnItemOnClickListener l) {
		this.mOnItemOnClickListener = l;
	}

	public void setOnExpandClickListener(OnExpandClickListener l) {
		this.mOnExpandClickListener = l;
	}

	public void setOnDismissListener(OnDismissListener l) {
		this.mOnDismissListener = l;
	}

	public CcbTextView getProtocolExpandTv() {
		return protocolExpandTv;
	}

	public interface OnItemOnClickListener {
		/**
		 * obj is the clicked entry's title; extra is the extras element at the same position, or
		 * null when no extras were given.
		 */
		void onItemClick(AdapterView<?> parent, View view, int position, String obj, Object extra);
	}

	public interface OnExpandClickListener {
		void onClick(View view);
	}

	public interface OnDismissListener {
		void dismiss();
	}
}
