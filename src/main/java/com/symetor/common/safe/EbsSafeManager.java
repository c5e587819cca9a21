/*
 * Lazily builds one shared eSafeLib from the application Context, which it gets by reflection,
 * plus the stored key, and routes every operation through it: transport encrypt and decrypt, HMAC
 * signing, version lookup and local encrypt and decrypt. setEsafeKey must run before the first
 * getSafeLib call, because the key is read only when the instance is built and later changes do
 * not reach the cached object. The local helpers fall back to their input, while the others call
 * the instance directly.
 */
package com.symetor.common.safe;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.crypto.tp.tool.eSafeLib;

import java.lang.reflect.Method;

/**
 * 一路护航统一安全接口管理类
 */
public class EbsSafeManager {

    // 自定义一路护航加密串
    public static String esafeKey = "";

    // 加密对象
    public static eSafeLib mESafeLib;

    public static String getEsafeKey() {
        return esafeKey;
    }

    /**
     * 保存一路护航加密串
     */
    public static void setEsafeKey(String esafeKey) {
        EbsSafeManager.esafeKey = esafeKey;
    }

    /**
     * 取得单例加密对象
     */
    public static eSafeLib getSafeLib() {
        // The class lock means concurrent first calls build at most one instance. If the
        // constructor throws, the field stays null, the error is only logged and a later call
        // tries again; if verify throws after construction, the instance is kept.
        synchronized (EbsSafeManager.class) {
            if (mESafeLib == null) {
                try {
                    Class cClass = Class.forName("com.symetor.framework.app.CcbApplication");
                    Method method = cClass.getDeclaredMethod("getInstance");
                    mESafeLib = new eSafeLib((Context) method.invoke(null), esafeKey);
                    boolean verify = mESafeLib.verify();
                    MbsLogManager.logD("EbsSafeManager 校验结果[" + verify + "]");
                } catch (Exception e) {
                    MbsLogManager.logE("EbsSafeManager 创建一路护航对象失败: " + e.getMessage());
                }
            }
            return mESafeLib;
        }
    }

    public static String[] getHalfStrings(String string) {
        // Integer division puts the extra character of an odd length on the right: "abcde" gives
        // midPoint 2, so "ab" and "cde".
        int midPoint = string.length() / 2;
        String leftHalf = string.substring(0, midPoint);
        String rightHalf = string.substring(midPoint);
        return new String[]{leftHalf, rightHalf};
    }

    /**
     * 字符串tranDecrypt
     */
    public static String getDecryptString(String string) {
        String decrypt = null;
        // Null or empty input returns null without touching the library.
        if (!TextUtils.isEmpty(string)) {
            decrypt = getSafeLib().tranDecrypt(string);
        }
        return decrypt;
    }

    /**
     * 字符串tranEncrypt
     */
    public static String getEncryptString(String string) {
        String encrypt = null;
        if (!TextUtils.isEmpty(string)) {
            encrypt = getSafeLib().tranEncrypt(string);
        }
        return encrypt;
    }

    /**
     * 字节数组tranEncrypt
     */
    public static String getEncryptString(byte[] bytes) {
        String encrypt = null;
        // Only null is checked, so an empty array is still passed on; the bytes are decoded with
        // the platform default charset.
        if (bytes != null) {
            encrypt = getSafeLib().tranEncrypt(new String(bytes));
        }
        return encrypt;
    }

    /**
     * 取得一路护航版本号
     */
    public static String getVersion() {
        return getSafeLib().getVersion();
    }

    /**
     * 签名
     */
    public static String getSignString(String messge) {
        return getSafeLib().calc_HMAC(messge);
    }

    /**
     * 本地字符串加密
     */
    public static String encryptString(String org) {
        // Returns the input unchanged when it is empty, when the library throws or when it yields
        // an empty result, so the return value does not show whether encryption happened.
        if (TextUtils.isEmpty(org)) {
            return org;
        }

        String en = null;
        try {
            en = EbsSafeManager.getSafeLib().localEncrypt(org);
        } catch (Exception e) {
            return org;
        }

        if (TextUtils.isEmpty(en)) {
            return org;
        }

        return en;
    }

    /**
     * 本地字符串解密
     */
    public static String decryptString(String en) {
        // Same fallback as encryptString: a value that cannot be decrypted comes back as given.
        if (TextUtils.isEmpty(en)) {
            return en;
        }

        String org = null;
        try {
            org = EbsSafeManager.getSafeLib().localDecrypt(en);
        } catch (Exception e) {
            return en;
        }

        if (TextUtils.isEmpty(org)) {
            return en;
        }

        return org;
    }

}
