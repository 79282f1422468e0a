/*
 * Caches the current user's id, key, sex and logo in static fields, loading each lazily from
 * SharedPreferenceConstants and, for sex and logo, from the user's database row. The setters
 * update the field and persist the value. Values other than uid are stored per user id, so getUid
 * is resolved first.
 */
package com.jalrevan.db;

import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.dao.BaseUserInfoDao;

/**
 * 用户信息
 */
public class Cookies {
	
	/**
	 * 当前用户id
	 */
	public static int uid;
	
	/**
	 * 当前用户key
	 */
	public static String key;
	
	/**
	 * 当前用户性别
	 */
	public static int sex = -1;
	
	/**
	 * 当前用户头像
	 */
	public static String logo;
	
	
	/**
	 * 获取uid
	 */
	public static int getUid() {
		// A uid of zero or less counts as not loaded and is reread from preferences.
		if(uid <= 0) {
			uid = SharedPreferenceConstants.getCookiesUid();
		}
		return uid;
	}

	
	/**
	 * 设置uid
	 */
	public static void setUid(int uid) {
		Cookies.uid = uid;
		SharedPreferenceConstants.setCookiesUid(uid);
	}

	
	/**
	 * 获取key
	 */
	public static String getKey() {
		if(StringUtil.isEmpty(key)) {
			key = SharedPreferenceConstants.getCookiesKey(getUid());
		}
		return key;
	}

	
	/**
	 * 设置key
	 * @param uid
	 * @param key
	 */
	public static void setKey(int uid, String key) {
		Cookies.key= key;
		// The value is stored under the current getUid(), not under the uid argument.
		SharedPreferenceConstants.setCookiesKey(getUid(), key);
	}
	
	
	
	/**
	 * 获取当前用户的性别
	 */
	public static int getSex() {
		if(sex < 0) {
			sex = SharedPreferenceConstants.getCookiesSex(getUid());
		}
		// Sex still below zero after the preference lookup falls back to the database row, which
		// is queried twice.
		if(sex < 0 && BaseUserInfoDao.getInstance().query(getUid()) != null) {
			sex = BaseUserInfoDao.getInstance().query(getUid()).getSex();
		}
		return sex;
	}

	
	/**
	 * 设置当前用户性别
	 */
	public static void setSex(int uid, int sex) {
		Cookies.sex = sex;
		SharedPreferenceConstants.setCookiesSex(uid, sex);
	}

	
	/**
	 * 返回当前用户的logo值
	 */
	public static  String getLogo() {
		if(StringUtil.isEmpty(logo)) {
			logo = SharedPreferenceConstants.getCookiesLogo(getUid());
		}
		// Same fallback as getSex: an empty logo is read from the user's database row.
		if(StringUtil.isEmpty(logo) && BaseUserInfoDao.getInstance().query(getUid()) != null) {
			logo = BaseUserInfoDao.getInstance().query(getUid()).getLogo();
		}
		return logo;
	}

	
	/**
	 * 设置当前用户的logo值
	 */
	public static void setLogo(int uid, String logo) {
		Cookies.logo = logo;
		SharedPreferenceConstants.setCookiesLogo(uid, logo);
	}
}
