// Stand-in for the H5 SDK's WebView (vendor code, not served): a WebView that carries the SDK's page
// bridge object.
package com.ralmetra.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ralmetra.ui.h5.js.CloudObject;

public class CloudWebView extends WebView {
    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new CloudObject(this), "CloudObject");
    }
}
