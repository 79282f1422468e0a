package com.jalrevan.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对SharedPreferences的读写封装
 */
public class SharedPreferenceUtil {

	private static final String NAME = "jalrevan";

	private final SharedPreferences sp;

	private SharedPreferenceUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** SharedPreferenceConstants keeps the one it builds at start-up. */
	public static SharedPreferenceUtil getInstance(Context context) {
		// A new wrapper on each call, but every one reads and writes the same private file named
		// NAME.
		return new SharedPreferenceUtil(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes before returning and blocks the calling thread. The other put methods do
		// the same.
		sp.edit().putBoolean(key, value).commit();
	}

	/** 0 when nothing is stored. */
	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	/** null when nothing is stored. */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
