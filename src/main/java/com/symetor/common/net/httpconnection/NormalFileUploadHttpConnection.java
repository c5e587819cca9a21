/*
 * Sends a multipart/form-data POST to the request's own URL. The constructor picks a random
 * boundary and builds the opening and closing delimiter lines from it. resetUrlConn configures the
 * connection and puts that boundary into the Content-Type header. readFileParams2OutputStream then
 * writes the body: one part per file, then one part per plain parameter, then the closing
 * delimiter. The header and the body match only because both read this instance's boundary fields,
 * so one instance must handle both steps of a request.
 */
package com.symetor.common.net.httpconnection;

import android.content.Context;

import androidx.annotation.NonNull;

import com.symetor.mobile.platform.utils.MbsLogManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * @Describe 文件上传类型的HttpConnection
 */
public class NormalFileUploadHttpConnection extends SNSHttpConnection {
    public static final String TAG = NormalFileUploadHttpConnection.class.getSimpleName();
    public final String mBoundary;// 边界标识，拼接请求消息类型的时候会用到，随机生成的UUID字符串
    public final String twoLine = "--"; // 两道短线
    public final String crlf = "\r\n"; // 回车换行
    public final String endline; // 数据结束标识
    public final String startLine;// 每段开始行的标识

    @NonNull
    @Override
    public String getHttpPostTargetUrl(MbsRequest mbsrequest) {
        return mbsrequest.getUrl();
    }

    public NormalFileUploadHttpConnection(Context context) {
        super(context);
        // For example, a boundary "abc" gives startLine "--abc\r\n" and endline "--abc--\r\n".
        mBoundary = UUID.randomUUID().toString();
        startLine = twoLine + mBoundary + crlf;
        endline = twoLine + mBoundary + twoLine + crlf;
    }

    @Override
    public void resetUrlConn(HttpURLConnection urlConn, MbsRequest mbsRequest) throws Exception {
        // 设置请求方式为POST
        urlConn.setRequestMethod("POST");
        urlConn.setConnectTimeout(mbsRequest.soTimeOut);
        urlConn.setReadTimeout(mbsRequest.readTimeOut);
        urlConn.setDoInput(true);
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        // The request's headers are copied first and the multipart Content-Type is set afterwards,
        // so any Content-Type among the headers is replaced.
        HashMap<String, String> header = mbsRequest.getHeader();
        if (header != null && header.size() >= 0) {
            for (String key : header.keySet()) {
                urlConn.setRequestProperty(key, header.get(key));
            }
        }
        // 设置接收数据与发送数据的格式
        urlConn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + mBoundary);
    }


    @Override
    public void readFileParams2OutputStream(HttpURLConnection urlConn, MbsRequest mbsRequest,
                                            HashMap<String, File> fileParams, OutputStream outStream) throws IOException {
        // Files are written before plain parameters, and the single closing delimiter comes last.
        // Strings are encoded with the default charset through getBytes.
        DataOutputStream out = new DataOutputStream(outStream);
        // 注意！！！写请求参
        //上传文件
        if (fileParams != null) {
            writeFileParams(fileParams, out);
        }
        //只写非文件参数
        if (mbsRequest.getParams() != null) {
            writeOtherParams(out, mbsRequest);
        }
        //写结束标志
        out.write(endline.getBytes());
        out.flush();
        outStream.flush();
        // Closing both streams ends the request body, so nothing more can be written to this
        // connection afterwards.
        out.close();
        outStream.close();
    }

    private void writeFileParams(HashMap<String, File> fileParams, DataOutputStream out) throws IOException {
        Set<Map.Entry<String, File>> entries1 = fileParams.entrySet();
        for (Map.Entry<String, File> entry : entries1) {
            File file = entry.getValue();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(startLine);
            stringBuffer
                    .append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + crlf);
            stringBuffer.append("Content-Type:" + URLConnection.guessContentTypeFromName(file.getName()));
            // The empty line between the part headers and the raw file bytes marks where the
            // headers end.
            stringBuffer.append(crlf + crlf);
            // 上传实体数据
            out.write(stringBuffer.toString().getBytes());
            MbsLogManager.logI(TAG + " :  stringBuffer = " + stringBuffer + ",");
            InputStream fin = new FileInputStream(file);
            // Copying through a 1 MiB buffer keeps memory use the same for any file size.
            byte[] tmp = new byte[1048576]; // 1M
            int len;
            while ((len = fin.read(tmp)) != -1) {
                out.write(tmp, 0, len);
            }
            fin.close();
            // The CRLF after the content lets the next delimiter begin on its own line.
            out.write(crlf.getBytes());
        }

    }

    private void writeOtherParams(DataOutputStream out, MbsRequest mbsRequest) throws IOException {
        Set<Map.Entry<String, String>> entries2 = mbsRequest.getParams().entrySet();
        for (Map.Entry<String, String> entry : entries2) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(startLine);
            // Text parts carry no filename or Content-Type, only the field name.
            stringBuffer.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"");
            stringBuffer.append(crlf + crlf);
            // The value is written as text followed by CRLF, ready for the next delimiter or the
            // closing line.
            stringBuffer.append(entry.getValue() + crlf);
            out.write(stringBuffer.toString().getBytes());
            MbsLogManager.logI(TAG + " :  stringBuffer = " + stringBuffer + ",");
        }

    }

}
