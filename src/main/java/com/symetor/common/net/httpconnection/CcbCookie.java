package com.symetor.common.net.httpconnection;

import java.util.Map;

/**
 * Cookies kept for one kind of server connection.
 */
public abstract class CcbCookie {

    public abstract Map<String, String> getCookies();

    public abstract void addCookie(String cookieName, String cookieValue);

    /** the Cookie request header for the kept cookies, "" when there are none */
    public String toCookieHeader() {
        // The order follows the iteration order of getCookies' map.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : getCookies().entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /** keeps the name=value part of each Set-Cookie header value */
    public void addSetCookies(Iterable<String> setCookies) {
        if (setCookies == null) {
            return;
        }
        for (String setCookie : setCookies) {
            // Attributes after the first ';' are dropped: "a=1; Path=/" keeps a=1.
            String pair = setCookie.split(";", 2)[0];
            int eq = pair.indexOf('=');
            // Entries with no name or no '=' are ignored.
            if (eq > 0) {
                addCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }
}
