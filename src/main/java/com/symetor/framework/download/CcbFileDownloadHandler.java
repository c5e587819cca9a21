/*
 * Android AsyncTask that runs one HTTP GET on a background thread, streams the body into a file
 * and reports progress and the outcome on the main thread. Its parameters arrive as the HttpGet,
 * the target path and a Boolean resume flag, in that order. doInBackground returns either the
 * target File or the Exception it caught. onPostExecute tells these apart by type and calls the
 * listener's success or failure method.
 */
package com.symetor.framework.download;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Downloads one GET into the target file, resuming from its current length when rangHeader is set.
 * Parameters: HttpGet, target path, Boolean rangHeader.
 */
public class CcbFileDownloadHandler extends AsyncTask<Object, Long, Object> implements ICcbDownloadHandler {

    public final HttpClient client;
    public final ICcbFileDownloadListener listener;

    public CcbFileDownloadHandler(HttpClient client, ICcbFileDownloadListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        HttpGet get = (HttpGet) params[0];
        File target = new File((String) params[1]);
        // Resuming happens only when the flag is set and the file already exists; otherwise the
        // download starts from zero and no range is requested.
        boolean resume = (Boolean) params[2] && target.exists();
        try {
            long start = resume ? target.length() : 0;
            if (resume) {
                get.addHeader("RANGE", "bytes=" + start + "-");
            }
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            if (status != 200 && status != 206) {
                throw new Exception("HTTP " + status);
            }
            HttpEntity entity = response.getEntity();
            // For a 206 reply, Content-Length counts only the remaining bytes, so adding start
            // gives the full size. For example, 4000 bytes already on disk plus 6000 remaining
            // gives a total of 10000.
            long total = start + entity.getContentLength();
            InputStream in = entity.getContent();
            // A 206 reply appends to the bytes already on disk. A 200 reply overwrites the file
            // from the start, even when a range was requested.
            FileOutputStream out = new FileOutputStream(target, status == 206);
            try {
                byte[] buffer = new byte[8192];
                long current = status == 206 ? start : 0;
                int len;
                // Cancellation is checked before each read, so a cancelled task stops after the
                // current chunk and still closes both streams.
                while (!isCancelled() && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    publishProgress(total, current);
                }
            } finally {
                out.close();
                in.close();
            }
            return target;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (listener != null) {
            listener.onLoading(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener == null) {
            return;
        }
        if (result instanceof File) {
            listener.onSuccess((File) result);
        } else {
            listener.onFailure((Exception) result);
        }
    }
}
