/*
 * Static checks of device connectivity and location state, each taking a Context to fetch
 * ConnectivityManager or LocationManager. No state is kept between calls. Most methods read only
 * the active network, while isNetworkAvailable scans every network the system reports.
 */
package com.bravimex.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public class Network {
	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean flag = false;

		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns true as soon as any network of any type is CONNECTED; a null manager or a null
		// list falls through to false.
		if (cManager != null) {
			NetworkInfo[] infos = cManager.getAllNetworkInfo();

			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		return flag;
	}

	/**
	 * 检查GPS是否有效
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager locationManager = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		List<String> accessibleProviders = locationManager.getAllProviders();
		// True only when the GPS provider exists and is switched on.
		return accessibleProviders != null && accessibleProviders.contains(LocationManager.GPS_PROVIDER)
				&& locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 检查WiFi是否有效
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiEnabled(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// True only when the active network is WiFi and connected.
		return (cManager.getActiveNetworkInfo() != null && cManager
				.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED
				&& cManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 检查移动网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean is3GEnabled(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only the type is checked, not the state, so an active mobile network counts even when it
		// is not CONNECTED.
		NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * 检查当前网络是否为WiFi
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiOr3G(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// True only when the active network is WiFi, so an active mobile network returns false;
		// unlike isWifiEnabled, this does not check the CONNECTED state.
		NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 检查2G/3G网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean is2Gi3G(Context context) {
		boolean result = true;
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
		// Returns false when there is no active network or it is not mobile; for example, a mobile
		// network with subtype NETWORK_TYPE_LTE hits the default branch and result stays true.
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

			// every mobile subtype is treated as available
			switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
				result = true;
				break;

			default:
				break;
			}
		} else {
			result = false;
		}
		return result;
	}
}
