/*
 * Template for upload connections. http4Result opens the subclass's target URL, lets the subclass
 * configure the connection, adds the cookie header, has the subclass write the body from the file
 * params, then reads the reply with MbsRequest's shared reader. Failures are caught into the
 * result's connExp rather than thrown.
 */
package com.symetor.common.net.httpconnection;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Connection that posts a request body written by the subclass (file uploads to the SNS server).
 */
public abstract class SNSHttpConnection {

    public final Context context;

    public SNSHttpConnection(Context context) {
        this.context = context;
    }

    public abstract String getHttpPostTargetUrl(MbsRequest mbsRequest);

    public abstract void resetUrlConn(HttpURLConnection urlConn, MbsRequest mbsRequest) throws Exception;

    public abstract void readFileParams2OutputStream(HttpURLConnection urlConn, MbsRequest mbsRequest,
                                                     HashMap<String, File> fileParams, OutputStream outStream) throws IOException;

    public MbsResult http4Result(MbsRequest mbsRequest, CcbCookie cookie) {
        MbsResult result = new MbsResult(true);
        HttpURLConnection urlConn = null;
        try {
            urlConn = (HttpURLConnection) new URL(getHttpPostTargetUrl(mbsRequest)).openConnection();
            // Configuration has to happen before getOutputStream below, which opens the
            // connection. The subclass must enable doOutput here, or getOutputStream fails.
            resetUrlConn(urlConn, mbsRequest);
            // Added before the body is written, because request headers cannot change once output
            // has started.
            MbsRequest.addCookieHeader(urlConn, cookie);
            readFileParams2OutputStream(urlConn, mbsRequest, mbsRequest.getFileParams(), urlConn.getOutputStream());
            // Uses the request's charset and the same cookie store, so Set-Cookie replies are kept
            // just as for form requests.
            MbsRequest.readResult(urlConn, mbsRequest.getCharsetName(), cookie, result);
        } catch (Exception e) {
            result.setConnExp(e);
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return result;
    }
}
