/*
 * Builds a collapsible hint panel: a title, one row per newline-separated piece of content, and an
 * expand/collapse indicator, toggled by clicking anywhere on the view. Expanding shows every row
 * in full; collapsing shares a line budget across the rows in order, shortening or hiding the rows
 * past it. Collapse work and indicator visibility are posted to the view's queue because they read
 * TextView line counts. The constructor must inflate the views before reading attributes, since
 * the attribute step writes into them and registers a one-shot listener that applies the requested
 * state at first layout.
 */
package com.symetor.framework.ui.widget.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.view.CcbOnClickListener;
import com.symetor.framework.ui.widget.CcbClickableSpan;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbRelativeLayout;
import com.symetor.framework.ui.widget.CcbTextView;

/**
 * CcbExpandableTextLayout
 * 
 * 
 *      <com.symetor.framework.ui.widget.expandablelayout.CcbExpandableTextLayout
 *              android:id="@+id/expandable_text_layout2"
 *              android:layout_width="match_parent"
 *              android:layout_height="wrap_content"
 *              android:visibility="visible"
 * 
 *              expandtext_title="@string/framework_test"
 *              expandtext_content="@string/framework_test_content"
 *              expandtext_isExpand="false" />
 *
 */

public class CcbExpandableTextLayout extends CcbRelativeLayout {

	public static final String TAG = CcbExpandableTextLayout.class.getSimpleName();

	public View mContent;

	public CcbTextView mTvHintTitle;
	public CcbLinearLayout mLayoutHintContent;

	public CcbTextView mTvIndicator;
	public CcbImageView mIvIndicator;

	/**
	 * Current state, read by the click handler and compared by setExpand; the constructor sets it
	 * to true before the first layout.
	 */
	public boolean mIsExpand;

	/**
	 * The content split on newlines, one entry per row, or null once empty content has cleared the
	 * rows.
	 */
	public String[] mContentStrGroup;

	/**
	 * Recomputed from the row count each time the rows are rebuilt, so the attribute value is
	 * replaced once content is loaded.
	 */
	public boolean mIsNeedLeftPoint;

	// State to apply on the first global layout
	private boolean mExpandRequested;

	// 默认收缩的行数
	public static final int DEFAULT_UNEXPAND_LINES = 2;

	// 收缩的行数
	public int mUnExpandLines;

	public CcbExpandableTextLayout(Context context) {
		this(context, null);
	}

	public CcbExpandableTextLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CcbExpandableTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Must run first: the attribute step below writes into the title and content views this
		// inflates.
		init();

		getFromAttributesAndPreInit(context, attrs);

		// The panel starts expanded with the "up" indicator; the first global layout then applies
		// the requested state.
		setInitExpand();

