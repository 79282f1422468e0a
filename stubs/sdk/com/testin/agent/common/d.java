// Stand-in for the Testin crash-reporting agent's session handler (not served): it marks the
// app as in the foreground.
package com.testin.agent.common;

import android.content.Context;
import android.util.Log;

public final class d {

	public void f(Context context) {
		Log.i("TestAgent", "App on foreground");
		com.testin.agent.utils.a.a(context, true);
	}
}
