package com.jalrevan.server;

import static com.jalrevan.server.BackendServer.dbl;
import static com.jalrevan.server.BackendServer.reply;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): the consumer's own plan, daily body records
 * and diet and sport records. Record types and time types are kept as the app sends them (from 0).
 */
public class RecordApi {

	private static final String[] GIRTHS = { "Weight", "WaistLine", "Ass", "Hand", "Leg", "Fat" };

	private final BackendServer s;

	RecordApi(BackendServer s) {
		this.s = s;
	}

	public JSONObject planAdd(Map<String, String> p) throws Exception {
		JSONObject u = s.auth(p);
		if (u == null) {
			return reply("Result", 0, "Validation", 0);
		}
		return reply("Result", 1, "Validation", 1, "PlanId", s.addPlan(u.optInt("ID"), p).optInt("PlanId"));
	}

	/** One record a day: the day's record is added or replaced. */
	public JSONObject dailyAddOrUpdate(Map<String, String> p) throws Exception {
		JSONObject u = s.auth(p);
		if (u == null || !BackendServer.isDay(p.get("PostTime"))) {
			return reply("Result", 0, "Validation", u == null ? 0 : 1);
		}
		int uid = u.optInt("ID");
		JSONObject daily = null;
		for (JSONObject row : s.dailies(uid)) {
			if (row.optString("PostTime").equals(p.get("PostTime"))) {
				daily = row;
			}
		}
		if (daily == null) {
			daily = reply("DailyId", s.nextId(), "UserId", uid, "PostTime", p.get("PostTime"), "Photo", "",
					"Thumbnail", "");
			s.dailies.add(daily);
		}
		for (String key : GIRTHS) {
			daily.put(key, dbl(p, key));
		}
		daily.put("MC", BackendServer.num(p, "MC")).put("TimeStamp", (long) dbl(p, "TimeStamp"));
		if (!BackendServer.empty(p.get("Photo"))) {
			daily.put("Photo", s.save("photo", p.get("Photo"))).put("Thumbnail", s.save("photo", p.get("Thumbnail")));
		}
		return reply("Result", 1, "Validation", 1, "DailyId", daily.optInt("DailyId"));
	}

	/**
	 * The records of a day, record type and time type replace those the server had; IdString
	 * gives the new ids in the order sent.
	 */
	public JSONObject addDataRecordList(Map<String, String> p) throws Exception {
		JSONObject u = s.auth(p);
		if (u == null) {
			return reply("Result", 0, "Validation", 0, "IdString", "");
		}
		final int uid = u.optInt("ID");
		JSONArray items;
		try {
			items = new JSONArray(p.get("DataRecordList"));
		} catch (Exception e) {
			return reply("Result", 0, "Validation", 1, "IdString", "");
		}
		for (int i = 0; i < items.length(); i++) {
			final JSONObject item = items.getJSONObject(i);
			final String day = dayOf(item);
			s.records.removeIf(r -> r.optInt("UserId") == uid && r.optString("RecordDate").equals(day)
					&& r.optInt("RecordType") == item.optInt("RecordType")
					&& r.optInt("TimeType") == item.optInt("TimeType"));
		}
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String time = item.optString("RecordTime");
			int id = s.nextId();
			s.records.add(reply("DataRecordId", id, "UserId", uid, "RecordType", item.optInt("RecordType"),
					"TimeType", item.optInt("TimeType"), "RecordDate", dayOf(item),
					"RecordTime", time.length() > 9 ? time.substring(9) : "", "Title", item.optString("Title"),
					"Count", item.optString("Count"), "Unit", item.optString("Unit"), "Icon", item.optInt("Icon"),
					"PostTime", item.optString("PostTime"), "TimeStamp", System.currentTimeMillis()));
			ids.append(i > 0 ? "|" : "").append(id);
		}
		return reply("Result", 1, "Validation", 1, "IdString", ids.toString());
	}

	/** "yyyyMMdd HH:mm" gives the day. */
	private static String dayOf(JSONObject item) {
		String time = item.optString("RecordTime");
		return time.length() >= 8 ? time.substring(0, 8) : "";
	}

	/** DataRecordIds are joined by "|"; ids the user does not have are passed over. */
	public JSONObject DataRecordDelete(Map<String, String> p) throws Exception {
		JSONObject u = s.auth(p);
		if (u == null) {
			return reply("Result", 0, "Validation", 0);
		}
		final int uid = u.optInt("ID");
		final List<String> ids = Arrays.asList(BackendServer.str(p, "DataRecordIds").split("\\|"));
		s.records.removeIf(r -> r.optInt("UserId") == uid && ids.contains(r.optString("DataRecordId")));
		return reply("Result", 1, "Validation", 1);
	}
}