		setOnClickExpandListener();
	}

	private void setInitExpand() {
		mIsExpand = true;
		setIndicatorExpand();
	}

	private void getFromAttributesAndPreInit(Context context, AttributeSet attrs) {
		// Recycled in finally even when a read throws; the exception is only logged, so attributes
		// after the failing one keep their defaults, and mUnExpandLines stays 0 if the failure
		// comes before its read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbExpandableTextLayout);

		try {
			getFromAttributesAndPreInitNoCheck(typedArray);
		} catch (Exception e) {
			MbsLogManager.logE(e.getMessage());
		} finally {
			typedArray.recycle();
		}
	}

	private void getFromAttributesAndPreInitNoCheck(TypedArray typedArray) {
		String title = typedArray.getString(R.styleable.CcbExpandableTextLayout_expandtext_title);
		if (!TextUtils.isEmpty(title)) {
			mTvHintTitle.setText(title);
		}

		boolean isShowingTitle = typedArray.getBoolean(R.styleable.CcbExpandableTextLayout_expandtext_isShowingTitle, true);
		mTvHintTitle.setVisibility(isShowingTitle ? View.VISIBLE : View.GONE);

		// Defaults to true, but is overwritten by the row count when initHintContent below builds
		// rows.
		mIsNeedLeftPoint = typedArray.getBoolean(R.styleable.CcbExpandableTextLayout_expandtext_isNeedLeftPoint, true);

		String content = typedArray.getString(R.styleable.CcbExpandableTextLayout_expandtext_content);

		if (!TextUtils.isEmpty(content)) {
			initHintContent(content);
		}

		final boolean expandRequired = typedArray.getBoolean(R.styleable.CcbExpandableTextLayout_expandtext_isExpand, false);

		// The requested state defaults to false, so the panel collapses on its first layout unless
		// the attribute asks otherwise.
		setOnGloabalLayoutListenterWhenCreate(expandRequired);

		mUnExpandLines = typedArray.getInt(R.styleable.CcbExpandableTextLayout_unExpandLines, DEFAULT_UNEXPAND_LINES);

		boolean isNonInnerPadding = typedArray.getBoolean(R.styleable.CcbExpandableTextLayout_expandtext_isNonInnerPadding, false);

		if (isNonInnerPadding) {
			setNonInnerPadding();
		}
	}

	/**
	 * Line counts are only valid after layout, so the requested state is applied once, on the
	 * first global layout, and the listener then removes itself. A setExpand call made before that
	 * layout replaces the requested state.
	 */
	private void setOnGloabalLayoutListenterWhenCreate(final boolean expandRequired) {
		// Kept in a field so a setExpand call before the first layout can change what the listener
		// applies.
		mExpandRequested = expandRequired;
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Calls expand or unExpand directly, skipping setExpand's equality check, so rows
				// and indicator are recomputed even though mIsExpand is already true from the
				// constructor.
				switchExpandState(mExpandRequested);

				// The non-deprecated removal method exists from API 16; older platforms only have
				// the misspelled deprecated one.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	private void initHintContent(String content) {
		if (TextUtils.isEmpty(content)) {
			mContentStrGroup = null;
			mLayoutHintContent.removeAllViews();
			return;
		}

		// Splits on line feeds: "a\nb" gives two rows and "a\n\nb" three with an empty middle row,
		// while trailing empty pieces are dropped by String.split.
		mContentStrGroup = content.split("\\n");

		initSubHintViewFromContentGroup();
	}

	private void initSubHintViewFromContentGroup() {
		mLayoutHintContent.removeAllViews();

		// One LayoutParams instance is shared by every row, giving each the same top margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.ccb_framework_expandhint_margin_mid_vertical);

		if (mContentStrGroup != null) {
			// The leading point is shown only when there are two or more rows; a single row gets
			// none.
			mIsNeedLeftPoint = mContentStrGroup.length > 1;

			for (String s : mContentStrGroup) {
				CcbExpandableHintSubLayout subLayout = new CcbExpandableHintSubLayout(getContext());

				subLayout.
						setTvLeftVisibility(mIsNeedLeftPoint).
						setTvContent(s);
				mLayoutHintContent.addView(subLayout, layoutParams);
			}
		}
	}

	private void init() {
		findViews();
	}

	private void findViews() {
		// Inflated without a root, so the XML root's layout params are ignored and explicit
		// MATCH_PARENT by WRAP_CONTENT params are supplied when adding it.
		mContent = LayoutInflater.from(getContext()).inflate(R.layout.ccb_expandable_text_layout, null);
		mTvHintTitle = (CcbTextView) mContent.findViewById(R.id.tv_hint_title);
		mLayoutHintContent = (CcbLinearLayout) mContent.findViewById(R.id.layout_hint_content);
		mTvIndicator = (CcbTextView) mContent.findViewById(R.id.tv_indicator);
		mIvIndicator = (CcbImageView) mContent.findViewById(R.id.iv_indicator);

		ViewGroup.LayoutParams MW_LP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mContent, MW_LP);
	}

	private void setOnClickExpandListener() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MbsLogManager.logI("onClick() v = " + v + ",");
				MbsLogManager.logI("current isExpand() = " + isExpand() + ",");

				if (isExpand()) {
					unExpand();
				} else {
					expand();
				}
			}
		});
	}

	private void expand() {
		MbsLogManager.logI("expand()");

		// Undoes what a collapse did: every row visible again with no line limit.
		for (int i = 0; i < mLayoutHintContent.getChildCount(); i++) {
			CcbExpandableHintSubLayout subLayout = (CcbExpandableHintSubLayout) mLayoutHintContent.getChildAt(i);
			subLayout.setVisibility(View.VISIBLE);
			subLayout.getTvContent().setMaxLines(Integer.MAX_VALUE);
		}

		setIndicatorExpand();

		mIsExpand = true;

		// Whether the indicator appears is decided later, once line counts are read in the posted
		// task.
		setIndicatorVisibilityInPost();
	}

	private void unExpand() {
		MbsLogManager.logI("unExpand(), do post to upExpand");

		// The collapse is queued, so mIsExpand keeps its old value until the task runs unless the
		// caller has already set it.
		post(new Runnable() {

			@Override
			public void run() {
				unExpandNotPost();
			}
		});
	}

	/**
	 * Spends mUnExpandLines across the rows in order. Example with a budget of 2 and rows of 1, 3
	 * and 2 lines: row 0 fits (1 left), row 1 is cut to 1 ellipsized line (0 left), row 2 is
	 * hidden, and the indicator shows. Rows of 1 and 1 both fit, the last row sets the flag, and
	 * the indicator is hidden. With no rows the flag stays false, so the indicator shows.
	 */
	private void unExpandNotPost() {
		MbsLogManager.logI("unExpandNotPost()");

		int currentLinesLeft = mUnExpandLines;

		boolean isUnExpandLinesEnoughForAll = false;

		for (int i = 0; i < mLayoutHintContent.getChildCount(); i++) {
			CcbExpandableHintSubLayout subLayout = (CcbExpandableHintSubLayout) mLayoutHintContent.getChildAt(i);
			TextView textView = subLayout.getTvContent();

			int currentTvLines = textView.getLineCount();

			// The whole row fits the remaining budget and keeps its current state.
			if (currentLinesLeft >= currentTvLines) {
				currentLinesLeft -= currentTvLines;

				if (i == mLayoutHintContent.getChildCount() - 1) {
					isUnExpandLinesEnoughForAll = true;
				}

				continue;
			}

			// Budget used up: rows past it are hidden rather than shown with zero lines.
			if (currentLinesLeft == 0) {
				subLayout.setVisibility(View.GONE);

				continue;
			}

			// Partial fit: the row keeps only the lines left, ends with an ellipsis, and the
			// budget drops to zero.
			textView.setMaxLines(currentLinesLeft);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			currentLinesLeft = 0;
		}

		setIndicatorUnExpand();

		mIsExpand = false;

		setIndicatorVisibility(!isUnExpandLinesEnoughForAll); // 正好可以展现完也算展开了
	}

	/**
	 * Sets the "to expand" text and the down arrow, recolored through the skin tool;
	 * setIndicatorExpand below is the up-arrow counterpart.
	 */
	private void setIndicatorUnExpand() {
		MbsLogManager.logI("setIndicatorUnExpand()");

		mTvIndicator.setText(getContext().getString(R.string.framwork_hint_to_expand));
		mIvIndicator.setImageDrawable(
				CcbSkinColorTool.getInstance().changeDrawableColor(getResources().getDrawable(R.mipmap.framework_hint_down))
		);
	}

	private void setIndicatorExpand() {
		MbsLogManager.logI("setIndicatorExpand()");

		mTvIndicator.setText(getContext().getString(R.string.framwork_hint_to_unexpand));
		mIvIndicator.setImageDrawable(
				CcbSkinColorTool.getInstance().changeDrawableColor(getResources().getDrawable(R.mipmap.framework_hint_up))
		);
	}

	/**
	 * After an expand, sums the rows' line counts and shows the indicator only when the total
	 * exceeds the budget: 2 lines against a budget of 2 hides it, 3 shows it.
	 */
	private void setIndicatorVisibilityInPost() {
		MbsLogManager.logI("setIndicatorVisibilityInPost(), do post");

		post(new Runnable() {

			@Override
			public void run() {
				MbsLogManager.logI("setIndicatorVisibilityInPost() in post");

				int currentLinesSum = 0;

				for (int i = 0; i < mLayoutHintContent.getChildCount(); i++) {
					CcbExpandableHintSubLayout subLayout = (CcbExpandableHintSubLayout) mLayoutHintContent.getChildAt(i);
					TextView textView = subLayout.getTvContent();

					currentLinesSum += textView.getLineCount();
				}

				setIndicatorVisibility(currentLinesSum > mUnExpandLines);
			}
		});
	}

	private void setIndicatorVisibility(boolean isShow) {
		mTvIndicator.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mIvIndicator.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public boolean isExpand() {
		return mIsExpand;
	}

	/**
	 * Records the request first so the first-layout listener honors it, then does nothing when the
	 * state already matches; otherwise mIsExpand changes at once, ahead of any posted collapse.
	 */
	public void setExpand(boolean expand) {
		mExpandRequested = expand;
		if (mIsExpand == expand) {
			return;
		}

		mIsExpand = expand;

		switchExpandState(expand);
	}

	private void switchExpandState(boolean isExpand) {
		if (isExpand) {
			expand();
		} else {
			unExpand();
		}
	}

	/**
	 * Rebuilds the rows, then reapplies the current state so new rows are trimmed or given full
	 * height to match.
	 */
	public void setHintContent(String content) {
		initHintContent(content);

		switchExpandState(isExpand());
	}

	public void setNeedLeftPoint(boolean needLeftPoint) {
		mIsNeedLeftPoint = needLeftPoint;
	}

	public void setTvHintTitleVisibility(boolean isShowing) {
		mTvHintTitle.setVisibility(isShowing ? View.VISIBLE : View.GONE);
	}

	/**
	 * When collapsed, the collapse is rerun with the new budget; when expanded, the budget applies
	 * at the next collapse and indicator check.
	 */
	public void setUnExpandLines(int unExpandLines) {
		this.mUnExpandLines = unExpandLines;

		if (!isExpand()) {
			unExpand();
		}
	}

	public CcbTextView getTvHintTitle() {
		return mTvHintTitle;
	}

	public CcbTextView getTvIndicator() {
		return mTvIndicator;
	}

	public CcbImageView getIvIndicator() {
		return mIvIndicator;
	}

	/** 设置 无 自带的padding */
	public void setNonInnerPadding() {
		// Clears the padding of the inflated content view only, not of this layout.
		mContent.setPadding(0, 0, 0, 0);
	}

	/** 设置部分为胡断点击 */
	public boolean setStrWithOnClickSpan(String str, final CcbOnClickListener onClickListener) {
		for (int i = 0; i < mLayoutHintContent.getChildCount(); i++) {
			View childView = mLayoutHintContent.getChildAt(i);

			if (childView instanceof CcbExpandableHintSubLayout) {
				CcbTextView tvContent = ((CcbExpandableHintSubLayout) childView).getTvContent();
				CharSequence charSequence = tvContent.getText();
				String s = String.valueOf(charSequence);

				if (s.contains(str)) {
					setOnClickSpan(tvContent, str, onClickListener);
					return true;
				}
			}
		}

		return false;
	}

	private void setOnClickSpan(CcbTextView textView, String strWantClick, final CcbOnClickListener onClickListener) {
		CharSequence charSequence = textView.getText();
		SpannableString spannableString = new SpannableString(charSequence);

		// The span covers the first match, e.g. "read terms" with "terms" gives start 5 and end
		// 10.
		int start = charSequence.toString().indexOf(strWantClick);
		int end = start + strWantClick.length();
		spannableString.setSpan(new CcbClickableSpan() {

			@Override
			public void ccbOnClick(View view) {
				// A null listener still yields a span, whose click then does nothing.
				if (onClickListener != null) {
					onClickListener.onClick(view);
				}
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(spannableString);
		// A ClickableSpan only receives taps when the TextView uses a link movement method.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public CcbLinearLayout getLayoutHintContent() {
		return mLayoutHintContent;
	}
}
