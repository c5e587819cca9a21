// Stand-in for the H5 SDK's facade (vendor SDK, not served). It keeps the settings and the listener
// the app hands it and opens the SDK's H5 screen. The developer check that the real initSDK makes with
// the bank's server can't be made here, so initSDK always refuses; it keeps the listener, to which the
// SDK hands its later events (page requests, H5 results). The screen's page bridge (CloudObject) sends
// the page's third-party SDK requests to the listener kept here.
package com.ralmetra.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralmetra.entity.ExtensionConfig;
import com.ralmetra.ui.activity.CCBBaseWebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class RALMETRA {
    private static RALMETRA instance;

    public static Map<String, String> signRequestHTTPHeader = new HashMap<>();
    public static Map<String, String> specialRequirements = new HashMap<>();
    public static ExtensionConfig extensionConfig;

    public SDKInitListener listener;

    public static synchronized RALMETRA instance() {
        if (instance == null) {
            instance = new RALMETRA();
        }
        return instance;
    }

    public static void setSignRequestHTTPHeader(Map<String, String> headers) {
        signRequestHTTPHeader = new HashMap<>(headers);
    }

    public static void configureExtendFuncParam(ExtensionConfig config) {
        extensionConfig = config;
    }

    public static void setSpecialRequirements(Map<String, String> requirements) {
        specialRequirements = new HashMap<>(requirements);
    }

    public void initSDK(Context context, String appKey, String bPublicUrl, String bPublicKey,
                        String sPublicUrl, String sPublicKey, SDKInitListener listener) {
        this.listener = listener;
        listener.onFailed("开发者验证失败：无法连接开发者验证服务");
    }

    /** Opens the SDK's own H5 screen. */
    public void intoH5Activity(Context context, String pdId, String scnId, Map<?, ?> h5ParamsMap, String backColor) {
        start(context, CCBBaseWebViewActivity.class.getName(), pdId, scnId, h5ParamsMap, backColor);
    }

    /** Opens the H5 screen in the app's own subclass, named by className. */
    public void intoCustomizedH5Activity(Context context, String pdId, String scnId, Map<?, ?> params, String className) {
        start(context, className, pdId, scnId, params, null);
    }

    private static void start(Context context, String className, String pdId, String scnId, Map<?, ?> params, String backColor) {
        Intent intent = new Intent().setClassName(context, className)
                .putExtra("PdId", pdId)
                .putExtra("ScnId", scnId)
                .putExtra("back_groundColor", backColor)
                .putExtra("params", params == null ? null : new HashMap<>(params));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
