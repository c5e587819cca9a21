/*
 * A search bar built from an inflated layout: an edit text, an optional icon and label on each
 * side, and a clear button. Attributes give the left and right labels and the hint. initView hands
 * them to initSearchView, which also attaches the focus and text listeners. Focus or non-empty
 * input widens searchLayout to match its parent, and otherwise it wraps its content. The clear
 * button shows only while the input has text, and tapping it empties the input.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.util.UiTool;

/**
 *  搜索框自定义
 */
public class CcbSearchView extends CcbLinearLayout {

	public Context mContext;
	public CcbEditText mEditText;
	public CcbButton clearnBtn;//清除按钮
	public String leftBtnText;
	public String rightBtnText;
	public String hint;
	public View view;
	public CcbImageView leftBtn;
	public CcbTextView leftTv;
	public CcbImageView rightBtn;
	public CcbTextView rightTv;
	public CcbLinearLayout searchLayout;
	public CcbRelativeLayout searchMidLayout;

	public CcbSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initAttrs must come first because initView passes the parsed fields to initSearchView.
		initAttrs(context, attrs);
		initView(context);
	}

	public CcbSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		initView(context);
	}

	public CcbSearchView(Context context) {
		super(context);
		// Without attributes the label and hint fields stay null, so both labels are hidden and
		// the hint is empty. initAttrs is skipped, so setGravity(CENTER) is not applied on this
		// path.
		initView(context);
	}

	private void initAttrs(Context context, AttributeSet attrs) {

		// Set before the null check so it applies even when attrs is null.
		setGravity(Gravity.CENTER);
		if(attrs == null)
			return;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CcbSearchView);

		leftBtnText = typedArray.getString(R.styleable.CcbSearchView_searchLeftText);
		rightBtnText = typedArray.getString(R.styleable.CcbSearchView_searchRightText);
		hint = typedArray.getString(R.styleable.CcbSearchView_searchHint);

		// Recycled once the three strings are copied out.
		typedArray.recycle();
	}

	private void initView(Context context) {
		this.mContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.ccb_search_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, params);

		mEditText = (CcbEditText) view.findViewById(R.id.search_et);
		// Turned off here because clearnBtn below does the clearing.
		mEditText.isShowClearDrawable(false);
		leftBtn = (CcbImageView) view.findViewById(R.id.search_left_btn);
		leftTv = (CcbTextView) view.findViewById(R.id.search_left_tv);
		rightBtn = (CcbImageView) view.findViewById(R.id.search_right_btn);
		rightTv = (CcbTextView) view.findViewById(R.id.search_right_tv);
		clearnBtn = (CcbButton) view.findViewById(R.id.search_btn_clrean);
		// Stays hidden until afterTextChanged sees text.
		clearnBtn.setVisibility(View.GONE);
		searchLayout = (CcbLinearLayout) view.findViewById(R.id.search_layout);
		searchMidLayout = (CcbRelativeLayout) view.findViewById(R.id.search_mid_layout);

		// Both icons are passed as null, so the two image buttons start hidden.
		initSearchView( leftBtnText, null, rightBtnText, null, hint);
		setListener();
	}
	
	private void setListener() {
		searchMidLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap anywhere in the middle area asks UiTool to show the keyboard for the edit
				// text.
				UiTool.autoShowKeyboard(mEditText);
			}
		});
		clearnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides this button again.
				mEditText.setText("");
			}
		});
	}

	/**
	 *  初始化搜索框左右按钮及输入提示语
	 *
	 * @param leftBtnText			   左侧按钮的文字
	 * @param leftBtnIcon              左侧按钮的图标
	 * @param rightBtnText			   右侧按钮的文字
	 * @param rightBtnIcon             右侧按钮的图标
	 * @param hint                     输入提示语
	 */
	public void initSearchView(String leftBtnText, Drawable leftBtnIcon, String rightBtnText, Drawable rightBtnIcon, String hint) {

		// Each side's text and icon are handled separately. Empty or null text clears the label
		// and hides it, and a null icon hides the image.
		if (TextUtils.isEmpty(rightBtnText)) {
			rightTv.setText("");
			rightTv.setVisibility(View.GONE);
		}
		else {
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setText(rightBtnText);
		}

		if (rightBtnIcon != null) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setImageDrawable(rightBtnIcon);
		}
		else
			rightBtn.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(leftBtnText)) {
			leftTv.setText(leftBtnText);
			leftTv.setVisibility(View.VISIBLE);
		}
		else {
			leftTv.setText("");
			leftTv.setVisibility(View.GONE);
		}

		if (leftBtnIcon != null) {
			leftBtn.setImageDrawable(leftBtnIcon);
			leftBtn.setVisibility(View.VISIBLE);
		} else
			leftBtn.setVisibility(View.GONE);
		// A null hint becomes "" before it is applied.
		if (TextUtils.isEmpty(hint))
			hint = "";
		mEditText.setHint(hint);

		// setOnFocusChangeListener replaces any earlier focus listener, while
		// addTextChangedListener below adds another watcher on each call.
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The cast requires searchLayout's parent in the inflated layout to be a
				// RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchLayout
						.getLayoutParams();
				if (hasFocus) {
					params.width = LayoutParams.MATCH_PARENT;
				} else {
					// Example: losing focus with "ab" entered keeps full width; losing focus with
					// nothing entered shrinks back to wrap content.
					if (getUserEnter().length() > 0)
						params.width = LayoutParams.MATCH_PARENT;
					else {
						params.width = LayoutParams.WRAP_CONTENT;
					}
				}

				searchLayout.setLayoutParams(params);
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String enter = mEditText.getText().toString();
				// isEmpty already covers the length check, so the button shows for any non-empty
				// text.
				if (!TextUtils.isEmpty(enter) && enter.length() > 0)
					clearnBtn.setVisibility(View.VISIBLE);
				else
					clearnBtn.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 设置自定义的输入框布局
	 * @param drawable
	 */
	public void setEditTextBackgroundDrawable(Drawable drawable) {
		searchMidLayout.setBackgroundDrawable(drawable);
	}

	//暴露 EditText 方便自定义
	public CcbEditText getEditText() {
		return mEditText;
	}

	/**
	 *  返回用户输入的内容
	 * @return 返回用户输入的内容 可能为空
	 */
	public String getUserEnter() {
		// Never null here, but it may be empty.
		return mEditText.getText().toString();
	}

	public CcbImageView getLeftImageView() {
		return leftBtn;
	}

	public CcbImageView getRightImageView() {
		return rightBtn;
	}

	public CcbTextView getLeftTextView() {
		return leftTv;
	}
	public CcbTextView getRightTextView() {
		return rightTv;
	}

	/***
	 * 设置左边按钮的图标, 如果 icon 为 null 隐藏控件
	 * @param icon
	 */
	public void setLeftIcon(Drawable icon) {
		// Uses the same show-or-hide rule as the icon branch in initSearchView.
		if (icon != null) {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setImageDrawable(icon);
		} else {
			leftBtn.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置左边按钮的文字
	 * @param leftBtnText
	 */
	public void setLeftText(String leftBtnText) {
		// Uses the same rule as initSearchView: empty or null text clears the label and hides it.
		if (!TextUtils.isEmpty(leftBtnText)) {
			leftTv.setText(leftBtnText);
			leftTv.setVisibility(View.VISIBLE);
		}
		else {
			leftTv.setText("");
			leftTv.setVisibility(View.GONE);
		}
	}

	/***
	 * 设置最右边按钮的图标, 如果 icon 为 null 隐藏控件
	 * @param icon
	 */
	public void setRightIcon(Drawable icon) {
		if (icon != null) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setImageDrawable(icon);
		} else {
			rightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右边按钮的文字
	 * @param rightBtnText
	 */
	public void setRightText(String rightBtnText) {
		if (!TextUtils.isEmpty(rightBtnText)) {
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setText(rightBtnText);
		}
		else {
			rightTv.setText("");
			rightTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置输入框提示语
	 * @param hint
	 */
	public void setHint(String hint) {
		// Unlike initSearchView, the hint is passed through unchanged, including null.
		mEditText.setHint(hint);
	}
}
