/*
 * Static entry points for the ID-card OCR flow, and each one delegates to the OcrManager
 * singleton. initContext stores the application and the context later used for permission dialogs.
 * initWithKey stores the OCR key, which must be set before a scan; otherwise the scan only shows a
 * toast.
 */
package com.symetor.ccbwalletsdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.symetor.ccbwalletsdk.core.OcrManager;

public class CCBWalletSDK {



    /**
     * 初始化 建议在Application中调用
     */
    public static void initContext(@NonNull Context context) {
        Utils.init(context);
        OcrManager.getInstance().setContext(context);
    }


    /**
     * 传入OCR key
     */
    public static void initWithKey(@NonNull String key, boolean debug) {
        // Scanned card images are recompressed until they fit in this many whole KB.
        int maxSizeKb = 20;
        OcrManager.getInstance().setKey(key, maxSizeKb, debug);
    }


    /**
     * 打开扫一扫身份证正面
     */
    public static void openOcrFront(@NonNull Activity activity, @NonNull String eventId, CCBWalletSDKResultListener listener) {
        Utils.init(activity);
        OcrManager.getInstance().scanIdCardFront(activity, eventId, listener);
    }


    /**
     * 打开扫一扫身份证反面
     */
    public static void openOcrBack(@NonNull Activity activity, @NonNull String eventId, CCBWalletSDKResultListener listener) {
        Utils.init(activity);
        OcrManager.getInstance().scanIdCardBack(activity, eventId, listener);
    }
}
