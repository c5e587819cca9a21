// Stand-in for the H5 SDK's JS bridge reply (vendor code, not served): hands data back to the page.
package com.ralmetra.web.bridge.handler;

public interface CallBackFunction {
    void onCallBack(String data);
}
