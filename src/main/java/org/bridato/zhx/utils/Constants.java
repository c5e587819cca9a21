/*
 * Shared constants for the payment and face features: intent extra keys, server response codes,
 * activity request and result codes, transaction codes and the eSafe SDK entry point. initSDK must
 * run first. eSafe stays null until initSDK creates an eSafeLib from the application context and
 * appKey, and initSDK also sets up DebugLog before the verify result is logged.
 */
package org.bridato.zhx.utils;

import android.app.Application;

import com.symetor.crypto.tp.tool.eSafeLib;

public class Constants {
    // log tag
    public static final String LOG_TAG = "TAG";

    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final String NS_KEY = "NS_KEY";
    public static final String CCB_HOST = "CCB_HOST";
    public static final String CCB_PORT = "CCB_PORT";
    public static final String CCB_KEY = "CCB_KEY";
    public static final String KEY_SECRET = "KEY_SECRET";

    public static final String appKey = "YOUR_ESAFE_APP_KEY";
    /**
     * Left non-final. ArrearageData copies ccbKey and keySecret into its own fields when it loads,
     * so any new value must be assigned before that.
     */
    public static String ccbKey = "YOUR_CCB_KEY";
    public static String keySecret = "YOUR_KEY_SECRET";

    public static final String URL_PATTERN="URL_PATTERN";
    public static final String ERROR_CODE="errorCode";
    public static final String ERROR_MSG="errorMg";
    public static final String MSG="MSG";

    public static final String FACE_REGIST_PARAMS="FACE_REGIST_PARAMS";
    public static final String FACE_UPDATE_PARAMS="FACE_UPDATE_PARAMS";
    public static final String PAYMENT_CONFIRM_PARAMS="PAYMENT_CONFIRM_PARAMS";

    // 错误码
    public static final String RESP_CODE_SUCCESS="000000000000";
    /**
     * Codes are compared as strings; ErrorMessages returns the server message unchanged for the
     * success code.
     */
    public static final String RESP_CODE_UNKNOWN="999999999999";
    public static final String RESP_CODE_LIVENESS_FAILURE="0002";

    //返回码
    public static final int ACTIVITY_REQUEST_FACE_STORAGE= 200;
    public static final int ACTIVITY_REQUEST_ACCOUNT_OPENING= 201;
    public static final int ACTIVITY_REQUEST_FACE_UPDATE= 202;
    public static final int ACTIVITY_PAY_XIE_YI = 204;

    public static final int ACTIVITY_RESULT_FACE_REGIST_FAILURE = 100;
    public static final int ACTIVITY_RESULT_FACE_BIOPSY_FAILURE = 99;
    public static final int ACTIVITY_RESULT_FACE_UPDATE_FAILURE = 400;
    public static final int ACTIVITY_RESULT_PAYMENT_CONFIRM_FAILURE = 700;
    public static final int ACTIVITY_RESULT_PAYMENT_CONFIRM_FAILURE7 = 707;
    public static final int ACTIVITY_RESULT_PAYMENT_CONFIRM_FAILURE708 = 708;

    //交易码
    public static final String TXCODE_YFW001 = "YFW001_XA";
    public static final String TXCODE_KTTZ01 = "KTTZ01_XA";
    public static final String TXCODE_YFW002 = "YFW002";
    public static final String TXCODE_YFW003 = "YFW003";
    public static final String TXCODE_YFW009 = "YFW009_XA";

    /**
     * Operation kinds for face registration, payment confirmation and face update.
     */
    public static final int FACE_REGIST = 1;
    public static final int PAYMENT_CONFIRM = 2;
    public static final int FACE_UPDATE = 3;

    //eSafeSDK核心类
    public static eSafeLib eSafe;

    //eSafeSDK的初始化
    public static boolean initSDK(Application application){
        eSafe = new eSafeLib(application.getApplicationContext(), appKey);
        // The result of the SDK's own check is returned unchanged, and eSafe is kept even when it
        // is false.
        boolean verify = eSafe.verify();

        DebugLog.initDebugFlag(application);
        DebugLog.logVerbose(Constants.LOG_TAG, "verify:" + verify);

        return verify;
    }

    public static final String version = "V_XiAn 1.1.0 release";
}
