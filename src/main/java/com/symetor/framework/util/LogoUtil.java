/*
 * A lazily created, shared holder for the logo image views of the drawer tab and the home page
 * header, reached through getInstance.
 */
package com.symetor.framework.util;

import android.widget.ImageView;

public class LogoUtil {

    public static LogoUtil _logoUtil;

    public ImageView _drawerLogoIv;// 中间Tab
    public ImageView _homeLogoIv;// home页面顶上的logo

    public static LogoUtil getInstance() {
        if (_logoUtil == null) {
            _logoUtil = new LogoUtil();
        }
        return _logoUtil;
    }

    public void setLogo() {
    }

    public void setDefaultLogo() {
    }

}
