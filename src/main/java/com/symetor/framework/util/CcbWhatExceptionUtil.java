/*
 * Classifies a TransactionException by the text after the first dot in its code. It tells
 * three-digit HTTP status codes apart from codes that contain digits and from plain exception
 * names, and reports EMPTY or NULL for missing input.
 */
package com.symetor.framework.util;

import android.text.TextUtils;

import com.symetor.framework.transaction.TransactionException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CcbWhatExceptionUtil {
    // 异常类型
    public enum ExceptionType {
        // http错误码，如500，502，404等
        HTTP_STATUS_CODE,
        // 建行错误码，如LRK3420A
        CCB_ERROR_CODE,
        // 异常名称，如ConnectionTimeOutException
        EXCEPTION_NAME,
        // 其它错误异常，Error
        ERROR,
        // 空字符串
        EMPTY,
        // null
        NULL,
        // 字符串
        STRING;
        ExceptionType() {
        }
    }

    /**
     * 判断异常code属于什么类型，只考察code中第一个"."之后的部分
     */
    public static ExceptionType whatKindOfTheException(TransactionException exception) {
        if (exception == null) {
            return ExceptionType.NULL;
        }

        String code = exception.getCode();
        if (TextUtils.isEmpty(code)) {
            return ExceptionType.EMPTY;
        }

        // A code without a dot falls through to EMPTY, just like a code that ends in a dot.
        int indexDot = code.indexOf(".");

        if (indexDot != -1) {
            code = code.substring(indexDot + 1);
            if (!TextUtils.isEmpty(code)) {
                // 3位的HTTP错误码001-999
                if (code.length() == 3 && isNumeric(code)) {
                    return ExceptionType.HTTP_STATUS_CODE;
                } else if (isContainNumber(code)) {// 包含数字的CCB错误码LRK8615A
                    return ExceptionType.CCB_ERROR_CODE;
                } else {
                    return ExceptionType.EXCEPTION_NAME;
                }
            } else {
                return ExceptionType.EMPTY;
            }
        }

        return ExceptionType.EMPTY;
    }

    // 判断一个字符串是否都为数字
    public static boolean isNumeric(String str) {
        // The star also matches an empty string, so empty input counts as numeric; the classifier
        // only passes non-empty text.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断一个字符串是否含有数字
     */
    public static boolean isContainNumber(String content) {
        // matches() requires the whole string to fit, and the surrounding .* lets a digit anywhere
        // in it succeed.
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches()) {
            return true;
        }
        return false;
    }
}
