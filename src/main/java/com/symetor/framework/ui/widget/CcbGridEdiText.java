/*
 * Draws an edit box as a row of equal grid cells with one character centred in each cell, or the
 * hint text when the box is empty. The number of cells comes from the grid_number attribute and
 * defaults to 6. When the text length reaches the cell count, onDraw posts the registered callback
 * once. onTextChanged re-arms the callback as soon as the text becomes shorter than the cell
 * count.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * *网眼密码提示文本框
 */
public class CcbGridEdiText extends CcbEditText{
	public Paint paint = null; //获得画笔

	public int width = 0; //EditText宽度
	public int height = 0; //EditText高度
	public String text = null; //文本内容
	public int size = 0; //文本内容长度
	public float pos[]; //绘制文本时的x，y坐标
	public int textSpace = 0; //绘制文本时的相邻字符间距
	/**
	 * Used both as the number of grid cells and as the input length that triggers
	 * inputCompleteCallback.
	 */
	public int count = 6;

	public float centerScale = 0; //文字的居中系数

	public CcbGridEdiText(Context context) {
		super(context);
		initAttrs(context, null);
		// Each constructor forces a software layer and a white background before the first draw.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
	}

	public CcbGridEdiText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
	}

	public CcbGridEdiText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
	}

	private void initAttrs(Context context, AttributeSet attrs){
		// The code-only constructor has no attributes, so count keeps its default of 6.
		if(attrs == null) return;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbGridEdiText);
		count = typedArray.getInteger(R.styleable.CcbGridEdiText_grid_number,6);
		typedArray.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		paint = getPaint();
		width = getWidth();
		height = getHeight();
		//画边框
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#c5c5c5"));
		// The border is inset by 1–2 pixels so the stroke stays inside the view bounds.
		canvas.drawRect(1, 2, width - 2, height - 1, paint);
		paint.setStyle(Paint.Style.FILL);
		//画"网格"
		textSpace = width / count;
		// The line at i = 0 falls on x = 0 and overlaps the left border.
		for(int i = 0; i < count;i++) {
			canvas.drawLine(textSpace * i , 2, textSpace * i, height, paint);
		}
		paint.setColor(Color.BLACK);
		text = this.getText().toString(); //获取文本内容
		// Doubled because pos holds an x,y pair for every character.
		size = text.length() * 2; //字符长度
		centerScale = paint.measureText("0") / 2; //居中偏移像素值

		if(!TextUtils.isEmpty(getHint()) && size == 0){ //绘制hint
			paint.setColor(getCurrentHintTextColor());
			String hintText = getHint().toString();
			canvas.drawText(hintText, 2 * centerScale,(height / 2 + centerScale),paint);
		}else{ //绘制text
			paint.setColor(getCurrentTextColor());
			pos = new float[size];
			for (int i =0;i < size; i+=2) {
				// Character k (i = 2k) is centred in cell k. With textSpace 50, textSpace / 2 is
				// 25, so k = 0 gives x = 25 and k = 1 gives x = 75, the middle of the 50–100 cell,
				// each shifted left by half the width of a "0".
				pos[i] = (textSpace / 2 * (i + 1)) - centerScale;
				pos[i + 1] = height / 2 + centerScale;
			}
			canvas.drawPosText(text, pos, paint);

			MbsLogManager.logD("gridedittext="+this);
			MbsLogManager.logD("callbackDone="+callbackDone +";size="+size+";count="+count
					+";inputCompleteCallback="+inputCompleteCallback);
			// Fires only when the length equals count exactly. Posting to a Handler runs the
			// callback after this draw pass instead of inside it. Setting callbackDone means
			// redraws at the same length do not call it again.
			if (!callbackDone && size == 2*count && inputCompleteCallback != null){
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						inputCompleteCallback.callback();
					}
				},0);
				callbackDone = true;
			}
		}

	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		// Re-arms the callback once the user deletes below the full length, so completing the
		// input again fires it again.
		if (text.length() < count){
			callbackDone = false;
		}
	}

	public boolean callbackDone = false;
	public InputCompleteCallback inputCompleteCallback = null;

	public void setInputCompleteCallback(InputCompleteCallback inputCompleteCallback) {
		this.inputCompleteCallback = inputCompleteCallback;
		MbsLogManager.logD("inputCompleteCallback="+this.inputCompleteCallback);
	}

	public interface InputCompleteCallback{
		void callback();
	}
}
