// Stand-in for the Testin crash-reporting agent's report sender (not served): it writes the
// report to the log instead of sending it to the collector.
package com.testin.agent.common;

import android.util.Log;

public final class c {

	/** Hands a report over; returns non-null once it is taken. */
	public String a(String url, String body, String action) {
		Log.e("TestAgent", action + " " + url + " " + body);
		return action;
	}
}
