/*
 * An EditText that styles itself as a hint (hint size and color) while empty and as normal text
 * otherwise, and reports whether its length has reached minLen. Construction runs defaultRes for
 * fallback colors and size, then initAttr overrides them from attributes in the NAME_SPACE_CCB
 * namespace. Every text change reruns isInputReady, which restyles the field and passes its result
 * to inputListener. A separate Editable starts with the safePasswordFlag marker; text appended to
 * it is counted by subtracting the marker's length. The editor action listener consumes Enter key
 * events.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

/**
 * 密码安全输入框
 * 
 */
public class CcbSafePasswordEditText extends EditText {

	public static final String NAME_SPACE_CCB = "http://com.symetor.main";
	public static final String IS_PASSWORD = "password";
	public static final String ATTRI_NAME_HINT_COLOR = "hint_color";
	public static final String ATTRI_NAME_TEXT_COLOR = "text_color";
	public static final String ATTRI_NAME_TEXT_SIZE = "text_size";
	public static final String ATTRI_NAME_HINT_TEXT_SIZE = "hint_text_size";

	/**
	 * Read from the "password" attribute; this class only stores and returns it.
	 */
	public boolean isSafePassword;
	/**
	 * Minimum length for ready. Both the constructors and the attribute lookup default it to 1.
	 */
	public int minLen;

	public float textSizeInPx;
	/**
	 * Stays 0 unless hint_text_size is given. With 0, isInputReady applies text styling even when
	 * the field is empty.
	 */
	public float hintSizeInPx;

	public int hintColor;
	public int textColor;

	public Context context;
	public Editable visibilitext = null;
	public static final String ATTRI_NAME_MIN_LEN = "min_length";
	public static final String safePasswordFlag = "!![C#C%B*Ke£y¥B$o&a11r22d]!!::";

	public OnInputListener inputListener; // 是否准备就绪监听

	public CcbSafePasswordEditText(Context context) {
		super(context);
		this.context = context;
		minLen = 1;
		useMbsKeyboard = false;
		defaultRes();
	}

	public CcbSafePasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		minLen = 1;
		useMbsKeyboard = false;
		defaultRes();
		initAttr(context, attrs);
	}

	public CcbSafePasswordEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		minLen = 1;
		useMbsKeyboard = false;
		defaultRes();
		initAttr(context, attrs);
	}

	/**
	 * 初始化自定义属性
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initAttr(Context context, AttributeSet attrs) {
		setOnEditorActionListener(onEditorActionListener);

		Resources res = context.getResources();
		// Falls back to 1 when the attribute is absent.
		minLen = attrs.getAttributeIntValue(NAME_SPACE_CCB, ATTRI_NAME_MIN_LEN,
				1);
		// A 0 result means the attribute is missing or not a resource reference, so the color from
		// defaultRes is kept. The same rule applies to the three lookups below.
		int resId = attrs.getAttributeResourceValue(NAME_SPACE_CCB,
				ATTRI_NAME_HINT_COLOR, 0);
		if (resId != 0) {
			hintColor = res.getColor(resId);
		}
		resId = attrs.getAttributeResourceValue(NAME_SPACE_CCB,
				ATTRI_NAME_TEXT_COLOR, 0);
		if (resId != 0) {
			textColor = res.getColor(resId);
		}
		resId = attrs.getAttributeResourceValue(NAME_SPACE_CCB,
				ATTRI_NAME_TEXT_SIZE, 0);
		if (resId != 0) {
			textSizeInPx = res.getDimension(resId);
		}
		resId = attrs.getAttributeResourceValue(NAME_SPACE_CCB,
				ATTRI_NAME_HINT_TEXT_SIZE, 0);
		if (resId != 0) {
			hintSizeInPx = res.getDimension(resId);
			// Restyles now that the hint size is known, so a field that starts empty shows the
			// hint size at once.
			isInputReady();
		}
		isSafePassword = attrs.getAttributeBooleanValue(NAME_SPACE_CCB,
				IS_PASSWORD, false);
	}

	/**
	 * 默认值设置，如果没有在xml中使用命名空间设置值，则使用如下属性值
	 */
	private void defaultRes() {
		hintColor = getResources().getColor(R.color.color_hint_default);
		textColor = getResources().getColor(R.color.color_text_default);
		// Taken after the super constructor has applied the XML attributes, so it holds the view's
		// current text size.
		textSizeInPx = getTextSize();
		isInputReady();
	}

	/**
	 * 输入事件捕捉与处理
	 */
	@Override
	public void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Runs on every change, both to restyle and to compute the flag passed to the listener.
		boolean isSelfReady = isInputReady();
		if (inputListener != null) {
			inputListener.onReady(isSelfReady);
		}

	}

	/**
	 * getter and setter
	 * 
	 */
	public boolean isSafePassword() {
		return isSafePassword;
	}

	public void setSafePassword(boolean issafepassword) {
		this.isSafePassword = issafepassword;
	}

	public Editable getVisibilitext() {
		if (visibilitext == null) {
			// Created lazily, with the marker string as its first content.
			visibilitext = Editable.Factory.getInstance().newEditable(
					safePasswordFlag);
		}
		return visibilitext;
	}

	public void setVisibilitext(CharSequence text) {

		// Appends after the existing content. Example: after setVisibilitext("ab") on a fresh
		// buffer, getVisibilitextlength() returns 2.
		getVisibilitext().insert(getVisibilitext().length(), text);
	}

	public int getVisibilitextlength() {
		// The marker is subtracted so only the appended characters are counted.
		return getVisibilitext().length() - safePasswordFlag.length();
	}

	public void setInputType(int type, boolean singLine) {
		super.setInputType(type);
		this.setSingleLine(singLine);
	}

	/**
	 * public boolean isInputReady() 返回本组件输入是否有效
	 * 如果当前用户输入达到约定要求，返回true，否则返回false。
	 * 
	 */
	public boolean isInputReady() {
		// Measures the visible field, not the visibilitext buffer.
		int currLen = getText().length();
		boolean ready = false;
		// Example: with hintSizeInPx 12 the empty field uses 12 px and hintColor. Typing "a"
		// switches it to textSizeInPx and textColor, and with minLen 1 the result is true.
		if (currLen == 0 && hintSizeInPx != 0) {
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSizeInPx);
			this.setTextColor(hintColor);
		}

		else {
			// 0 until defaultRes has read the size: the TextView constructor's setText reaches here first.
			if (textSizeInPx != 0) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPx);
			}
			this.setTextColor(textColor);
		}

		// A minLen of 0 or less makes even an empty field ready.
		if (currLen >= minLen)
			ready = true;
		return ready;

	}

	public void setOnReadyListener(OnInputListener ir) {
		inputListener = ir;
	}

	public boolean useMbsKeyboard;
	public OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only key events carrying Enter are consumed. IME actions arrive with a null event,
			// return false and get default handling.
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				return true;
			}
			return false;
		}
	};

	/**
	 * 面向程序员的就绪监听，输入是否达到最低要求
	 * 
	 */
	public interface OnInputListener {
		public void onReady(boolean ready);
	}

	/**
	 * The constructors set this to false and nothing in this class changes it.
	 */
	public boolean isUseMbsKeyboard() {
		return useMbsKeyboard;
	}

}
