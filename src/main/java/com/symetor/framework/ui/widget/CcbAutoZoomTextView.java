/*
 * A TextView that shrinks its font until a stored string fits the width left after padding and
 * compound drawables. The string is stored through setAutoText and applied only while drawing. On
 * each onDraw with a positive width, the text is measured with a copy of the view's paint, the
 * size is lowered one pixel at a time, and then the size and the text are set on the view. Each
 * pass starts from the view's current text size, so the size can shrink across draws but never
 * grows back.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

/**自动适应宽度的TextView（注：不可以动态改变text，只可用setAutoText()改变text）
 */
public class CcbAutoZoomTextView extends CcbTextView{
    // Attributes
    public Paint mPaint;
    public float mTextSize;
    
    /**
     * Starts empty, so drawing before setAutoText sets the view's text to an empty string.
     */
    public String text = "";
    
    public void setAutoText(CharSequence text) {
        // The argument must not be null; it is turned into a String at once.
        this.text = text.toString();
    }

    public CcbAutoZoomTextView(Context context) {
        super(context);
    }

    public CcbAutoZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CcbAutoZoomTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * 功能描述：根据View的大小 调整字体的大小
     *
     */
    private void refitText(String text, int textWidth) {
        // The width is 0 before layout, so no fitting happens then.
        if(textWidth > 0 ) {
            mTextSize = getTextSize();
            mPaint = new Paint();
            // Measuring uses a copy so the size trials never touch the view's own paint.
            mPaint.set(this.getPaint());
            
            /*
             * 得到需要除去本身的Text剩下的所有宽度.length_Text_rest，如果左右有图片，还要包括图片的宽度，和
             *  和图片与文字之间的距离
             */
                
            /*
             * 得到左右的图片的宽度
             */
            Drawable[] draws = getCompoundDrawables();
            int drawWid = 0;
            // Sums the bound widths of all four compound drawables that are present.
            for (int i = 0; i < draws.length; i++) {
                if(null != draws[i]) {
                    Rect r=draws[i].getBounds();
                      
                        drawWid = drawWid + r.width();
                    
                }
            }
            /*
             *  文字的边距       
             */
            int length_Text_rest = (textWidth 
                                             - getPaddingLeft() 
                                         -  getPaddingRight()
                                         - getCompoundDrawablePadding()
                                         - drawWid);
            /*
            * 设置textSize到最大，如果最大的不能合适就降低字号
            */
            float textWidths = getTextLength(mTextSize,text);
            // Steps down one pixel per loop, e.g. 20, 19, 18, until the text fits or the size
            // reaches 1.
            while(textWidths > length_Text_rest && mTextSize > 1) {
                mTextSize = mTextSize - 1;
                mPaint.setTextSize(mTextSize);
                textWidths = getTextLength(mTextSize,text);
            } 
            
            /*
             *  文字的大小最终就是根据宽度适应的宽度
             */
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            setText(text);
        }
    }

    private float getTextLength(float textSize,String text) {
        mPaint.setTextSize(textSize);
        return mPaint.measureText(text);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        refitText(text,width);
    }
}
