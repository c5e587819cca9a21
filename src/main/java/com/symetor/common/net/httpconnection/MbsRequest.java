/*
 * Builds and sends one form-style HTTP request with HttpURLConnection and returns an MbsResult.
 * Callers set url, method, headers and params, then call http4Result. Parameters are URL-encoded
 * into a query string, which is appended to the URL for GET and written as the form body
 * otherwise. When useCookie is set, a cookie store chosen by connection type supplies the Cookie
 * header and takes in Set-Cookie replies. File-upload requests go to
 * NormalFileUploadHttpConnection, which reuses the static cookie and response helpers here.
 */
package com.symetor.common.net.httpconnection;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP exchange with a bank server: url, method, headers and form parameters in, MbsResult out.
 * Cookies are kept per connection type.
 */
public class MbsRequest {

    /** keep and send the cookies of the connection type */
    public final boolean useCookie;
    public final Context context;
    /**
     * soTimeOut is applied as the connect timeout; readTimeOut limits each read.
     */
    public int soTimeOut = 30000;
    public int readTimeOut = 30000;
    public String url;
    /**
     * Only GET, matched ignoring case, is sent as GET; any other value is sent as POST with a form
     * body.
     */
    public String method = "POST";
    public String charsetName = "UTF-8";
    public HashMap<String, String> header = new HashMap<String, String>();
    public Map<String, String> params = new HashMap<String, String>();
    /**
     * Null unless set; the form request path below never reads it.
     */
    public HashMap<String, File> fileParams;

    public MbsRequest(boolean useCookie, Context context) {
        this.useCookie = useCookie;
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public void setHeader(HashMap<String, String> header) {
        this.header = header;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public HashMap<String, File> getFileParams() {
        return fileParams;
    }

    public void setFileParams(HashMap<String, File> fileParams) {
        this.fileParams = fileParams;
    }

    public MbsResult http4Result() {
        // Uses the CCB bank connection type, which falls to the default cookie store.
        return http4Result(MbsConnectionTypeEnum.CONNECTION_CCBBANK);
    }

    /**
     * Sends the request; a failed connection is reported in MbsResult.getConnExp().
     */
    public MbsResult http4Result(MbsConnectionTypeEnum type) {
        // The store is looked up before the upload branch, so uploads use the same cookies as
        // other requests.
        CcbCookie cookie = useCookie ? getCookie(type) : null;
        if (type == MbsConnectionTypeEnum.CONNECTION_CCBSNS_NORMAL_FILE_UPLOAD) {
            return new NormalFileUploadHttpConnection(context).http4Result(this, cookie);
        }
        // This method does not throw. Failures go into connExp, and responseCode stays -1 when the
        // failure happened before a status was read.
        MbsResult result = new MbsResult(true);
        HttpURLConnection urlConn = null;
        try {
            boolean get = "GET".equalsIgnoreCase(method);
            String query = encodeParams();
            String target = url;
            if (get && !TextUtils.isEmpty(query)) {
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
            MbsLogManager.logD("MbsRequest " + method + " " + target);
            urlConn = (HttpURLConnection) new URL(target).openConnection();
            // Any method other than GET, PUT for example, is sent as POST.
            urlConn.setRequestMethod(get ? "GET" : "POST");
            urlConn.setConnectTimeout(soTimeOut);
            urlConn.setReadTimeout(readTimeOut);
            urlConn.setUseCaches(false);
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    urlConn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Runs after the custom headers, so a non-empty cookie store replaces any Cookie value
            // given in header.
            addCookieHeader(urlConn, cookie);
            if (!get) {
                urlConn.setDoOutput(true);
                // Set after the custom headers, so it overrides any Content-Type they gave.
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charsetName);
                OutputStream out = urlConn.getOutputStream();
                // When params is empty, a POST still sends an empty body.
                out.write(query.getBytes(charsetName));
                out.close();
            }
            // Reading the reply also stores the server's Set-Cookie values in the cookie store.
            readResult(urlConn, charsetName, cookie, result);
        } catch (Exception e) {
            MbsLogManager.logE("MbsRequest " + url + " : " + e);
            result.setConnExp(e);
        } finally {
            if (urlConn != null) {
                // Disconnecting in finally releases the connection whether the exchange succeeded
                // or threw.
                urlConn.disconnect();
            }
        }
        return result;
    }

    /**
     * Encodes each entry as key=value joined by &, with null values sent as empty. For example,
     * a="x y" and b=null give a=x+y&b=. The order follows the map's iteration, which a HashMap
     * leaves unspecified.
     */
    private String encodeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), charsetName)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charsetName));
            }
        }
        return sb.toString();
    }

    /**
     * Net bank and website connections each have their own store. Every other type, including the
     * default, uses MbsCookieEntity.
     */
    static CcbCookie getCookie(MbsConnectionTypeEnum type) {
        switch (type) {
            case CONNECTION_CCBNETBANK:
                return NetBankCookieEntity.getInstance();
            case CONNECTION_CCBWEBSITE:
                return WebSiteCookieEntity.getInstance();
            default:
                return MbsCookieEntity.getInstance();
        }
    }

    static void addCookieHeader(HttpURLConnection urlConn, CcbCookie cookie) {
        // No Cookie header is sent when there is no store or the store is empty.
        if (cookie != null && !cookie.getCookies().isEmpty()) {
            urlConn.setRequestProperty("Cookie", cookie.toCookieHeader());
        }
    }

    static void readResult(HttpURLConnection urlConn, String charsetName, CcbCookie cookie, MbsResult result) throws IOException {
        int code = urlConn.getResponseCode();
        result.setResponseCode(code);
        // A case-insensitive map finds Set-Cookie whatever case the server used. The status line
        // entry has a null key and is dropped.
        Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : urlConn.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        result.setHeader(headers);
        if (cookie != null) {
            cookie.addSetCookies(headers.get("Set-Cookie"));
        }
        // A status of 400 or above is read from the error stream, because getInputStream throws
        // for it. If that stream is null, the body is empty.
        InputStream in = code >= 400 ? urlConn.getErrorStream() : urlConn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
        }
        // The body is kept as bytes and MbsResult decodes it later, using UTF-8 when no charset is
        // set.
        result.setContent(body.toByteArray(), TextUtils.isEmpty(charsetName) ? "UTF-8" : charsetName);
    }

    @Override
    public String toString() {
        // Includes the headers and params, for logging.
        return method + " " + url + "\r\nheader:" + header + "\r\nparams:" + params;
    }
}
