/*
 * Sends HTTPS POST requests with client certificates, using a CA certificate and a PKCS12 client
 * key store loaded from the app assets in the constructor. postByte sends raw bytes through
 * HttpsURLConnection with the client keys, while postData sends form fields through an Apache
 * HttpClient that it creates on first use and keeps in the httpClient field. Cookies reach
 * postData only through httpContext, set up by setCookieStore or getCookieStore. If certificate
 * setup fails, both factories are left null and later requests fail inside their own catch blocks.
 */
package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HttpsManager {

	public static final String TAG = "HttpsUtil";
	public HttpClient httpClient = null;
	public HttpContext httpContext = null;

	public static final String JSESSIONID = "JSESSIONID";
	public KeyManagerFactory keyFactory;
	public TrustManagerFactory trustFactory;
	public KeyStore keyStore;
	public KeyStore trustKeystore;

	public HttpsManager(Context mContext) {
		try {
			// 获取根证书
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream inCa = mContext.getAssets().open("verisigncert.cer");
			Certificate caServer = cf.generateCertificate(inCa);
			trustKeystore = KeyStore.getInstance(KeyStore.getDefaultType());

			// Loading with nulls creates an empty store so the CA certificate can be added as its
			// only entry.
			trustKeystore.load(null, null);
			trustKeystore.setCertificateEntry("ca", caServer);

			trustFactory = TrustManagerFactory.getInstance("X509");
			trustFactory.init(trustKeystore);

			// 加载客户端证书
			InputStream in = mContext.getAssets().open("99836839h.pfx");
			keyStore = KeyStore.getInstance("PKCS12");

			keyStore.load(in, "<keystore-password>".toCharArray());

			keyFactory = KeyManagerFactory.getInstance("X509");

			keyFactory.init(keyStore, "<keystore-password>".toCharArray());
			// Its returned client is not stored; httpClient stays null until postData builds one.
			initHttpClientHttps();

		} catch (Exception e) {
			MyLog.i("初始化证书异常" + e);
			// With keyFactory null, postByte fails at getKeyManagers and returns null.
			trustFactory = null;
			keyFactory = null;
		}
	}

	public String postByte(String urlAddress, byte[] uploadData) {
		InputStream input = null;
		String result = null;
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null trust managers make SSLContext use the platform's default trust, so
			// trustFactory plays no part on this path.
			context.init(keyFactory.getKeyManagers(), null, null);
			URL urlCURL = new URL(urlAddress);
			HttpsURLConnection uc_https = (HttpsURLConnection) urlCURL
					.openConnection();
			uc_https.setSSLSocketFactory(context.getSocketFactory());
			uc_https.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			uc_https.setRequestMethod("POST");
			DataOutputStream dop = new DataOutputStream(
					uc_https.getOutputStream());
			dop.write(uploadData);
			dop.flush();
			input = uc_https.getInputStream();
			BufferedReader r = new BufferedReader(new InputStreamReader(input,
					"UTF-8"));
			// 创建字符缓冲流
			StringBuffer sb = new StringBuffer();
			// 临时定义变量保存读取数据
			String line;
			// Lines are joined without their line breaks, so a multi-line body comes back as one
			// line.
			while ((line = r.readLine()) != null) {
				sb.append(line);
			}
			// 输出结果
			Log.d("双向认证返回结果", sb.toString());
			result = sb.toString();
		} catch (Exception e) {
			// Any failure, including a bad URL or an HTTP error status, is logged and null is
			// returned.
			Log.e("双向认证异常", "" + e);
		}
		return result;
	}

	
	public HttpClient initHttpClientHttps() {
		try {
			// Unlike postByte, this path checks servers against trustKeystore and presents keys
			// from keyStore.
			SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore,
					"changeit", trustKeystore);

			socketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			// Registers the factory for https on port 443, replacing the new client's default
			// https scheme.
			Scheme sch = new Scheme("https", socketFactory, 443);
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getConnectionManager().getSchemeRegistry().register(sch);

			return httpclient;
		} catch (Exception e) {
			MyLog.i("HttpsClient异常");
			// A null return makes postData fail on httpClient.getParams, which its catch turns
			// into the generic message.
			return null;
		}
	}

	public String postData(String sUrl, Map<String, Object> params)
			throws Exception {
		String responData;
		try {
			List<NameValuePair> parameters = mapToList(params);
			if (httpClient == null) {
				httpClient = initHttpClientHttps();
			}
			HttpPost httpPost = new HttpPost(sUrl);
			HttpEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
			httpPost.setEntity(entity);
			// 设置连接超时和读取超时
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 1000 * 10);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 1000 * 10);

			HttpProtocolParams
					.setUserAgent(
							httpClient.getParams(),
							"Mozilla/5.0 (Windows NT 6.1; Trident/7.0; rv:11.0) like Gecko");

			// httpContext is null until a cookie method runs; after that, requests read and store
			// cookies through its store.
			HttpResponse response = httpClient.execute(httpPost,
					httpContext);

			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null) {
				responData = EntityUtils.toString(responseEntity, "utf-8");
				MyLog.i("更新密钥返回数据长度" + responData.length());
			} else {
				throw new Exception("后台系统暂未能处理您的请求，请稍后再试。");
			}

		} catch (Exception e) {
			// Timeouts map to the timeout message; every other failure, including an empty entity,
			// becomes the generic message and the original exception is dropped.
			if(e instanceof TimeoutException || e instanceof SocketTimeoutException
					|| e instanceof ConnectionPoolTimeoutException){
				throw new Exception("交易超时，请稍后再试。");
			}else{
				throw new Exception("后台系统暂未能处理您的请求，请稍后再试。");
			}
		}
		return responData;
	}

	public List<NameValuePair> mapToList(Map<String, Object> params) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		if (params != null && params.size() > 0) {
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// Keys and values are turned to text by concatenation, so null prints as "null"; a
				// null or empty map yields an empty list.
				parameters.add(new BasicNameValuePair(entry.getKey() + "",
						entry.getValue() + ""));
				MyLog.i(entry.getKey()
						+ "===" + entry.getValue());
			}
		}
		return parameters;
	}

	public void setCookieStore(CookieStore cookies) {
		if (httpContext == null) {
			// Created lazily; the wrapper synchronizes attribute access.
			httpContext = new SyncBasicHttpContext(
					new BasicHttpContext());
		}
		httpContext.setAttribute(ClientContext.COOKIE_STORE,
				cookies);
	}

	public CookieStore getCookieStore() {
		if (httpContext == null) {
			httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		}
		CookieStore cookieStore = (CookieStore) httpContext
				.getAttribute(ClientContext.COOKIE_STORE);

		// A new store returned here is not attached to httpContext; pass it to setCookieStore for
		// requests to use it.
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
		}
		return cookieStore;
	}
}
