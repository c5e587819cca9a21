package com.symetor.main.bean;

/**
 * One entry of the demo menu: icon, title and what a tap does.
 */
public class MenuItemBean {

    public interface CallBack {
        void onClick();
    }

    public final int iconRes;
    public final String title;
    /**
     * Run on tap. The fields are final, so an entry cannot change after it is created.
     */
    public final CallBack callBack;

    public MenuItemBean(int iconRes, String title, CallBack callBack) {
        this.iconRes = iconRes;
        this.title = title;
        this.callBack = callBack;
    }
}
