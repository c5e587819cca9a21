/*
 * Holds one shared cookie store, created on the first getInstance call and returned on every later
 * call. Its map keeps a single value per cookie name, so a repeated addCookie replaces the earlier
 * value.
 */
package com.symetor.common.net.httpconnection;

import java.util.HashMap;
import java.util.Map;

public class WebSiteCookieEntity extends CcbCookie {
	
	public static WebSiteCookieEntity cookieInstance = null;
	
	public Map<String, String> cookies = new HashMap<String, String>();

	@Override
	public Map<String, String> getCookies() {
		return cookies;
	}

	@Override
	public void addCookie(String cookieName, String cookieValue) {
		cookies.put(cookieName, cookieValue);
	}
	
    public static WebSiteCookieEntity getInstance(){
		if(cookieInstance == null){
			cookieInstance = new WebSiteCookieEntity();
		}
		return cookieInstance;
		
	}

}
