package com.bravimex.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class TelephonyUtil {

	/**
	 * @Description Get telephony model
	 * @return
	 */
	public static String getTelephonyModel() {
		return Build.MODEL;
	}

	/**
	 * @Description Get telephony version
	 * @return
	 */
	public static String getTelephonyVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @Description Get telephony imsi
	 * @param mContext
	 * @return
	 */
	public static String getTelephonyIMSI(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String szImsi = null;
		PermissionUtil permissionUtil=new PermissionUtil();
		// Without READ_PHONE_STATE the IMSI is not read and an empty string is returned.
		if (permissionUtil.checkHasPermission(mContext, "android.permission.READ_PHONE_STATE")) {
			try {
				szImsi = telephonyManager.getSubscriberId();
			} catch (SecurityException e) {
				// Android 10 and later keep the IMSI from apps
			}
		}

		if (null == szImsi)
			szImsi = "";

		return szImsi;
	}

	/**
	 * @Description Get telephony IMEI
	 * @param mContext
	 * @return
	 */
	public static String getTelephonyIMEI(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = null;
		PermissionUtil permissionUtil=new PermissionUtil();
		if (permissionUtil.checkHasPermission(mContext, "android.permission.READ_PHONE_STATE")) {
			try {
				szImei = telephonyManager.getDeviceId();
			} catch (SecurityException e) {
				// Android 10 and later keep the IMEI from apps
			}
		}

		// Null from the system is mapped to an empty string, so callers never get null.
		if (null == szImei)
			szImei = "";

		return szImei;
	}
	
	/**
	 * 获得ANDROID_ID
	 * 
	 * @return
	 */
	public static String getAndroidId(Context m_Context) {
		// May return null; unlike the IMSI and IMEI getters this value is not normalised.
		String m_szAndroidID = Settings.Secure.getString(
				m_Context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return m_szAndroidID;
	}
	
	/**
	 * 屏幕信息，目前未实现，始终返回null
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidDisplay(Context context) {
		String strDisplay = null;
		return strDisplay;
	}

	public static String getTelephonyUUID(Context m_Context) {
		TelephonyManager tm = (TelephonyManager) m_Context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null ID into the text "null", so hashCode never sees null.
		String tmDevice = "null", tmSerial = "null";
		try {
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
		} catch (SecurityException e) {
			// Android 10 and later keep these IDs from apps: the UUID then rests on ANDROID_ID
		}
		String androidId = "" + android.provider.Settings.Secure.getString(
				m_Context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The sign-extended int from tmSerial.hashCode() is ORed in, so a negative serial hash
		// sets all upper 32 bits; for example hash -1 gives 0xFFFFFFFFFFFFFFFF whatever the device
		// hash is.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		// Side effect: the derived value is also stored globally in UserInfoConstant.MOBILEUUID.
		UserInfoConstant.MOBILEUUID=deviceId;
		Log.d("debug", "uuid=" + deviceId);
		return deviceId;
	}

}
