package com.symetor.ccbwalletsdk.core;

public class UrlUtils {

    /**
     * The url with repeated slashes in its path folded into one.
     */
    public static String getUrl(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        return url.substring(0, start) + url.substring(start).replaceAll("/{2,}", "/");
    }
}
