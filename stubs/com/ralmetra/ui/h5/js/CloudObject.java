// Stand-in for the H5 SDK's page bridge object (vendor code, not served). The page asks for a
// third-party SDK through it; the request goes to the listener the app gave RALMETRA.initSDK, and the
// app's reply goes back to the page's callback function.
package com.ralmetra.ui.h5.js;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.ralmetra.api.RALMETRA;
import com.ralmetra.api.SDKInitListener;
import com.ralmetra.web.bridge.handler.CallBackFunction;

public class CloudObject {
    /** Reply to the page call in progress. */
    public static CallBackFunction callBackFunction;
    /** Largest image handed to the page, in KB. */
    public static int mImgSize = 200;

    private final WebView webView;

    public CloudObject(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void invokeOtherSDK(final String eventId, final String fromH5Param, final String callback) {
        callBackFunction = data -> webView.post(() ->
                webView.evaluateJavascript(callback + "(" + JSON.toJSONString(data) + ")", null));
        final SDKInitListener listener = RALMETRA.instance().listener;
        if (listener != null) {
            webView.post(() -> listener.invokeOtherSDKWithHandle(eventId, fromH5Param, result -> callBackFunction.onCallBack(result)));
        }
    }
}
