/*
 * A clickable text span with a configurable color, underline and shadow. Its clicks are throttled:
 * onClick forwards to the subclass's ccbOnClick only when more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last accepted click.
 */
package com.symetor.framework.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.ui.skin.CcbSkinColorTool;

public abstract class CcbClickableSpan extends ClickableSpan {

    public boolean collect = true;
    /**
     * The skin color is captured when the span is created, so a later skin change does not recolor
     * spans that already exist.
     */
    public int change_color = CcbSkinColorTool.getInstance().getSkinColor();
    public long MIN_CLICK_DELAY_TIME = 800;//800ms
    public long lastClickTime = 0;
    public boolean flag_underline = false;
    public boolean flag_shadowLayer = false;

    public CcbClickableSpan() {
        super();
    }
    public CcbClickableSpan(int change_color, boolean shadowLayer_visibility, boolean underline_visibility) {
        this.change_color = change_color;
        this.flag_shadowLayer = shadowLayer_visibility;
        this.flag_underline = underline_visibility;
    }

    /***
     * //更改spannableString的具体风格
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(change_color);//更改文本的颜色
        ds.setUnderlineText(flag_underline);//是否显示下划线
        if (!flag_shadowLayer) {
            ds.clearShadowLayer();//清除文本的阴影层
        }

    }


    @Override
    public void onClick(View widget) {
        //点击事件延迟
        MbsLogManager.logD("CcbClickableSpan点击事件触发");
        long currentClickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. Suppose a click is accepted at
        // 10000 ms. A click at 10500 (500 ms later) is dropped, and one at 10900 (900 ms later) is
        // accepted. Dropped clicks do not move lastClickTime.
        if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime;
            ccbOnClick(widget);
        }
    }

    public abstract void ccbOnClick(View v);
}
