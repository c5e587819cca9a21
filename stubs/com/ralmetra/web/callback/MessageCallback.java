// Stand-in for the H5 SDK's one-message callback (vendor code, not served).
package com.ralmetra.web.callback;

public interface MessageCallback {
    void onMessage(String message);
}
