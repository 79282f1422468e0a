package com.jalrevan.server;

import static com.jalrevan.server.BackendServer.all;
import static com.jalrevan.server.BackendServer.find;
import static com.jalrevan.server.BackendServer.reply;

import com.jalrevan.common.util.DateUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): a coach (identity 2, role 1) and the consumers
 * in the community, their groups, details and records. Record and time types are given from 1
 * here.
 */
public class ManageApi {

	private final BackendServer s;

	ManageApi(BackendServer s) {
		this.s = s;
	}

	/** The validated user if a coach, else null. */
	private JSONObject sr(Map<String, String> p) {
		JSONObject u = s.auth(p);
		return u != null && u.optInt("Identity") == 2 && u.optInt("Role") == 1 ? u : null;
	}

	private JSONObject consumer(Map<String, String> p) {
		return find(s.users, "ID", BackendServer.num(p, "ConsumerId"));
	}

	/** The coach's groups and consumers with the weight they lost in each span. */
	public JSONObject getCustomerInfo(Map<String, String> p) throws Exception {
		JSONObject sr = sr(p);
		if (sr == null) {
			return reply("Result", 0);
		}
		JSONArray groupList = new JSONArray();
		for (JSONObject g : all(s.groups, "SrId", sr.optInt("ID"))) {
			groupList.put(reply("GroupId", g.optString("GroupId"), "GroupName", g.optString("GroupName")));
		}
		String today = BackendServer.today();
		String tomorrow = DateUtil.getNextDate(today);
		Calendar c = Calendar.getInstance();
		String week = DateUtil.getPreDate(today, (c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		String month = today.substring(0, 6) + "01";
		String month1 = monthBefore(month), month2 = monthBefore(month1), month3 = monthBefore(month2);
		JSONArray consumerList = new JSONArray();
		for (JSONObject u : all(s.users, "JoinedSrId", sr.optInt("ID"))) {
			int id = u.optInt("ID");
			String joined = u.optString("JoinedDate");
			consumerList.put(reply("UserId", String.valueOf(id), "UserName", u.optString("UserName"),
					"Avatar", u.optString("Avatar"), "RegisterDay", DateUtil.getOffectDay(today, joined),
					"RegisterDate", joined, "GroupId", u.optString("GroupId"),
					"CurrentWeekLoss", loss(id, week, tomorrow),
					"LastWeekLoss", loss(id, DateUtil.getPreDate(week, 7), week),
					"LastMonthLoss", loss(id, month1, month), "LastTwoMonthLoss", loss(id, month2, month1),
					"LastThreeMonthLoss", loss(id, month3, month2), "TotalLoss", loss(id, "", tomorrow)));
		}
		return reply("Result", 1, "GroupList", groupList, "ConsumerList", consumerList);
	}

	private static String monthBefore(String monthStart) {
		return DateUtil.getPreDate(monthStart).substring(0, 6) + "01";
	}

	/** Kilograms lost from the day before one day to the day before another. */
	private String loss(int uid, String from, String to) {
		return String.format(Locale.US, "%.1f", weightBefore(uid, from) - weightBefore(uid, to));
	}

	/** The last weight recorded before the day, or the plan's start weight. */
	private double weightBefore(int uid, String day) {
		JSONObject plan = s.plan(uid);
		double weight = plan == null ? 0 : plan.optDouble("StartWeight");
		for (JSONObject d : s.dailies(uid)) {
			if (d.optString("PostTime").compareTo(day) < 0 && d.optDouble("Weight") > 0) {
				weight = d.optDouble("Weight");
			}
		}
		return weight;
	}

	public JSONObject addGroup(Map<String, String> p) throws Exception {
		JSONObject sr = sr(p);
		if (sr == null || BackendServer.empty(p.get("GroupName"))) {
			return reply("Result", 0);
		}
		s.groups.add(reply("GroupId", String.valueOf(s.nextId()), "GroupName", p.get("GroupName"),
				"SrId", sr.optInt("ID")));
		return reply("Result", 1);
	}

	/** The group's consumers go back to no group ("0"). */
	public JSONObject deleteGroup(Map<String, String> p) throws Exception {
		JSONObject sr = sr(p);
		JSONObject group = sr == null ? null : group(sr, p.get("GroupId"));
		if (group == null) {
			return reply("Result", 0);
		}
		s.groups.remove(group);
		for (JSONObject u : all(s.users, "JoinedSrId", sr.optInt("ID"))) {
			if (u.optString("GroupId").equals(p.get("GroupId"))) {
				u.put("GroupId", "0");
			}
		}
		return reply("Result", 1);
	}

	private JSONObject group(JSONObject sr, String groupId) {
		for (JSONObject g : all(s.groups, "SrId", sr.optInt("ID"))) {
			if (g.optString("GroupId").equals(groupId)) {
				return g;
			}
		}
		return null;
	}

	/** Moves a consumer of the coach to one of the coach's groups, or to "0". */
	public JSONObject editGroup(Map<String, String> p) throws Exception {
		JSONObject sr = sr(p);
		JSONObject u = consumer(p);
		String groupId = p.get("GroupId");
		if (sr == null || u == null || u.optInt("JoinedSrId") != sr.optInt("ID")
				|| !("0".equals(groupId) || group(sr, groupId) != null)) {
			return reply("Result", 0);
		}
		u.put("GroupId", groupId);
		return reply("Result", 1);
	}

	/** The consumer, the plan and the latest body record, with 0 for what is missing. */
	public JSONObject consumerInfo(Map<String, String> p) throws Exception {
		JSONObject u = consumer(p);
		if (sr(p) == null || u == null) {
			return reply("Result", 0);
		}
		int id = u.optInt("ID");
		JSONObject plan = s.plan(id);
		List<JSONObject> dailies = s.dailies(id);
		JSONObject last = dailies.isEmpty() ? new JSONObject() : dailies.get(dailies.size() - 1);
		return reply("Result", 1, "UserName", u.optString("UserName"), "Avatar", u.optString("Avatar"),
				"Sex", u.optInt("Sex"), "Birthday", u.optString("Birthday"), "Role", u.optInt("Role"),
				"Identity", u.optInt("Identity"), "PostTime", u.optString("PostTime"),
				"StartWeight", plan == null ? 0 : plan.optDouble("StartWeight"),
				"EndWeight", plan == null ? 0 : plan.optDouble("EndWeight"),
				"Height", plan == null ? 0 : plan.optDouble("Height"), "Weight", last.optDouble("Weight", 0),
				"WaistLine", last.optDouble("WaistLine", 0), "Ass", last.optString("Ass", "0"),
				"Hand", last.optString("Hand", "0"), "Leg", last.optString("Leg", "0"),
				"Fat", last.optString("Fat", "0"), "MC", last.optInt("MC"));
	}

	/** One row for every day from StartTime to EndTime, and the records of those days. */
	public JSONObject getConsumerDailyAndDataRecord(Map<String, String> p) throws Exception {
		JSONObject u = consumer(p);
		String start = p.get("StartTime"), end = p.get("EndTime");
		if (sr(p) == null || u == null || !BackendServer.isDay(start) || !BackendServer.isDay(end)) {
			return reply("Result", 0);
		}
		int id = u.optInt("ID");
		JSONObject plan = s.plan(id);
		JSONArray dailyList = new JSONArray();
		for (int i = 0; i <= DateUtil.getOffectDay(end, start); i++) {
			String day = DateUtil.getNextDate(start, i);
			JSONObject d = find(s.dailies(id), "PostTime", day);
			dailyList.put(reply("PostTime", day, "Weight", d == null ? 0 : d.optDouble("Weight"),
					"Waist", d == null ? 0 : d.optDouble("WaistLine")));
		}
		JSONArray recordList = new JSONArray();
		for (JSONObject r : all(s.records, "UserId", id)) {
			String day = r.optString("RecordDate");
			if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
				recordList.put(fromOne(r));
			}
		}
		return reply("Result", 1, "StartTime", plan == null ? u.optString("PostTime") : plan.optString("StartTime"),
				"DailyList", dailyList, "DataRecordList", recordList);
	}

	public JSONObject getConsumerDailyList(Map<String, String> p) throws Exception {
		JSONObject u = consumer(p);
		if (sr(p) == null || u == null) {
			return reply("Result", 0);
		}
		return reply("Result", 1, "DailyList", new JSONArray(s.dailies(u.optInt("ID"))));
	}

	public JSONObject getConsumerDataRecord(Map<String, String> p) throws Exception {
		JSONObject u = consumer(p);
		if (sr(p) == null || u == null) {
			return reply("Result", 0);
		}
		JSONArray recordList = new JSONArray();
		for (JSONObject r : all(s.records, "UserId", u.optInt("ID"))) {
			if (r.optString("RecordDate").equals(p.get("RecordDate"))) {
				recordList.put(fromOne(r));
			}
		}
		return reply("Result", 1, "DataRecordList", recordList);
	}

	/** The coach's screens count record and time types from 1. */
	private static JSONObject fromOne(JSONObject record) throws Exception {
		return BackendServer.copy(record).put("RecordType", record.optInt("RecordType") + 1)
				.put("TimeType", record.optInt("TimeType") + 1);
	}
}
