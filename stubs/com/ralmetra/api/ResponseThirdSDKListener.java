// Stand-in for the H5 SDK's reply channel for a third-party SDK call (vendor code, not served): the
// app hands the third-party result back to the page through it.
package com.ralmetra.api;

public interface ResponseThirdSDKListener {
    void onRespSDKWithHandle(String result);
}
