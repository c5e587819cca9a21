package com.symetor.common.net.httpconnection;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

public class MbsHttpUtils {

    /** a client whose connect and read timeouts are timeout ms */
    public HttpClient getNewHttpClient(int timeout) {
        // Connect and socket read timeouts share the value; zero means waiting without limit.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build();
        return HttpClientBuilder.create().setDefaultRequestConfig(config).build();
    }
}
