/*
 * Draws the letters given to setLetters as a vertically centred column and turns touches into
 * letter picks. onDraw lays out the column from a glyph height and a margin, and stores the
 * column's top and height in contentTop and contentHeight. dispatchTouchEvent maps a touch's y
 * position through those same fields to a letter index, and calls the listener when the index
 * changes. The picked letter is drawn bold until the finger lifts.
 */
package com.symetor.framework.ui.component.area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.util.CcbLogger;

/**
 * 分组列表中的字母索引
 */
public class IndexView extends View {

    public static final String TAG = IndexView.class.getSimpleName();
    public static final int LETTER_TEXT_COLOR = Color.parseColor("#09b6f2");

    public Paint paint = new Paint();
    public String[] letters;
    /**
     * Index of the letter under the finger, or -1 when there is none. It is compared with each new
     * index so that moving within one letter fires no repeat callbacks.
     */
    public int currentLetterIndex = -1;
    public OnLetterClickListener letterClickListener;
    public boolean showBackground = false;
    /**
     * contentHeight and contentTop are set by onDraw and read by dispatchTouchEvent, so touch
     * mapping follows the last layout that was drawn.
     */
    public int contentHeight;
    public int contentTop;

    public IndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (letters == null || letters.length == 0) {
            return;
        }

        float textSize = getContext().getResources().getDimensionPixelSize(R.dimen.x43);
        CcbLogger.debug(TAG, "textSize[" + textSize + "]");
        //Paint设置
        paint.reset();
        paint.setTextSize(textSize);
        paint.setColor(LETTER_TEXT_COLOR);
        paint.setAntiAlias(true);

        //计算字体高度
        Rect bounds = new Rect();
        // The height of a CJK glyph serves as the row height for every letter.
        paint.getTextBounds("中", 0, 1, bounds);
        CcbLogger.debug(TAG, "'中' height[" + bounds.height() + "]");
        int letterHeight = bounds.height();
        CcbLogger.debug(TAG, "letterHeight[" + letterHeight + "]");
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        float letterMarginTop = getResources().getDimensionPixelSize(R.dimen.y35);
        CcbLogger.debug(TAG, "letterMarginTop[" + letterMarginTop + "]");

        // Example: 3 letters, a letter height of 30 px and a margin of 20 px give 3*30 + 2*20 =
        // 130.
        contentHeight = (letterHeight * letters.length + (int) (letterMarginTop * (letters.length - 1)));
        // Half of the free space. With a height of 530 this is (530-130)>>1 = 200.
        contentTop = (height - contentHeight) >> 1;
        CcbLogger.debug(TAG, "contentTop[" + contentTop + "]");
        // drawText takes a baseline, so the first letter's baseline sits one letter height below
        // contentTop.
        float y = contentTop + letterHeight;
        for (int i = 0; i < letters.length; i++) {
            if (i == currentLetterIndex) {
                paint.setFakeBoldText(true);
            } else {
                paint.setFakeBoldText(false);
            }
            // Centres each letter horizontally by its own measured width.
            float x = (width / 2) - (paint.measureText(letters[i]) / 2);
            canvas.drawText(letters[i], x, y, paint);
            y += letterHeight + letterMarginTop;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float touchY = event.getY();
        int oldChoose = currentLetterIndex;
        OnLetterClickListener listener = letterClickListener;
        // 字母表尚未设置时忽略触摸
        if (letters == null) {
            // With no letters set, the touch is still consumed.
            return true;
        }
        // Example, continuing the figures above: touchY 265 gives (265-200)/130 = 0.5, and
        // (int)(0.5*3) = 1. The cast truncates toward zero, so a touch less than one slot above
        // the column maps to index 0.
        float touchYRatio = (touchY - contentTop) / contentHeight;
        int clickedIndex = (int) (touchYRatio * letters.length);
        switch (action) {
            // Lifting the finger clears the bold letter and fires no callback.
            case MotionEvent.ACTION_UP: {
                showBackground = false;
                currentLetterIndex = -1;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                showBackground = true;
                // Fires only when the index differs from the current one and lies within the
                // letters. Out-of-range touches leave the selection as it was.
                if ((oldChoose != clickedIndex) && listener != null) {
                    if (clickedIndex >= 0 && clickedIndex < letters.length) {
                        listener.onLetterClick(letters[clickedIndex]);
                        currentLetterIndex = clickedIndex;
                        invalidate();
                    }
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Dragging across the column fires once for each new letter reached.
                if (oldChoose != clickedIndex && listener != null) {
                    if (clickedIndex >= 0 && clickedIndex < letters.length) {
                        listener.onLetterClick(letters[clickedIndex]);
                        currentLetterIndex = clickedIndex;
                        invalidate();
                    }
                }
                break;
            }
        }
        // Always returns true, so the view keeps receiving the gesture. onTouchEvent is not
        // reached from here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 向外公开的方法
     */
    public void setLetterClickListener(OnLetterClickListener onLetterClickListener) {
        this.letterClickListener = onLetterClickListener;
    }

    /**
     * 设置字母表
     */
    public void setLetters(String[] letters) {
        // A null or empty array is ignored, and the previous letters stay in place.
        if (letters != null && letters.length > 0) {
            this.letters = letters;
            invalidate();
        }
    }

    /**
     * 回调方法，供外部调用
     */
    public interface OnLetterClickListener {
        void onLetterClick(String letter);
    }
}
