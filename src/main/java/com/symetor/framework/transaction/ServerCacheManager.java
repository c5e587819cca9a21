/*
 * Process-wide singleton holding two pieces of server state: the offset between server time and
 * the device's elapsed-since-boot clock, and whether the website cookie has been fetched.
 * setServerTime derives the offset from an HTTP Date header or from a supplied time. getServerTime
 * adds the offset back to the current elapsed time, and isServerTimeInitialized reports whether
 * either setter has succeeded. refreshCookie sends a GET to a fixed path on the CcbAddress host
 * and marks the cookie refreshed only after the request returns.
 */
package com.symetor.framework.transaction;

import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.util.CcbContextUtils;
import com.symetor.framework.util.CcbLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 缓存服务端数据
 *
 */
public class ServerCacheManager {

    public static final String REFRESHING_COOKIE_PATH = "/tran/WCCMainPlatV5?CCB_IBSVersion=V5&SERVLET_NAME=WCCMainPlatV5&TXCODE=100119&USERID=&SKEY=";

    public static final ServerCacheManager INSTANCE = new ServerCacheManager();

    public static final String TAG = ServerCacheManager.class.getSimpleName();

    /**
     * Browser-style request headers sent with every cookie refresh.
     */
    public static final HashMap<String, String> HEADER = new HashMap<String, String>() {
        {
            put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
            put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1");
            put("Accept-Charset", "GBK,utf-8,ZHS16GBK;q=0.7,*;q=0.3");
        }
    };

    /**
     * 服务器时间的差值
     */
    public final AtomicLong serverDeltaTime = new AtomicLong(0);

    /**
     * 服务器时间是否同步
     */
    public final AtomicBoolean serverTimeInitialized = new AtomicBoolean(false);

    /**
     * Guards the header-based setServerTime; the long overload and getServerTime synchronize on
     * the instance instead.
     */
    public final ReentrantLock timeLock = new ReentrantLock();

    public final ReentrantLock websiteCookieLock = new ReentrantLock();

    /**
     * False until a refresh succeeds; a forced refresh clears it first.
     */
    public final AtomicBoolean websiteCookieRefreshed = new AtomicBoolean(false);

    public static ServerCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 设置服务器时间差
     *
     * @param dateArray HTTP返回头中Date字段的内容
     */
    public void setServerTime(List<String> dateArray) {
        CcbLogger.debug(TAG, String.format("setServerTime(%s)...", dateArray));
        // Only the first header value is parsed; a null or empty list, or an empty string, leaves
        // the offset untouched.
        if (dateArray != null && !dateArray.isEmpty()) {
            String date = dateArray.get(0);
            if (date != null && date.length() > 0) {
                timeLock.lock();
                try {
                    // Expects the HTTP date layout with English day and month names, hence
                    // Locale.US.
                    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                    Date server = format.parse(date);
                    // The offset is server time minus elapsed time since boot. A header parsed to
                    // 1,000,000 ms while elapsedRealtime is 400 stores 999,600, and getServerTime
                    // at elapsed 1,400 then returns 1,001,000. Changing the device's wall clock
                    // does not move it.
                    serverDeltaTime.set(server.getTime() - android.os.SystemClock.elapsedRealtime());
                    serverTimeInitialized.set(true);
                } catch (Throwable e) {
                    CcbLogger.warn(TAG, "更新服务器时间失败", e);
                } finally {
                    timeLock.unlock();
                }
            }
        }
    }

    public synchronized void setServerTime(long localCurrTime) {
        // Same offset rule, applied to a time the caller supplies.
        serverDeltaTime.set(localCurrTime - android.os.SystemClock.elapsedRealtime());
        serverTimeInitialized.set(true);
    }

    public synchronized long getServerTime() {
        return android.os.SystemClock.elapsedRealtime() + serverDeltaTime.get();
    }

    public void refreshCookie(boolean isForce) throws TransactionException {
        CcbLogger.debug(TAG, "开始刷新网站Cookie...");
        if (isForce) {
            websiteCookieRefreshed.set(false);
        }
        // Skips the network call once the cookie is refreshed, unless forced.
        if (!websiteCookieRefreshed.get()) {
            websiteCookieLock.lock();
            try {
                com.symetor.common.net.httpconnection.MbsRequest request = new com.symetor.common.net.httpconnection.MbsRequest(true, CcbContextUtils.getCcbContext().getApplicationContext());
                request.setHeader(HEADER);
                request.setUrl(CcbAddress.getHOST_CCBCOM() + REFRESHING_COOKIE_PATH);
                request.setMethod("GET");
                request.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBWEBSITE);
                // Marked only after http4Result returns without throwing. Any exception is wrapped
                // with a retry message and the flag stays false.
                websiteCookieRefreshed.set(true);
            } catch (Exception e) {
                throw new TransactionException("刷新Cookie失败，请稍后重试", e);
            } finally {
                websiteCookieLock.unlock();
            }
        }
    }


    /**
     * 服务器时间是否同步
     */
    public boolean isServerTimeInitialized() {
        return serverTimeInitialized.get();
    }

}
