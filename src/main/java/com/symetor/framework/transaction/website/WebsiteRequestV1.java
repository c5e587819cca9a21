/*
 * Sends website transactions synchronously over the CONNECTION_CCBWEBSITE connection type. When
 * refreshCookieRequired is set, send() first issues a GET to a fixed cookie-refresh URL. The class
 * lock and the static cookieRefreshed flag make all instances share one successful refresh. send()
 * then builds a fresh MbsRequest from the merged headers, the parameter map, URL, method and
 * optional response charset, and hands the raw result to a new instance of the response class for
 * parsing. send(listener) delegates to the superclass and keeps the listener, which send() passes
 * on to parseResult.
 */
package com.symetor.framework.transaction.website;

import android.text.TextUtils;

import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.CcbContextUtils;

import java.util.HashMap;

/**
 * WEBSITE交易请求
 * @param <T> WEBSITE交易响应类型
 */
public class WebsiteRequestV1<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {

    /**
     * log tag
     */
    public static final String TAG = WebsiteRequestV1.class.getSimpleName();

    /**
     * 用户标识
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) " +
            "Gecko/20100316 Firefox/3.6.2";

    /**
     * 交易前刷新cookie的链接
     */
    public static final String REFRESHING_COOKIE_URL
            = CcbAddress.getHOST_CCBCOM() + "/tran/WCCMainPlatV5?CCB_IBSVersion=V5&" +
            "SERVLET_NAME=WCCMainPlatV5&TXCODE=100119&USERID=&SKEY=";

    /**
     * 请求头部信息
     */
    public static final HashMap<String, String> HEADER = new HashMap<String, String>();

    static {
        // Filled once when the class loads and only read afterwards in this class; it is the base
        // header set for both the cookie refresh and the transaction.
        HEADER.put("User-Agent",
                USER_AGENT);
    }

    /**
     * Process-wide flag, read and written under the WebsiteRequestV1 class lock; once it is true,
     * send() on any instance skips the cookie refresh.
     */
    public static boolean cookieRefreshed = false;

    /**
     * URL前缀
     */
    public String urlPrefix = CcbAddress.getHOST_CCBCOM() + "/tran/WCCMainPlatV5";

    /**
     * 是否已经更新cookie
     */
    public volatile boolean hasCookieRefresh = false;

    /**
     * 是否需要更新cookie
     */
    public boolean refreshCookieRequired = true;

    /**
     * 用于标识结果的回调接口
     */
    public ResultListener mResultListener;

    /**
     * 设定Response编码
     */
    public String responesChartset;

    /**
     * webSiteRequestV1
     * @param responseClass
     */
    public WebsiteRequestV1(Class<T> responseClass) {
        super(responseClass);
        // Every instance starts with urlPrefix as its URL until setUrl is called again; send()
        // reads it back through getUrl().
        setUrl(urlPrefix);
    }

    /**
     * 设置是否需要更新cookie
     * @param cookieRefresh
     */
    public void setCookieRefresh(boolean cookieRefresh) {
        this.hasCookieRefresh = cookieRefresh;
    }

    /**
     * 是否已经更新cookie
     * @return
     */
    public boolean hasCookieRefresh() {
        return this.hasCookieRefresh;
    }

    // 异步方法

    @Override
    public void send(ResultListener<T> resultListener) {
        super.send(resultListener);

        // Kept after delegating so that send() can forward this listener to parseResult.
        this.mResultListener = resultListener;
    }

    // 同步方法

    @Override
    public T send() throws TransactionException {
        if (refreshCookieRequired) {
            // The check and the refresh both run inside the class lock, so concurrent first calls
            // wait and only one performs the GET; later callers see cookieRefreshed as true.
            synchronized (WebsiteRequestV1.class) {
                if (!cookieRefreshed) {
                    refreshCookie();
                }
            }
        }

        MbsRequest websiteRequest = new MbsRequest(true,
                CcbContextUtils.getCcbContext().getApplicationContext());

        // A zero offset leaves the MbsRequest default socket timeout in place.
        if (mRequestTimeOutOffset != 0) {
            websiteRequest.soTimeOut = mRequestTimeOutOffset;
        }

        // 请求头部
        HashMap<String, String> header = new HashMap<String, String>();
        // Static defaults go in first, so any entry from getHeaders() with the same key, such as a
        // custom User-Agent, replaces the default.
        header.putAll(HEADER);
        header.putAll(getHeaders());
        websiteRequest.setHeader(header);

        websiteRequest.setParams(toMap());

        websiteRequest.setUrl(getUrl());

        // The charset is only overridden when non-empty; otherwise MbsRequest keeps its own
        // default.
        if (!TextUtils.isEmpty(responesChartset)) {
            websiteRequest.setCharsetName(responesChartset);
        }

        websiteRequest.setMethod(getMethod());

        MbsResult mbsResult = websiteRequest.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBWEBSITE);

        try {
            // The transaction code is read from the parameters just set, first under TXCODE and
            // then under txCode; it can still be null when neither key is present.
            String txCodeString = websiteRequest.getParams().get("TXCODE");
            if (TextUtils.isEmpty(txCodeString)) {
                txCodeString = websiteRequest.getParams().get("txCode");
            }
            // newInstance needs an accessible no-argument constructor on the response class; the
            // new object parses the result itself, using this request, the code and the listener.
            T response = (T) responseClass.newInstance().parseResult(mbsResult,
                    this, txCodeString, mResultListener);
            return response;
        } catch (Exception e) {
            // Any other exception is rewrapped keeping only its message, so callers only have to
            // handle TransactionException.
            if (e instanceof TransactionException) {
                throw (TransactionException) e;
            } else {
                throw new TransactionException(e.getMessage());
            }
        }
    }

    /**
     * 刷新Cookie
     */
    public void refreshCookie() throws TransactionException {
        String url = REFRESHING_COOKIE_URL;

        // Uses the same merged headers as send(), but not this request's URL, parameters or
        // timeout offset.
        MbsRequest getCookieRequest = new MbsRequest(true,
                CcbContextUtils.getCcbContext().getApplicationContext());

        HashMap<String, String> header = new HashMap<String, String>();
        header.putAll(HEADER);
        header.putAll(getHeaders());
        getCookieRequest.setHeader(header);
        getCookieRequest.setUrl(url);
        getCookieRequest.setMethod("GET");

        MbsResult mbsResult = getCookieRequest.http4Result(MbsConnectionTypeEnum.CONNECTION_CCBWEBSITE);

        // 校验错误返回
        processResult(mbsResult);

        synchronized (WebsiteRequestV1.class) {
            // Reached only when processResult returns normally. send() already holds this lock
            // when it calls here, and Java monitors are reentrant, so this does not block.
            cookieRefreshed = true;
        }
    }
}
