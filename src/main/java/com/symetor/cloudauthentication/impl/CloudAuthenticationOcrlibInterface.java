/*
 * Declares the OCR contract for ID cards and bank cards. A caller starts a scan activity with an
 * Intent, then passes the returned result code and Intent to the matching result method, where
 * values are read from extras under the string keys declared here. ocrService sends a request of a
 * given type with JSON parameters, and setDebug switches test use on or off.
 */
package com.symetor.cloudauthentication.impl;

import android.app.Activity;
import android.content.Intent;

import ocr.lib.core.api.OcrlibBaseInterface;

/**
 * 光学识别Controller
 */
public interface CloudAuthenticationOcrlibInterface extends OcrlibBaseInterface {
    //requesCode:RESULT_IDCARD_CAMERA_NOT_AVAILABLE用于表示相机当前不可用

    public static final int REQUEST_IDCARD_SIDE_FRONT = 1;
    /**
     * Side codes for startScanIDCardActivity: 1 is the front, 2 the back.
     */
    public static final int REQUEST_IDCARD_SIDE_BACK = 2;

    /**
     * One above Activity.RESULT_FIRST_USER, so it cannot clash with RESULT_OK or RESULT_CANCELED;
     * the bank-card code below has the same value.
     */
    public static final int RESULT_IDCARD_CAMERA_NOT_AVAILABLE = Activity.RESULT_FIRST_USER + 1;

    public static final String RESULT_IDCARD_AUTHORITY = "com.brivono.ocrlib.authority";

    public static final String RESULT_IDCARD_SIDE = "com.brivono.ocrlib.side";
    public static final String RESULT_IDCARD_SIDE_FRONT = "com.brivono.ocrlib.front";
    public static final String RESULT_IDCARD_SIDE_BACK = "com.brivono.ocrlib.back";

    public static final String RESULT_IDCARD_NAME = "com.brivono.ocrlib.name";
    public static final String RESULT_IDCARD_SEX = "com.brivono.ocrlib.sex";
    public static final String RESULT_IDCARD_NATION = "com.brivono.ocrlib.nation";
    public static final String RESULT_IDCARD_DATE = "com.brivono.ocrlib.date";
    public static final String RESULT_IDCARD_ADDRESS = "com.brivono.ocrlib.address";

    /**
     * Keys for the recognized ID fields and images in the Intent given to
     * ScanIDCardActivityResult.
     */
    public static final String RESULT_IDCARD_ID = "com.brivono.ocrlib.id";
    public static final String RESULT_IDCARD_VALIDITY = "com.brivono.ocrlib.validity";
    public static final String RESULT_IDCARD_AVATAR = "com.brivono.ocrlib.avatar";
    public static final String RESULT_IDCARD_PICTURE = "com.brivono.ocrlib.picture";

    public static final int RESULT_BANKCARD_CAMERA_NOT_AVAILABLE = Activity.RESULT_FIRST_USER + 1;

    /**
     * Keys for bank-card results in the Intent given to ScanBankCardActivityResult.
     */
    public static final String RESULT_BANKCARD_BITMAP = "com.brivono.ocrlib.bitmap";
    public static final String RESULT_BANKCARD_BANKNAME = "com.brivono.ocrlib.bankname";
    public static final String RESULT_BANKCARD_BANKIDENTIFICATIONNUMBER = "com.brivono.ocrlib.bankidentificationnumber";
    public static final String RESULT_BANKCARD_CARDTYPE = "com.brivono.ocrlib.cardtype";
    public static final String RESULT_BANKCARD_CARDNAME = "com.brivono.ocrlib.cardname";
    public static final String RESULT_BANKCARD_NUMBER = "com.brivono.ocrlib.number";
    @Override
    void startScanBankCardActivity(Intent data);
    @Override
    void startScanIDCardActivity(Intent data, int side, int rotation);

    /**
     * 识别身份证信息 result
     *
     * @param resultCode resultCode
     * @param data       a data
     */
    @Override
    void ScanIDCardActivityResult(int resultCode, Intent data);

    /**
     * 识别银行卡信息 result
     *
     * @param resultCode resultCode
     * @param data       a data
     */
    @Override
    void ScanBankCardActivityResult(int resultCode, Intent data);


    /**
     * 光学识别接口
     *
     * @param type 请求路径，枚举类提供。
     * @param params 请求参数，json格式
     */
    @Override
    void ocrService(String type, String params);

    /**
     * 是调试测试
     * @param isDebugCloudappid 是否为测试使用
     */
    @Override
    void setDebug(boolean isDebugCloudappid);


}
