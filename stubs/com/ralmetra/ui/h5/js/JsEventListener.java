// Stand-in for the H5 SDK's page event listener (vendor code, not served).
package com.ralmetra.ui.h5.js;

public interface JsEventListener {
    void onJsMessage(String param);

    void onPageEvent();
}
