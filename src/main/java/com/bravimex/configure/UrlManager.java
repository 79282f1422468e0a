/*
 * Lazily creates one shared map from request codes, stored as decimal strings, to URLs. The first
 * getInstance call builds the login URL from UserInfoConstant values read at that moment; later
 * changes to those values do not reach the stored URL.
 */
package com.bravimex.configure;

import android.content.Context;

import com.bravimex.util.UserInfoConstant;

import java.util.HashMap;
import java.util.Map;

public class UrlManager {

	private static UrlManager urlManager = null;
	Map<String,String> urls = new HashMap<String,String>();

	public static UrlManager getInstance(Context ct) {
		if (urlManager == null) {
			urlManager = new UrlManager();
			urlManager.initUrl(ct);
		}
		return urlManager;
	}

	private void initUrl(Context ct) {
		String uuid = UserInfoConstant.MOBILEUUID;
		String url = "http://login.service.example:81/service/mobile/login?p=" + UserInfoConstant.MOBILEP + "&u=" + uuid;
		setUrl(HttpRequestParameters.USER_LOGIN, url);		
	}

	/**
	 * The first URL set for a code wins; a second setUrl with the same code is ignored rather than
	 * replacing it.
	 */
	public void setUrl(int requestCoed, String url) {
		if (!urls.containsKey(String.valueOf(requestCoed))) {
			urls.put(String.valueOf(requestCoed), url);
		}
	}

	/**
	 * Prepends json to the stored URL; requestCode must be the string form, e.g. "1". An unknown
	 * code puts the text "null" after json.
	 */
	public String getUrl(String requestCode, String json) {
		String url = null;
		url = json + urls.get(requestCode);
		return url;
	}

	/**
	 * Returns null for a code never set, e.g. USER_REGISTER (0).
	 */
	public String getUrl(int requestCoed) {
		String url = null;
		url = urls.get(String.valueOf(requestCoed));
		return url;
	}
}
