package com.jalrevan.common.util;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * String checks and number formats shared by the screens.
 */
public class StringUtil {

	/**
	 * Eleven digits, a 1 then 3 to 9, such as "13912345678"; the text is trimmed first.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String str) {
		// Text of only whitespace counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String md5(String str) {
		try {
			// A null string ends in IllegalStateException too, as the catch takes every Exception.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Two hex digits per byte, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isMoble(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** One decimal place: 65.26 gives "65.3". */
	public static String floatToStr(float value) {
		// Rounds half to even, DecimalFormat's default, and uses the default locale's decimal
		// sign.
		return new DecimalFormat("0.0").format(value);
	}

	/** Two decimal places, as heights in metres are shown: 1.7 gives "1.70". */
	public static String floatToStr2(float value) {
		return new DecimalFormat("0.00").format(value);
	}

	/** BMI = weight (kg) / height (m) squared. */
	public static String calculateBmi(float weight, float height) {
		// A zero or negative height gives "0.0" rather than dividing; 65 kg at 1.70 m gives 65 /
		// 2.89 = "22.5".
		if (height <= 0) {
			return "0.0";
		}
		return floatToStr(weight / (height * height));
	}

	/** The weight (kg) that gives the BMI at the height (m). */
	public static String calculateWeight(float bmi, float height) {
		// A BMI of 22 at 1.70 m gives 22 * 2.89 = "63.6".
		return floatToStr(bmi * height * height);
	}

	/** Zero-pads to two digits: "5" gives "05". */
	public static String strFormat2(String str) {
		// Only one-character text gets a zero; null and longer text come back as they are.
		return str != null && str.length() == 1 ? "0" + str : str;
	}

	/** Minutes as two digits: "5" gives "05". */
	public static String formatMinute(String minute) {
		return strFormat2(minute);
	}
}
