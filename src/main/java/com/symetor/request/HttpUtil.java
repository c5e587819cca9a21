/*
 * Sends GET requests with URL-encoded parameters to a set address and returns the body as
 * ISO-8859-1 text, or an empty string on any error or non-200 status. setUrl must run before
 * doGet, and one Apache client is built on first use unless one was set.
 */
package com.symetor.request;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * GET to the TSM server; the reply body is returned as ISO-8859-1 text ("" on failure).
 */
public class HttpUtil {

    public String url;
    public HttpClient httpClient;

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = HttpClientBuilder.create().build();
        }
        return httpClient;
    }

    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public String doGet(List<NameValuePair> params) {
        try {
            String query = URLEncodedUtils.format(params, "UTF-8");
            // Joins the query with & when the address already has a query part, else with ?; for
            // example, an address ending in ?x=1 with params a=1 gives ...?x=1&a=1.
            HttpResponse response = getHttpClient().execute(new HttpGet(url + (url.contains("?") ? "&" : "?") + query));
            if (response.getStatusLine().getStatusCode() != 200) {
                // Consuming the entity lets the client release the connection.
                EntityUtils.consume(response.getEntity());
                return "";
            }
            return EntityUtils.toString(response.getEntity(), "ISO-8859-1");
        } catch (Exception e) {
            // Also catches a null url and encoding or I/O failures, so callers cannot tell an
            // error from an empty body.
            return "";
        }
    }
}
