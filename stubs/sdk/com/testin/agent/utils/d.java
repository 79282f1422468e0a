// Stand-in for the Testin crash-reporting agent's device helpers (not served).
package com.testin.agent.utils;

import android.content.Context;
import android.os.Build;

public final class d {

	/** The app that crashed. */
	public static String v(Context context) {
		return context.getPackageName();
	}

	/** The device it ran on. */
	public static String Q() {
		return Build.MODEL + " " + Build.VERSION.RELEASE;
	}
}
