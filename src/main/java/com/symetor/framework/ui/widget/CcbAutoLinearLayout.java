/*
 * A compound row that inflates one fixed layout and adds it as its only child. The layout holds a
 * left label, a middle slot showing a TextView or an EditText, a right slot showing an arrow image
 * or text, and a bottom divider. XML attributes choose the first layout through pairs of flags,
 * where the first flag that is true wins. initData, initEditTextLayoutData and
 * initRightAlignlayoutData set up the same children again in code, and the chainable setters
 * switch one slot at a time. Instance state is saved by walking every leaf view into one
 * SparseArray kept in SavedState.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * 封装在LinearLayout中控件，减少不必要的代码布局 此控件左边是TextView，中间可以替换成EditText或者TextView
 * 此控件在LinearLayout的基础上进行封装，只有左边TextView固定，右边可自动切换成图标或者文字
 */

public class CcbAutoLinearLayout extends LinearLayout {

	public CcbTextView labelTextView;// 左边标签
	public CcbTextView tvTextView; // 中间TextView
	public CcbTextView tv_rightAlignTextView;// 右边文字
	public CcbEditText ed_edittext;// 中间EditText
	public CcbImageView imageView;// 右边箭头
	public CcbImageView viewLine;//控件底部分割线
	/**
	 * The inflated layout root, added as the only direct child.
	 */
	public View view;
	public CcbAutoLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		getFromAttributesAndPreInit(context, attrs);
	}

	public CcbAutoLinearLayout(Context context, AttributeSet attrs,
							   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		getFromAttributesAndPreInit(context, attrs);
	}

	/**
	 * The code-only constructor reads no attributes, so the children keep the visibilities their
	 * layout file gives them.
	 */
	public CcbAutoLinearLayout(Context context) {
		super(context);
		initView(context);
	}

	public void initView(final Context context) {

		// Inflated with no parent, so the root's XML layout params are dropped; the addView call
		// below gives match-parent width and wrap-content height instead.
		view = LayoutInflater.from(context).inflate(
				R.layout.ccbauto_linearlayout, null);

		labelTextView = (CcbTextView) view.findViewById(R.id.labelTextView);
		// 左边标签
		tvTextView = (CcbTextView) view.findViewById(R.id.tv_textView);// 中间textview
		imageView = (CcbImageView) view.findViewById(R.id.showRightArrow);
		// 右边箭头
		viewLine = (CcbImageView) view.findViewById(R.id.showLine);
		ed_edittext = (CcbEditText) view.findViewById(R.id.ed_editText);// 中间edittext
		tv_rightAlignTextView = (CcbTextView) view
				.findViewById(R.id.tv_rightTextView);// 右边文字

		ViewGroup.LayoutParams VG_LP_MW = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(view, VG_LP_MW);

	}

	/**
	 * 初始化控件参数
	 */
	private void getFromAttributesAndPreInit(Context context,
											 AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CcbAutoLinearLayout);

		// Any exception while the attributes are applied is logged and swallowed, so whatever was
		// set before the failure stays in place.
		try {
			getFromAttributesAndPreInitNoCheck(ta);
		} catch (Exception e) {
			MbsLogManager.logE(e.getMessage());
		} finally {
			// Runs on success and on failure; the TypedArray must not be used after it is
			// recycled.
			ta.recycle();
		}
	}

	private void getFromAttributesAndPreInitNoCheck(TypedArray ta)
			throws Exception {

		String labelStr = ta.getString(R.styleable.CcbAutoLinearLayout_label);
		// An empty or missing label attribute keeps the text the layout file gives.
		if (!TextUtils.isEmpty(labelStr)) {
			labelTextView.setText(labelStr);
		}

		boolean isShowingMiddleTextView = ta.getBoolean(
				R.styleable.CcbAutoLinearLayout_isShowingMiddleTextView, false);

		// Defaults: middle TextView off, middle EditText on. With neither attribute set, the
		// EditText shows with midHint. If both are true, the TextView wins.
		boolean isShowingMiddleEditText = ta.getBoolean(
				R.styleable.CcbAutoLinearLayout_isShowingMiddleEditText, true);
		if (isShowingMiddleTextView) {// 显示中间TextView
			tvTextView.setVisibility(View.VISIBLE);
			String content = ta.getString(R.styleable.CcbAutoLinearLayout_midContent);
			if (!TextUtils.isEmpty(content)) {
				tvTextView.setText(content);
			}
			ed_edittext.setVisibility(View.GONE);
		} else if (isShowingMiddleEditText) {// 显示中间EditText
			tvTextView.setVisibility(View.GONE);
			ed_edittext.setVisibility(View.VISIBLE);
			String hint = ta.getString(R.styleable.CcbAutoLinearLayout_midHint);
			if (!TextUtils.isEmpty(hint)) {
				ed_edittext.setHint(hint);
			}
		} else {
			tvTextView.setVisibility(View.GONE);
			ed_edittext.setVisibility(View.GONE);
		}
		// The arrow defaults to shown, so rightText is used only when isShowingRightArrow is
		// explicitly false and isShowingRightText is true.
		boolean isShowingRightArrow = ta.getBoolean(
				R.styleable.CcbAutoLinearLayout_isShowingRightArrow, true);
		boolean isShowingRightText = ta.getBoolean(
				R.styleable.CcbAutoLinearLayout_isShowingRightText, false);

		if (isShowingRightArrow) { // 显示右侧ImageView
			imageView.setVisibility(View.VISIBLE);
			tv_rightAlignTextView.setVisibility(View.GONE);
		} else if (isShowingRightText) { // 显示右侧TextView
			imageView.setVisibility(View.GONE);
			tv_rightAlignTextView.setVisibility(View.VISIBLE);
			String rightText = ta.getString(R.styleable.CcbAutoLinearLayout_rightText);
			// Set even when the attribute is missing, in which case the right text ends up empty.
			tv_rightAlignTextView.setText(rightText);
		} else {
			imageView.setVisibility(View.GONE);
			tv_rightAlignTextView.setVisibility(View.GONE);
		}

		boolean isShowingLine = ta.getBoolean(
				R.styleable.CcbAutoLinearLayout_isShowingLine, true);
		// The divider defaults to shown.
		viewLine.setVisibility(isShowingLine ? View.VISIBLE : View.GONE);
	}

	/**
	 * 正常布局 para
	 * @param labelStr 第一个TextView标签值 para
	 * @param tvStr
	 *            第二个TextView内容 para 是否显示箭头 para 是否显示底部分割线
	 */
	public void initData(String labelStr, String tvStr, Boolean isShowingArrow,
						 Boolean isShowingLine) {

		// The slots are reset to TextView plus arrow before the arguments are applied, so a null
		// isShowingArrow leaves the arrow visible.
		ed_edittext.setVisibility(View.GONE);
		tvTextView.setVisibility(View.VISIBLE);
		tv_rightAlignTextView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);

		// An empty label keeps the previous label text.
		if (labelTextView != null && !TextUtils.isEmpty(labelStr)) {
			labelTextView.setText(labelStr);
		}
		if (tvTextView != null) {
			// Unlike the label, the middle text is always set, even to null or empty.
			tvTextView.setText(tvStr);
		}
		if (imageView != null && isShowingArrow != null) {

			if (isShowingArrow) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the arrow's space, so the middle text does not
				// widen.
				imageView.setVisibility(View.INVISIBLE);
			}
		}

		if (viewLine != null && isShowingLine != null) {
			if (isShowingLine) {
				viewLine.setVisibility(View.VISIBLE);
			} else {
				viewLine.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * 中间EditTextView para
	 * @param labelStr 第一个TextView标签值 para
	 * @param isShowingArrow 是否显示箭头 para 是否显示底部分割线
	 */
	public CcbEditText initEditTextLayoutData(String labelStr,
											  Boolean isShowingArrow, Boolean isShowingLine) {

		// Returns null only when the layout has no EditText; otherwise the same EditText is
		// returned so the caller can read it or attach listeners.
		if (ed_edittext ==null){
			MbsLogManager.logI("ed_edittext is null");
			return null;
		}
		
		// Switches the row to EditText plus arrow; a null Boolean argument leaves that slot as set
		// here.
		ed_edittext.setVisibility(View.VISIBLE);
		tvTextView.setVisibility(View.GONE);
		tv_rightAlignTextView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);

		if (labelTextView != null && !TextUtils.isEmpty(labelStr)) {
			labelTextView.setText(labelStr);
		} 

		if (imageView != null && isShowingArrow != null) {

			if (isShowingArrow) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
		} 

		if (viewLine != null && isShowingLine != null) {
			if (isShowingLine) {
				viewLine.setVisibility(View.VISIBLE);
			} else {
				viewLine.setVisibility(View.INVISIBLE);
			}
		}
		return ed_edittext;
	}

	/**
	 * 右端textView para
	 * @param labelStr 第一个TextView标签值 para
	 * @param tvStr
	 *            第二个TextView内容 para 是否显示底部分割线
	 */
	public void initRightAlignlayoutData(String labelStr, String tvStr,
			Boolean isShowingLine) {

		// Switches the row to right-side text only; the arrow is GONE here, not INVISIBLE, so the
		// right text takes its space.
		ed_edittext.setVisibility(View.GONE);
		tvTextView.setVisibility(View.GONE);
		tv_rightAlignTextView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);

		if (labelTextView != null && !TextUtils.isEmpty(labelStr)) {
			labelTextView.setText(labelStr);
		}
		// An empty tvStr keeps the previous right text.
		if (tv_rightAlignTextView != null && !TextUtils.isEmpty(tvStr)) {
			tv_rightAlignTextView.setText(tvStr);
		}
		if (viewLine != null && isShowingLine != null) {
			if (isShowingLine) {
				viewLine.setVisibility(View.VISIBLE);
			} else {
				viewLine.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 
	 * @param tvStr hint提示内容
	 * @param isTextView	判断哪一个View显示
	 *            是中间TextView，还是中间EditText
	 */
	public void setTextHint(String tvStr , Boolean isTextView) {
		// isTextView is unboxed, so it must not be null. An empty hint is ignored in both
		// branches.
		if (isTextView) {
			if (!TextUtils.isEmpty(tvStr)) {
				if (tvTextView != null)
					tvTextView.setHint(tvStr);
			}
		}else{
			if (!TextUtils.isEmpty(tvStr)) {
				if (tvTextView != null)
					ed_edittext.setHint(tvStr);
			}
		}
	}

	public CcbAutoLinearLayout setLabelStr(String s) {
		this.labelTextView.setText(s);
		return this;
	}

	public CcbAutoLinearLayout setMiddleEditTextVisibility(boolean isShowing) {
		// Showing the EditText hides the middle TextView, but hiding it leaves the TextView alone,
		// so both can end up hidden. The right-slot setters below follow the same rule.
		this.ed_edittext.setVisibility(isShowing ? VISIBLE : GONE);
		if (isShowing) {
			this.tvTextView.setVisibility(View.GONE);
		}
		return this;
	}

	public String getMiddleEditText() {
		// Returns an empty string rather than null when the EditText has no text.
		if (ed_edittext.getText() != null)
			return ed_edittext.getText().toString();
		return "";
	}

	public CcbAutoLinearLayout setMiddleEditTextHint(String s) {
		this.ed_edittext.setHint(s);
		return this;
	}

	public CcbAutoLinearLayout setMiddleEditTextStr(String s) {
		this.ed_edittext.setText(s);
		return this;
	}

	public CcbAutoLinearLayout setMiddleTextViewVisibility(boolean isShowing) {
		this.tvTextView.setVisibility(isShowing ? VISIBLE : GONE);
		if (isShowing) {
			this.ed_edittext.setVisibility(View.GONE);
		}
		return this;
	}

	public CcbAutoLinearLayout setMiddleTextViewStr(String s) {
		this.tvTextView.setText(s);
		return this;
	}

	public CcbAutoLinearLayout setRightArrowVisibility(boolean isShowing) {
		this.imageView.setVisibility(isShowing ? VISIBLE : GONE);
		if (isShowing) {
			this.tv_rightAlignTextView.setVisibility(View.GONE);
		}
		return this;
	}

	public CcbAutoLinearLayout setRightTextViewVisibility(boolean isShowing) {
		this.tv_rightAlignTextView.setVisibility(isShowing ? VISIBLE : GONE);
		if (isShowing) {
			this.imageView.setVisibility(View.GONE);
		}
		return this;
	}

	public CcbAutoLinearLayout setRightTextViewStr(String s) {
		this.tv_rightAlignTextView.setText(s);
		return this;
	}

	public CcbAutoLinearLayout setRightTextViewColor(int color) {
		this.tv_rightAlignTextView.setTextColor(color);
		return this;
	}

	public CcbAutoLinearLayout setRightTextViewOnClickListener(
			OnClickListener listener) {
		this.tv_rightAlignTextView.setOnClickListener(listener);
		return this;
	}

	public CcbAutoLinearLayout setDividerLineVisibility(boolean isShowing) {
		this.viewLine.setVisibility(isShowing ? VISIBLE : GONE);
		return this;
	}

	/**
	 * 获取左侧标题view
	 * @return CcbTextView
	 */
	public CcbTextView getLeftTextView() {
		return labelTextView;
	}

	/**
	 * 获取中间 Textview，可以通过 getVisibility() 来判断当前view是否可见
	 * @return CcbTextView
	 */
	public CcbTextView getMiddleTextView() {
		return tvTextView;
	}

	/**
	 * 获取中间 Edittext，可以通过 getVisibility() 来判断当前view是否可见
	 * @return CcbEditText
	 */
	public CcbEditText getMiddleEdittext() {
		return ed_edittext;
	}

	/**
	 * 获取右侧textview，可以通过 getVisibility() 来判断当前view是否可见
	 * @return CcbTextView
	 */
	public CcbTextView getRightTextView() {
		return tv_rightAlignTextView;
	}

	/**
	 * 获取右侧图标按钮，可以通过 getVisibility() 来判断当前view是否可见
	 * @return CcbImageView
	 */
	public CcbImageView getRightImageView() {
		return imageView;
	}

	/**
	 *  获取中间 Textview，直接获取字符串 的时，通过此方法
	 * @return String
	 */
	public String getTextViewContent() {
		// Reads the middle TextView whether or not it is visible.
		return tvTextView.getText().toString();
	}

	/**
	 * 用来保存ViewGroup的childrenStates
	 */
	public static class SavedState extends BaseSavedState {
		/**
		 * Holds the state of each leaf child, keyed by view id.
		 */
		public SparseArray childrenStates;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source, ClassLoader loader) {
			super(source);
			// The loader is needed to rebuild the children's Parcelable states from the parcel.
			childrenStates = source.readSparseArray(loader);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeSparseArray(childrenStates);
		}

		public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel source) {
				// Without a loader the framework's default class loader is used.
				return createFromParcel(source, null);
			}

			@Override
			public SavedState createFromParcel(Parcel source, ClassLoader loader) {
				return new SavedState(source, loader);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	public Parcelable onSaveInstanceState() {
		//begin boilerplate code that allows parent classes to save state
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		//end
		ss.childrenStates = new SparseArray();
		saveVGInstanceState(this, ss.childrenStates);
		return ss;
	}


	/**
	 * 保存子 view 的状态
	 */
	private void saveVGInstanceState(View v, SparseArray sparseArray) {
		// Recurses into groups and saves only non-group views; a leaf without an id stores
		// nothing.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				saveVGInstanceState(((ViewGroup) v).getChildAt(i), sparseArray);
			}
		} else {
			v.saveHierarchyState(sparseArray);
		}
	}

	/**
	 * 恢复子 view 的状态
	 */
	private void restoreVGInstanceState(View v, SparseArray sparseArray) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				restoreVGInstanceState(((ViewGroup) v).getChildAt(i), sparseArray);
			}
		} else {
			v.restoreHierarchyState(sparseArray);
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		//begin boilerplate code so parent classes can restore state
		SavedState ss = (SavedState) state;

		// The state must be the SavedState this view produced; any other Parcelable fails the
		// cast.
		super.onRestoreInstanceState(ss.getSuperState());
		//end

		restoreVGInstanceState(this, ss.childrenStates);
	}


	@Override
	public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Freezes only this view, whose own saved state already holds the children. This keeps the
		// default per-child pass from writing each child a second time under the fixed ids that
		// every copy of this layout shares.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// The counterpart of the freeze above: the children are restored from this view's
		// SavedState, not from the window's container.
		dispatchThawSelfOnly(container);
	}


}
