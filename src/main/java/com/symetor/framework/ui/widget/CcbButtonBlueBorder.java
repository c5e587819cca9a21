/*
 * Button that fixes its own measured size and text size from custom attributes in a dedicated XML
 * namespace, falling back to the x562 by y100 dimensions when width or height is absent. Each
 * attribute is read as a raw string and used only in the @dimen/name form, resolved by name within
 * the app package. initViewStyle then applies the main-button background, text color and pixel
 * text size, and onMeasure always reports the stored width and height.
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
 * 自定义蓝色边线框的按钮 <br>
 * 可以在xml中定义button的宽度高度,以及字体的大小，如果没有定义这些则使用默认的<br>
 *
 */

@Deprecated
public class CcbButtonBlueBorder extends CcbButton {

    /**
     * Pixel defaults; the one- and three-argument constructors keep them, so those buttons measure
     * 390 by 60 with text size 28.
     */
    public int width = 390;
    public int height = 60;
    public int textSize = 28;

    public final String nameSpace = "http://com.symetor.main";
    public final String BUTTON_WIDTH = "button_width";
    public final String BUTTON_HEIGHT = "button_height";
    public final String BUTTON_TEXT_SIZE = "button_text_size";

    public CcbButtonBlueBorder(Context context) {
        super(context);
        initViewStyle();
    }

    public CcbButtonBlueBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        context.obtainStyledAttributes(attrs,
                R.styleable.ActionBar);
        // px2dip only truncates to int, so these two lines leave the defaults unchanged.
        width = px2dip(context, width);
        height = px2dip(context, height);
        String w = attrs.getAttributeValue(nameSpace, BUTTON_WIDTH);
        String h = attrs.getAttributeValue(nameSpace, BUTTON_HEIGHT);
        String ts = attrs.getAttributeValue(nameSpace, BUTTON_TEXT_SIZE);
        ApplicationInfo info = context.getApplicationInfo();
        if(!TextUtils.isEmpty(w)){
            // A width that is present but not in @dimen/ form, such as a literal size, is ignored
            // and 390 stays.
            if(w.contains("@dimen/")){
                // For @dimen/button_w the split yields [@dimen, button_w], so s[1] is the resource
                // name.
                String[] s = w.split("/");
                w = s[1];
                int dimenw = context.getResources().getIdentifier(w,"dimen",info.packageName);
                // getDimension returns pixels for the current device, which px2dip then truncates.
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
        // Text size has no fallback branch: an absent or non-dimen value keeps 28 pixels.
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

    public CcbButtonBlueBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewStyle();
    }

    public void initViewStyle() {
        setBackgroundResource(R.drawable.ccbmainbutton_click);
        setTextColor(getResources().getColor(R.color.ccbmainbutton_textcolor));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The measure specs are ignored, so a parent's match_parent or a narrower container never
        // changes the size.
        setMeasuredDimension(width, height);

    }

    /**
     * Returns the value truncated toward zero with no density conversion, e.g. 42.7 becomes 42.
     */
    public static int px2dip(Context context, float pxValue) {
        return (int)pxValue;
    }

}
