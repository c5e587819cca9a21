/*
 * Runs one blocking HTTP request over HttpURLConnection and keeps its outcome in instance fields.
 * post sends a GET when the body is null and a POST otherwise, stores the status in rpsCode and
 * the whole body in getData. Each failing stage goes to Utils.throwException with its own negative
 * code. Any exception that reaches the outer catch is logged through LogS and becomes a false
 * return. The network checks and Init are forwarded to JniLib1512723589 calls.
 */
package com.misarel.everisk.loaderUtils;

import android.content.Context;

import com.misarel.andJni.JniLib1512723589;
import com.misarel.everisk.loader.LibProc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONObject;

public class HttpComm {
    public static final String TAG = "EveriskLog-Loader:HttpComm";

    public static String hash = "00123456789";
    /**
     * Body of the last response that was read in full. It starts as a single zero byte and keeps
     * its old contents when a later request fails before the body is read.
     */
    public byte getData[] = new byte[]{0};
    /**
     * Stays 400 until a response arrives. It is assigned before the 200 check, so it can also hold
     * a non-200 status.
     */
    public int rpsCode = 400;
    public JSONObject ret = new JSONObject();

    public static void Init() {
        JniLib1512723589.cV(new Object[]{105});
    }

    /**
     * timeOut is in milliseconds and is used for both the connect and read timeouts. Returns true
     * once the body has been copied into getData.
     */
    public boolean post(String url, byte[] poststr, int timeOut) {
        InputStream is = null;
        OutputStream os = null;
        String txt = (poststr == null) ? "GET" : "POST";
        HttpURLConnection conn = null;
        try {
            // The timeout is logged in whole seconds, so 15000 is shown as 15.
            LogS.d("hash url is: " + url + " data:[" + txt + "] timeout:" + timeOut / 1000);
            // The network is checked before any connection is opened. The message carries the
            // network type name taken from the LibProc instance's user context.
            if (!checkNet()) {
                Utils.throwException(-101113, "network issue, no network connection.errno:[" + RxNetUtils.getNetWorkTypeName(LibProc.myInstance().userContext) + "].");
            }
            // System properties are process-wide, so these values stay set after this call
            // returns. The per-connection timeouts are also set below.
            System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(timeOut));
            System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(timeOut));
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
            } catch (MalformedURLException mue) {
                Utils.throwException(-101114, "parse URL error:[" + mue.getMessage() + "].");
            } catch (IOException ioe) {
                Utils.throwException(-101115, "create connection error:[" + ioe.getMessage() + "].");
            }
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);

            try {
                if (poststr != null) {
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Length", (poststr == null ? 0 : poststr.length) + "");
                    conn.setRequestProperty("Content-Type", "application/text");
                    conn.setRequestProperty("Charset", "UTF-8");
                    // The body is written before getResponseCode, which is the point at which the
                    // request is completed and the status is read.
                    os = conn.getOutputStream();
                    os.write(poststr);
                } else {
                    conn.setRequestMethod("GET");
                }

                // The status is saved before it is checked.
                rpsCode = conn.getResponseCode();
                if (200 != rpsCode) {
                    Utils.throwException(-101116, "error code from server side:[" + rpsCode + "].");
                }
                ByteArrayOutputStream baout = new ByteArrayOutputStream();
                is = conn.getInputStream();
                byte[] buf = new byte[1024];
                int nread = 0;
                // Copies 1024-byte chunks until read returns -1. For example, a 2500-byte body
                // needs at least three reads before the -1.
                do {
                    nread = is.read(buf, 0, buf.length);
                    if (nread == -1)
                        break;
                    baout.write(buf, 0, nread);
                } while (true);
                // getData is replaced only here, after the whole body has been collected.
                getData = baout.toByteArray();
            } catch (ProtocolException pe) {
                Utils.throwException(-101117, "setup http Method error,error msg:[" + pe.getMessage() + "].");
            } catch (IOException e) {
                Utils.throwException(-101118, "detect I/O issue,error msg:[" + e.getMessage() + "].");
            }
            return true;
        } catch (Exception e) {
            LogS.e("description error mesg:" + e.getMessage());
            LogS.e(e);
        } finally {
            // Both streams are closed on every path. An IOException while closing is swallowed, so
            // it never changes the return value.
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }

        return false;
    }

    /**
     * Forwards this object and a fixed integer to JniLib1512723589.cZ. post uses the result to
     * decide whether to try the request at all.
     */
    public boolean checkNet() {
        return JniLib1512723589.cZ(new Object[]{this, 103});
    }

    public boolean checkNet(Context context) {
        return JniLib1512723589.cZ(new Object[]{this, context, 104});
    }

}
