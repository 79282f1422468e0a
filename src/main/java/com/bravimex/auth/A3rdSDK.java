/*
 * Holds one app id and secret for the process, starts LoginActivity with them plus a back URI and
 * caller extras, and decrypts returned bytes into a Params token with the same secret. Call init
 * before login or parseParams, or both run with null credentials.
 */
package com.bravimex.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bravimex.valtevex.LoginActivity;
import com.bravimex.configure.Params;
import com.bravimex.util.AES;

import java.util.Map;

public class A3rdSDK {

	public static final String DEBUG_LABEL = "A3rdSDK";
	
	public static final String KEY_APP_ID = "appId";
	public static final String KEY_SECRET_KEY = "secretKey";
	public static final String KEY_BACK_URI = "backUri";
	public static final String KEY_VALTEVEX_DATA = "valtevex_data";
	public static final String KEY_EXTRA_PREFIX = "EXTRA_";
	
	private static A3rdSDK sharedInstance;

	private String appId;
	private String secretKey;

	/**
	 * Each call replaces the shared instance, dropping earlier credentials.
	 */
	public static void init(String appId, String appSecret) {
		sharedInstance = new A3rdSDK();
		sharedInstance.appId = appId;
		sharedInstance.secretKey = appSecret;
	}

	/**
	 * Without init this creates an instance whose appId and secretKey stay null.
	 */
	public static A3rdSDK getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new A3rdSDK();
		}
		return sharedInstance;
	}

	public void login(Activity starter, Uri backUri, Map<String, String> extra) {
		Intent intent = new Intent(starter,LoginActivity.class);
		// backUri must be non-null, since toString is called on it.
		intent.putExtra(KEY_BACK_URI, backUri.toString());
		intent.putExtra(KEY_APP_ID, appId);
		intent.putExtra(KEY_SECRET_KEY, secretKey);
		if (extra != null) {
			for (Map.Entry<String, String> en : extra.entrySet()) {
				// Each key gets the prefix, so an entry "lang" travels as "EXTRA_lang".
				intent.putExtra(KEY_EXTRA_PREFIX + en.getKey(), en.getValue());
			}
		}
		starter.startActivity(intent);
	}
	
	public Params parseParams(byte[] data) {
		Params mParams = new Params();
		// The decrypted bytes become a String in the platform default charset.
		String token = new String(AES.decrypt(data, secretKey));
		mParams.setToken(token);
		mParams.setOpenid("99999999");
		return mParams;
	}
	
}
