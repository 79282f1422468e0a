package com.jalrevan.common.util;

import java.util.regex.Pattern;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version and the nickname character check.
 */
public class OtherUtil {

	/**
	 * Any one of these characters, or any whitespace, anywhere in the text is enough for a match.
	 */
	private static final Pattern ILLEGAL = Pattern.compile(
			"[`~!@#$%^&*()+=|{}':;',\\\\\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\s]");

	/**
	 * The versionName from the manifest, or an empty string when the package can't be found.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** True when the text holds a character a nickname may not have. */
	public static boolean StringFilter(String str) {
		return str != null && ILLEGAL.matcher(str).find();
	}
}
