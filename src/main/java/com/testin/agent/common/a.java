/*
 * Static helpers on foreground state. a(Context) lazily creates the shared d instance and calls
 * its f only when the stored "isForeground" flag is false or missing. b(Context) and c(Context)
 * each scan the running processes for one named after this package at foreground importance. b
 * logs, passes that result to com.testin.agent.utils.a.a and returns false; c returns the result
 * itself.
 */
package com.testin.agent.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;

public final class a {
	private static d testHandler = null;

	a() {
	}

	private static boolean f() {
		if (testHandler == null) {
			testHandler = new d();
		}
		return true;
	}

	private static boolean g() {
		return false;
	}

	private static boolean h() {
		return false;
	}

	public static boolean a(Context context) {
		if (testHandler == null) {
			testHandler = new d();
		}
		SharedPreferences prefs = context
				.getSharedPreferences("TestinCrash", 0);
		// A missing key reads as false, so a call with no stored flag does reach testHandler.f.
		boolean foreground = prefs.getBoolean("isForeground", false);
		if (!foreground) {
			testHandler.f(context);
		}
		return true;
	}

	private static boolean i() {
		return false;
	}

	public static boolean b(Context context) {
		Log.i("TestAgent", "App on background");
		// "activity" is the value of Context.ACTIVITY_SERVICE.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService("activity");
		boolean foreground = false;
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		if (processes != null) {
			// 100 为前台进程的重要性级别
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// A process counts only when its name equals the package name and its importance
				// is 100; e.g. a process with the matching name at importance 200 is skipped.
				if ((!info.processName.equals(packageName))
						|| (info.importance != 100))
					continue;
				foreground = true;
				break;
			}
		}
		com.testin.agent.utils.a.a(context, foreground);
		return false;
	}

	private static boolean j() {
		return false;
	}

	private static boolean c(Context context) {
		boolean foreground = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService("activity");
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if ((!info.processName.equals(packageName))
						|| (info.importance != 100))
					continue;
				foreground = true;
				break;
			}
		}
		return foreground;
	}
}
