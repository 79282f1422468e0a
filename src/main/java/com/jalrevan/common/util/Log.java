/*
 * Sends messages to android.util.Log under one fixed tag, turning a null message into the text
 * "null" first.
 */
package com.jalrevan.common.util;

/**
 * The app's log: android.util.Log under one tag.
 */
public class Log {

	private static final String TAG = "jalrevan";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		android.util.Log.e(TAG, String.valueOf(e), e);
	}
}
