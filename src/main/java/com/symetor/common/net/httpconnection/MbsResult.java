/*
 * Holds the outcome of one request: status code, headers, raw body bytes and the connection
 * exception. Text is decoded from the bytes the first time it is asked for, then cached. Setting
 * new content clears that cache.
 */
package com.symetor.common.net.httpconnection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply of one MbsRequest: status, headers, body, and the exception when the connection failed.
 */
public class MbsResult {

    /** the body is text */
    public final boolean isText;
    /**
     * Stays -1 until a status is read, so -1 marks a request that never got a reply.
     */
    public int responseCode = -1;
    public String strContent;
    public byte[] content;
    public String charsetName = "UTF-8";
    public Map<String, List<String>> header = new HashMap<String, List<String>>();
    public Exception connExp;

    public MbsResult(boolean isText) {
        this.isText = isText;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setString(String content) {
        this.strContent = content;
    }

    public String getStrContent() {
        // Decodes once with the stored charset; if the charset is unsupported, it falls back to
        // the platform default.
        if (strContent == null && content != null) {
            try {
                strContent = new String(content, charsetName);
            } catch (UnsupportedEncodingException e) {
                strContent = new String(content);
            }
        }
        return strContent;
    }

    public void setContent(byte[] content, String charsetName) {
        this.content = content;
        this.charsetName = charsetName;
        // Clears the cached text so the next getStrContent decodes the new bytes.
        this.strContent = null;
    }

    public InputStream getOrgInputStream() {
        // Raw bytes take precedence over text set by setString. Text is encoded back with
        // charsetName, and the result is null when neither is present.
        if (content != null) {
            return new ByteArrayInputStream(content);
        }
        if (strContent != null) {
            try {
                return new ByteArrayInputStream(strContent.getBytes(charsetName));
            } catch (UnsupportedEncodingException e) {
                return new ByteArrayInputStream(strContent.getBytes());
            }
        }
        return null;
    }

    public Map<String, List<String>> getHeader() {
        return header;
    }

    public void setHeader(Map<String, List<String>> header) {
        this.header = header;
    }

    public Exception getConnExp() {
        return connExp;
    }

    public void setConnExp(Exception connExp) {
        this.connExp = connExp;
    }

    @Override
    public String toString() {
        // Calling getStrContent here fills the cached text as a side effect.
        return "responseCode:" + responseCode + "\r\n" + getStrContent();
    }
}
