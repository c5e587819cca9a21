/*
 * Button with a gray border that sets its own measured size and text size from custom XML
 * attributes, using the x562 and y100 dimensions when width or height is absent. Each attribute
 * string counts only in the @dimen/name form and is resolved by name in the app package.
 * initViewStyle applies the gray-border background, gray text color and pixel text size, and
 * onMeasure reports the stored width and height whatever the parent asks.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;

/**
 * 自定义灰色边线框的按钮 <br>
 * 可以在xml中定义button的宽度高度,以及字体的大小，如果没有定义这些则使用默认的<br>
 *
 */

@Deprecated
public class CcbButtonGrayBorder extends CcbButton {

    /**
     * Pixel sizes kept as-is by the one- and three-argument constructors, which therefore measure
     * 390 by 60 with 28-pixel text.
     */
    public int width = 390;
    public int height = 60;
    public int textSize = 28;

    public final String nameSpace = "http://com.symetor.main";
    public final String BUTTON_WIDTH = "button_width";
    public final String BUTTON_HEIGHT = "button_height";
    public final String BUTTON_TEXT_SIZE = "button_text_size";

    public CcbButtonGrayBorder(Context context) {
        super(context);
        initViewStyle();
    }

    public CcbButtonGrayBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs,
                R.styleable.ActionBar);



        // Both calls just truncate ints to ints, so the defaults pass through untouched.
        width = px2dip(context, width);
        height = px2dip(context, height);

        String w = attrs.getAttributeValue(nameSpace, BUTTON_WIDTH);
        String h = attrs.getAttributeValue(nameSpace, BUTTON_HEIGHT);
        String ts = attrs.getAttributeValue(nameSpace, BUTTON_TEXT_SIZE);

        ApplicationInfo info = context.getApplicationInfo();
        if(!TextUtils.isEmpty(w)){

            // Values not in @dimen/ form are ignored here, leaving width at 390.
            if(w.contains("@dimen/")){
                // "@dimen/gray_w" splits into [@dimen, gray_w], and element 1 is the dimen name to
                // look up.
                String[] s = w.split("/");
                w = s[1];
                int dimenw = context.getResources().getIdentifier(w,"dimen",info.packageName);
                // The dimension comes back in device pixels and is cut to an int by px2dip.
                float resourceDimen = context.getResources().getDimension(dimenw);
                width = px2dip(context,resourceDimen);
            }
        }else{
            width = (int)context.getResources().getDimension(R.dimen.x562);
        }
        if(!TextUtils.isEmpty(h)){
            if(h.contains("@dimen/")){
                String[] s = h.split("/");
                h = s[1];
                int dimenh = context.getResources().getIdentifier(h,"dimen",info.packageName);
                float resourceDimen = context.getResources().getDimension(dimenh);
                height = px2dip(context,resourceDimen);
            }
        }else{
            height = (int)context.getResources().getDimension(R.dimen.y100);
        }
        // No else branch: without a @dimen/ text size the button keeps 28 pixels.
        if(!TextUtils.isEmpty(ts)){
            if(ts.contains("@dimen/")){
                String[] ss = ts.split("/");
                String dimenName = ss[1];
                int t_size = context.getResources().getIdentifier(dimenName,"dimen",info.packageName);
                float resourceDimen = context.getResources().getDimension(t_size);
                textSize = (int)resourceDimen;
            }
        }


        MbsLogManager.logI("height==" + height);
        MbsLogManager.logI("width==" + width);
        MbsLogManager.logI("textSize==" + textSize);

        initViewStyle();
    }

    public CcbButtonGrayBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewStyle();
    }

    public void initViewStyle() {
        setBackgroundResource(R.drawable.ccbbutton_style_gray_border_line);
        setTextColor(getResources().getColor(R.color.ccbbutton_style_gray_textcolor));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The stored size wins over every measure spec, so layout weights or match_parent in a
        // parent have no effect.
        setMeasuredDimension(width, height);

    }

    /**
     * Plain truncation with no density factor, so 17.9 becomes 17.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int)pxValue;
    }

}
