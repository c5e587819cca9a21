/*
 * Keeps cookies in a name-to-value HashMap along with the time of the last add, and shares them
 * through a static instance that getInstance creates on first call and returns after that.
 * addCookie records the current milliseconds; clearCookie empties the map and resets the time to 0
 * only when the map held entries.
 */
package com.symetor.common.net.httpconnection;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来存储cookie
 *
 */
public class MbsCookieEntity extends CcbCookie{
	public Map<String,String> cookies = new HashMap<String, String>();
	public long lastSaveCookieTime = 0;
	public static MbsCookieEntity cookieInstance;

	@Override
	public Map<String, String> getCookies() {
		return cookies;
	}

	public long getLastSaveCookieTime() {
		return lastSaveCookieTime;
	}

	public void setLastSaveCookieTime(long lastSaveCookieTime) {
		this.lastSaveCookieTime = lastSaveCookieTime;
	}
	@Override
	public void addCookie(String cookieName,String cookieValue){
		cookies.put(cookieName, cookieValue);
		setLastSaveCookieTime(System.currentTimeMillis());
	}
	public static MbsCookieEntity getInstance(){
		if(cookieInstance==null){
			cookieInstance = new MbsCookieEntity();
		}
		return cookieInstance;
	}
	public void clearCookie(){
		if(cookies!=null&&cookies.size()!=0){
			cookies.clear();
			resetLastSaveCookieTime();
		}
	}
	private void resetLastSaveCookieTime(){
		lastSaveCookieTime = 0;
	}
}
