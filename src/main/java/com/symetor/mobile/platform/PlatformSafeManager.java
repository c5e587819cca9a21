/*
 * Static wrapper around one shared eSafeLib instance for verification, signing and 3DES
 * operations. init must run first, since sign and every 3DES call go through mESafeLib.
 * getEncryptString and getVersion call eSafeLib statically and do not need it.
 */
package com.symetor.mobile.platform;

import com.symetor.crypto.tp.tool.eSafeLib;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;

public class PlatformSafeManager {

    public static eSafeLib mESafeLib;

    /**
     * 初始化SafeLib并进行校验
     * 
     * @param mContext
     * @return 校验结果
     */
    public static boolean init(Context mContext) {

        // The library is created once and reused, but verify runs on every init call.
        if (mESafeLib == null) {
            mESafeLib = new eSafeLib(mContext);
        }
        boolean result = mESafeLib.verify();

        MbsLogManager.logD("ESafeLogManager verify : " + result);

        return result;

    }

    public static String getEncryptString(String data) {
        // Null or empty input returns null; otherwise the string's bytes in the platform default
        // charset are encrypted.
        if (!TextUtils.isEmpty(data)) {
            return eSafeLib.getEncryptString(data.getBytes());
        } else {
            return null;
        }
    }

    /**
     * 获取SDK版本
     * 
     * @return
     */
    public static String getVersion() {
        return eSafeLib.getVersion();
    }

    /**
     * 进行签名操作
     * 
     * @param messge
     * @return
     */
    public static String getSignString(String messge) {
        return mESafeLib.sign(messge);
    }

    /**
     * 获取3Des 加密后的串
     * 
     * @return
     */
    public static String get3DesEncryptString(final String plaintext) {
        return mESafeLib.get3DesEncryptString(plaintext);
    }

    /**
     * 获取 3Des解密后的串
     * 
     * @return
     */
    public static String get3DesDecryptString(final String cipherText, final int keyStart,
            final int ivsStart) {
        return mESafeLib.get3DesDecrypt(cipherText, keyStart, ivsStart);
    }

    /**
     * 获取Key
     * 
     * @return
     */
    public static int get3DesKey() {
        return mESafeLib.get3DesKey();
    }

    /**
     * 获取 加密参数
     * 
     * @return
     */
    public static int get3Desivs() {
        return mESafeLib.get3Desivs();
    }

}
