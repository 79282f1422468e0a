// Stand-in for the Testin crash-reporting agent's crash record (not served).
package com.testin.agent.entry;

import org.json.JSONException;
import org.json.JSONObject;

public final class c {

	private final JSONObject json = new JSONObject();

	public void i(String app) {
		put("app", app);
	}

	public void j(String stack) {
		put("stack", stack);
	}

	public void k(String device) {
		put("device", device);
	}

	public void l(String time) {
		put("time", time);
	}

	public JSONObject m() {
		return json;
	}

	private void put(String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
