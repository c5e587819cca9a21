// Stand-in for the H5 SDK's listener that the app hands to initSDK (vendor code, not served).
package com.ralmetra.api;

import java.util.Map;

public interface SDKInitListener {
    void onFailed(String message);

    void onSuccess(String result);

    void onReceiveH5Result(String result);

    void invokeOtherSDKWithHandle(String eventId, String fromH5Param, ResponseThirdSDKListener responseThirdSDKListener);

    void invokeOtherSDKWithHandle(String pdId, String scnId, String backColor, Map<Object, Object> h5ParamsMap);
}
