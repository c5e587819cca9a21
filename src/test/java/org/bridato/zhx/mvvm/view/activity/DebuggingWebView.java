package org.bridato.zhx.mvvm.view.activity;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** A WebView that keeps what the app last asked for remote debugging of its pages. */
@Implements(WebView.class)
public class DebuggingWebView extends ShadowWebView {

    public static Boolean enabled;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        DebuggingWebView.enabled = enabled;
    }
}
