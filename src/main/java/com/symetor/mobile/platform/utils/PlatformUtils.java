/*
 * Static helpers for server responses: subStr tidies trailing separators, using checkLastFlag to
 * spot a dangling comma; two methods read header map entries; checkHtmlErrorPage detects an HTML
 * error page that retHTMLErrMsg turns into an error string.
 */
package com.symetor.mobile.platform.utils;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 模块化框架的工具类
 */
public class PlatformUtils {

    /**
     * True only when a comma exists past index 0 and the text from it to the end has no colon:
     * "a:1,b" leaves ",b", so true; "a:1,b:2" leaves ",b:2", so false.
     */
    public static boolean checkLastFlag(String json) {
        boolean isLast = false;

        int lastIndex = json.lastIndexOf(",");

        if (lastIndex > 0) {
            String littleStr = json.substring(lastIndex, json.length());

            if (littleStr.indexOf(":") < 0) {
                isLast = true;
            }
        }

        return isLast;
    }

    public static String subStr(String src) {
        StringBuilder sb = new StringBuilder();
        // Null becomes empty, then in order: a keyless last comma is cut out, then one trailing
        // semicolon, then one trailing comma; "a:1,b:2," loses its final comma in the first step.
        src = (null == src) ? "" : src.trim();

        // 去掉最后一个不带键值的逗号
        if (null != src && src.length() > 0 && checkLastFlag(src)) {
            int pos = src.lastIndexOf(",");
            sb.append(src.substring(0, pos));//截取的前边字符串
            sb.append(src.substring(pos + 1, src.length()));//截取的后边字符串
            src = sb.toString();
        }

        if (null != src && src.endsWith(";")) {
            src = src.substring(0, src.length() - 1);
        }

        if (null != src && src.endsWith(",")) {
            src = src.substring(0, src.length() - 1);
        }
        return src;
    }

    /**
     * PIC_URL wins over APP_VERSION: 1 when PIC_URL is non-empty, else 2 when APP_VERSION is
     * non-empty, else 3.
     */
    public static int checkNoTxcodeType(HashMap<String, String> headerParams) {
        int type = 3;
        if (headerParams.get("PIC_URL") != null && headerParams.get("PIC_URL").length() > 0) {//获取原图
            type = 1;
        } else if (headerParams.get("APP_VERSION") != null && headerParams.get("APP_VERSION").length() > 0) {// 获取新版本
            type = 2;
        }
        return type;
    }

    public static boolean checkResonseEncoder(HashMap<String, String> headerParams,
                                              String txcode) {
        if (headerParams == null || TextUtils.isEmpty(txcode)) {
            return false;
        }
        String encodeTxcodeString = headerParams.get("ENCODE_ISO_GBK");
        if (encodeTxcodeString == null) {
            return false;
        }
        // A plain substring match, so txcode "A1" also matches a list holding "XA12".
        if (encodeTxcodeString.contains(txcode)) {
            MbsLogManager.logD("checkResonseEncoder::::"
                    + encodeTxcodeString + ":" + txcode);
            return true;
        }
        return false;
    }

    public static boolean checkHtmlErrorPage(String jsonResult) {
        boolean isHTML;
        if (jsonResult != null && jsonResult.contains("<html>") && jsonResult.contains("</html>")
                && jsonResult.contains("<ErrCode>")) {
            isHTML = true;
        } else {
            isHTML = false;
        }
        return isHTML;
    }

    // 从HTML错误页中提取错误码和错误信息，拼成JSON格式返回
    public static String retHTMLErrMsg(String jsonResult) {
        String errMsg = "";
        String errCode = "";
        String retJson = "";
        if (jsonResult != null && !"".equals(jsonResult.trim())) {
            int codeStart = jsonResult.indexOf("<ErrCode>");
            int codeEnd = jsonResult.indexOf("</ErrCode>");
            int msgStart = jsonResult.indexOf("<ErrMsg>");
            int msgEnd = jsonResult.indexOf("</ErrMsg>");
            // The offsets 9 and 8 are the lengths of "<ErrCode>" and "<ErrMsg>"; without both
            // start tags the fields stay empty, yet the wrapper is still returned.
            if (codeStart != -1 && msgStart != -1) {
                errCode = jsonResult.substring(codeStart + 9, codeEnd);
                errMsg = jsonResult.substring(msgStart + 8, msgEnd);
            }
            return "{SUCCESS:false,ErrCode:" + errCode + ",ErrMsg:" + errMsg + "}";
        }
        return retJson;
    }
}
