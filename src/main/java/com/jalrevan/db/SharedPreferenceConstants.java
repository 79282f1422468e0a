/*
 * Static facade over one SharedPreferenceUtil instance for app flags, per-user cached values and
 * video file paths. buildSharedPreferenceConstants must run before any getter or setter, because
 * every method uses spUtil. Per-user values are stored under a prefix followed by the user id, so
 * "sex" and uid 12 give the key "sex12", keeping each user's values apart.
 */
package com.jalrevan.db;

import android.content.Context;

/**
 * <p>保存设置等操作类</p>
 */
public class SharedPreferenceConstants {
	private static final String FIRST_USE_DEVICE = "first_use_device";

	private static final String LOGIN = "login";
	private static final String COOKIES_UID = "uid";
	private static final String COOKIES_SEX = "sex";
	/**
	 * Shares the text "login" with LOGIN, but per-user keys append the uid (e.g. "login12"), so
	 * they differ from the plain login flag.
	 */
	private static final String COOKIES_KEY = "login";
	private static final String COOKIES_LOGO = "logo";
	private static final String COOKIES_PASSWORD = "password";
	private static final String COOKIES_ACCOUT = "accout";
	private static final String ALARM_TOGGLE = "alarm_toggle";
	
	/**
	 * Null until buildSharedPreferenceConstants sets it.
	 */
	private static SharedPreferenceUtil spUtil;

	public static void buildSharedPreferenceConstants(Context context) {
		// Passing the application context keeps the stored helper from holding a shorter-lived
		// context.
		spUtil = SharedPreferenceUtil.getInstance(context.getApplicationContext());
	}

	/**
	 * 是否第一次使用
	 * @return
	 */
	public static boolean getFirstUseDevice() {
		// Defaults to true until setFirstUseDevice stores a value.
		return spUtil.getBoolean(FIRST_USE_DEVICE, true);
	}

	/**
	 * 设置是否是第一次使用此app
	 * @param isFirstUserDevice
	 */
	public static void setFirstUseDevice(boolean isFirstUserDevice) {
		spUtil.putBoolean(FIRST_USE_DEVICE, isFirstUserDevice);
	}
	

	/**
	 * 是否已登录
	 * @return
	 */
	public static boolean isLogin() {
		// Defaults to false, so a fresh install reports not logged in.
		return spUtil.getBoolean(LOGIN, false);
	}

	/**
	 * 设置是否登录
	 * @param isLogin
	 */
	public static void setLogin(boolean isLogin) {
		spUtil.putBoolean(LOGIN, isLogin);
	}
	

	/**
	 * 获取用户id
	 * @return
	 */
	public static int getCookiesUid() {
		// The uid is stored under a fixed key, as it is needed to build every per-user key.
		return spUtil.getInt(COOKIES_UID);
	}

	/**
	 * 设置用户id
	 * @param uid
	 */
	public static void setCookiesUid(int uid) {
		spUtil.putInt(COOKIES_UID, uid);
	}
	

	/**
	 * 获取用户性别
	 * @return
	 */
	public static int getCookiesSex(int uid) {
		// Defaults to -1, which Cookies.getSex treats as not yet known.
		return spUtil.getInt(COOKIES_SEX + uid, -1);
	}

	/**
	 * 设置用户性别
	 * @param uid
	 * @param sex
	 */
	public static void setCookiesSex(int uid, int sex) {
		spUtil.putInt(COOKIES_SEX + uid, sex);
	}
	

	/**
	 * 获取用户key
	 * @return
	 */
	public static String getCookiesKey(int uid) {
		return spUtil.getString(COOKIES_KEY + uid);
	}

	/**
	 * 设置用户key
	 * @param uid
	 * @param key
	 */
	public static void setCookiesKey(int uid, String key) {
		spUtil.putString(COOKIES_KEY + uid, key);
	}
	

	/**
	 * 获取用户logo图片
	 * @return
	 */
	public static String getCookiesLogo(int uid) {
		return spUtil.getString(COOKIES_LOGO + uid);
	}

	/**
	 * 设置用户logo图片
	 * @param uid
	 * @param logo
	 */
	public static void setCookiesLogo(int uid, String logo) {
		spUtil.putString(COOKIES_LOGO + uid, logo);
	}
	
	
	/**
	 * 获取账号用户名缓存
	 * @return
	 */
	public static String getCookiesAccout(int uid) {
		return spUtil.getString(COOKIES_ACCOUT + uid);
	}

	/**
	 * 设置账号用户名缓存
	 * @param uid
	 * @param accout
	 */
	public static void setCookiesAccout(int uid, String accout) {
		spUtil.putString(COOKIES_ACCOUT + uid, accout);
	}
	
	
	/**
	 * 获取账号密码缓存
	 * @return
	 */
	public static String getCookiesPassword(int uid) {
		return spUtil.getString(COOKIES_PASSWORD + uid);
	}

	/**
	 * 设置账号密码缓存
	 * @param uid
	 * @param password
	 */
	public static void setCookiesPassword(int uid, String password) {
		spUtil.putString(COOKIES_PASSWORD + uid, password);
	}
	
	
	/**
	 * 获取声音震动提醒关闭栏
	 * @return
	 */
	public static boolean getAlarmToggle(int uid) {
		// Reads false when the user has never set the toggle.
		return spUtil.getBoolean(ALARM_TOGGLE + uid, false);
	}

	/**
	 * 设置声音震动提醒关闭栏
	 * @param uid
	 * @param toggle
	 */
	public static void setAlarmToggle(int uid, boolean toggle) {
		spUtil.putBoolean(ALARM_TOGGLE + uid, toggle);
	}
	
	
	/**
	 * 获取指定url的video文件
	 * @param keyUrl
	 * @return
	 */
	public static String getVideoFile(String keyUrl) {
		// The URL itself is the key, so these entries share one key space with all the other
		// preferences.
		return spUtil.getString(keyUrl);
	}

	/**
	 * 缓存
	 * @param keyUrl
	 * @param pathName
	 */
	public static void setVideoFile(String keyUrl, String pathName) {
		// Maps a URL to a local path; writing the same URL again replaces the stored path.
		spUtil.putString(keyUrl, pathName);
	}
}
