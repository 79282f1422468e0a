// Stand-in for the Testin crash-reporting agent's state store (not served).
package com.testin.agent.utils;

import android.content.Context;

public final class a {

	/** Keeps whether the app is in the foreground, where common.a reads it. */
	public static void a(Context context, boolean foreground) {
		context.getSharedPreferences("TestinCrash", 0).edit().putBoolean("isForeground", foreground).commit();
	}
}
