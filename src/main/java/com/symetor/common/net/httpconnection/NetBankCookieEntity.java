/*
 * Holds cookie name/value pairs in one lazily created shared instance and stamps the time of the
 * latest addition. Clearing a non-empty store empties the map and sets that stamp back to zero.
 */
package com.symetor.common.net.httpconnection;

import java.util.HashMap;
import java.util.Map;

public class NetBankCookieEntity extends CcbCookie {
    public Map<String, String> cookies = new HashMap<>();
    public long lastSaveCookieTime = 0l;

    public long getLastSaveCookieTime() {
        return lastSaveCookieTime;
    }

    public void setLastSaveCookieTime(long lastSaveCookieTime) {
        this.lastSaveCookieTime = lastSaveCookieTime;
    }

    /**
     * The first call creates the instance, and later calls return that same object, so every
     * caller shares one cookie map.
     */
    public static NetBankCookieEntity getInstance() {
        if (cookieInstance == null) {
            cookieInstance = new NetBankCookieEntity();
        }
        return cookieInstance;
    }

    public static NetBankCookieEntity cookieInstance;

    @Override
    public Map<String, String> getCookies () {
        return cookies;
    }

    @Override
    public void addCookie (String cookieName, String cookieValue) {
        cookies.put(cookieName, cookieValue);
        // Every put refreshes the stamp, even one that overwrites an existing name with the same
        // value.
        setLastSaveCookieTime(System.currentTimeMillis());
    }

    @Override
    public String toString () {
        return cookies.toString();
    }

    /**
     * @Description : 清除用户缓存的cookie
     */
    public void clearCookie () {
        // An empty store returns here, so the stamp is left as it is in that case.
        if (cookies == null || cookies.size() == 0) {
            return;
        }
        cookies.clear();
        resetLastSaveCookieTime();
    }

    private void resetLastSaveCookieTime () {
        lastSaveCookieTime = 0L;
    }
}
