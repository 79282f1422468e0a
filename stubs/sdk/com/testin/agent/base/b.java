// Stand-in for the Testin crash-reporting agent's context (not served): device and network
// descriptions for a report.
package com.testin.agent.base;

import android.os.Build;

public final class b {

	private static final b instance = new b();

	public static b d() {
		return instance;
	}

	/** The device. */
	public Info c() {
		return new Info(Build.MODEL);
	}

	/** The network. */
	public Info a() {
		return new Info("unknown");
	}

	/** One description. */
	public static final class Info {
		private final String text;

		Info(String text) {
			this.text = text;
		}

		public String m() {
			return text;
		}
	}
}
