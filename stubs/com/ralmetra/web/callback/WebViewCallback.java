// Stand-in for the H5 SDK's WebView message callback (vendor code, not served).
package com.ralmetra.web.callback;

import android.webkit.WebView;

public interface WebViewCallback {
    void onWebViewMessage(WebView view, String callback, String action, String param);
}
