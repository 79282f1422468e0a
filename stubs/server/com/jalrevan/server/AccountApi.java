package com.jalrevan.server;

import static com.jalrevan.server.BackendServer.copy;
import static com.jalrevan.server.BackendServer.des;
import static com.jalrevan.server.BackendServer.empty;
import static com.jalrevan.server.BackendServer.num;
import static com.jalrevan.server.BackendServer.reply;
import static com.jalrevan.server.BackendServer.str;

import com.jalrevan.common.util.DesUtil;
import com.jalrevan.common.util.Log;
import com.jalrevan.common.util.StringUtil;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): log-in, registration, profile, role, password
 * reset and version calls.
 */
public class AccountApi {

	private static final long CODE_LIFE = 10 * 60 * 1000;

	private final BackendServer s;
	private final Random random = new Random();

	AccountApi(BackendServer s) {
		this.s = s;
	}

	/** LoginName is a nickname, mobile or e-mail. */
	public JSONObject login(Map<String, String> p) throws Exception {
		String name = des(p.get("LoginName"));
		for (JSONObject u : s.users) {
			if (name != null && u.optString("Password").equals(p.get("Password"))
					&& (name.equals(u.optString("UserName")) || name.equals(u.optString("Mobile"))
							|| name.equals(u.optString("Email")))) {
				return loginReply(u);
			}
		}
		return reply("Result", 0);
	}

	public JSONObject loginByMobile(Map<String, String> p) throws Exception {
		String mobile = des(p.get("Mobile"));
		JSONObject u = mobile == null ? null : BackendServer.find(s.users, "Mobile", mobile);
		return u != null && u.optString("Password").equals(p.get("Password")) ? loginReply(u) : reply("Result", 0);
	}

	/**
	 * The user with name, mobile and e-mail DES-encrypted, the plan, all the records and the
	 * number of unread messages.
	 */
	private JSONObject loginReply(JSONObject u) throws Exception {
		int id = u.optInt("ID");
		JSONObject r = copy(u).put("Result", 1).put("JoinedCommunity", s.joinedCommunity(u))
				.put("UnreadMsg", BackendServer.all(BackendServer.all(s.messages, "ReceiverID", id), "ReadState", 0).size())
				.put("DailyList", new JSONArray(s.dailies(id)))
				.put("DataRecordList", new JSONArray(BackendServer.all(s.records, "UserId", id)));
		for (String key : new String[] { "UserName", "Mobile", "Email" }) {
			r.put(key, DesUtil.encrypt(u.optString(key)));
		}
		JSONObject plan = s.plan(id);
		return plan == null ? r : r.put("Plan", plan);
	}

	/** Taken by a user other than the one with that id. */
	private boolean taken(String key, String value, int exceptId) {
		for (JSONObject u : BackendServer.all(s.users, key, value)) {
			if (!empty(value) && u.optInt("ID") != exceptId) {
				return true;
			}
		}
		return false;
	}

	public JSONObject checkUserName(Map<String, String> p) throws Exception {
		return reply("UserName", taken("UserName", p.get("UserName"), 0) ? 0 : 1);
	}

	public JSONObject checkMobileAndEmail(Map<String, String> p) throws Exception {
		return reply("Mobile", taken("Mobile", p.get("Mobile"), 0) ? 0 : 1,
				"Email", taken("Email", p.get("Email"), 0) ? 0 : 1);
	}

	/** The user with the first plan; a coach gets a community named by the user id. */
	public JSONObject register(Map<String, String> p) throws Exception {
		String name = p.get("UserName");
		if (empty(name) || empty(p.get("Password")) || taken("UserName", name, 0)
				|| taken("Mobile", p.get("Mobile"), 0) || taken("Email", p.get("Email"), 0)) {
			return reply("Result", 0);
		}
		int id = s.nextId();
		boolean sr = num(p, "Identity") == 2 && num(p, "Role") == 1;
		JSONObject u = reply("ID", id, "UserName", name, "Password", p.get("Password"),
				"Mobile", str(p, "Mobile"), "Email", str(p, "Email"), "Sex", num(p, "Sex"),
				"Birthday", str(p, "Birthday"), "Province", str(p, "Province"), "City", str(p, "City"),
				"Identity", num(p, "Identity"), "Role", num(p, "Role"), "OpenID", str(p, "OpenID"),
				"Token", str(p, "Token"), "Avatar", s.save("avatar", p.get("Avatar")),
				"PostTime", BackendServer.today(), "CommunityName", sr ? String.valueOf(id) : "",
				"ChangeStatus", 0, "JoinedSrId", 0, "GroupId", "0", "JoinedDate", "");
		s.users.add(u);
		s.addPlan(id, p);
		return reply("Result", 1, "UserId", id, "PostTime", u.get("PostTime"), "CommunityName",
				u.get("CommunityName"));
	}

	/** Mobile and e-mail arrive DES-encrypted; either one taken by another user refuses all. */
	public JSONObject modifyUserInfo(Map<String, String> p) throws Exception {
		JSONObject u = s.auth(p);
		if (u == null) {
			return reply("Result", 0, "Validation", 0);
		}
		String mobile = des(p.get("Mobile"));
		String email = des(p.get("Email"));
		boolean mobileTaken = taken("Mobile", mobile, u.optInt("ID"));
		boolean emailTaken = taken("Email", email, u.optInt("ID"));
		if (mobileTaken || emailTaken) {
			return reply("Result", 0, "Validation", 1, "Mobile", mobileTaken ? 0 : 1, "Email", emailTaken ? 0 : 1);
		}
		if (!empty(p.get("NewPassword"))) {
			u.put("Password", p.get("NewPassword"));
		}
		if (!empty(p.get("Avatar"))) {
			u.put("Avatar", s.save("avatar", p.get("Avatar")));
		}
		u.put("Mobile", mobile == null ? "" : mobile).put("Email", email == null ? "" : email)
				.put("Province", str(p, "Province")).put("City", str(p, "City")).put("Birthday", str(p, "Birthday"));
		return reply("Result", 1, "Validation", 1);
	}

	public JSONObject transformToSR(Map<String, String> p) throws Exception {
		JSONObject u = s.auth(p);
		if (u == null) {
			return reply("Result", 0, "Validation", 0);
		}
		u.put("Identity", 2).put("Role", 1);
		if (empty(u.optString("CommunityName"))) {
			u.put("CommunityName", String.valueOf(u.optInt("ID")));
		}
		if (!empty(p.get("OpenID"))) {
			u.put("OpenID", p.get("OpenID")).put("Token", str(p, "Token"));
		}
		return reply("Result", 1, "Validation", 1, "CommunityName", u.optString("CommunityName"));
	}

	public JSONObject switchRole(Map<String, String> p) throws Exception {
		JSONObject u = s.auth(p);
		if (u == null) {
			return reply("Result", 0, "Validation", 0);
		}
		u.put("Role", num(p, "Role"));
		return reply("Result", 1, "Validation", 1);
	}

	/** ErrorCode 3: not an e-mail address; 2: nobody has it. */
	public JSONObject getPasswordByEmail(Map<String, String> p) throws Exception {
		String email = des(p.get("Email"));
		if (!StringUtil.isEmail(email)) {
			return reply("Result", 0, "ErrorCode", 3);
		}
		JSONObject u = BackendServer.find(s.users, "Email", email);
		return u == null ? reply("Result", 0, "ErrorCode", 2) : sendCode(u, email);
	}

	/** ErrorCode 3: name or mobile empty; 2: no user has both. */
	public JSONObject getPasswordByMessage(Map<String, String> p) throws Exception {
		String name = des(p.get("UserName"));
		String mobile = des(p.get("Mobile"));
		if (empty(name) || empty(mobile)) {
			return reply("Result", 0, "ErrorCode", 3);
		}
		for (JSONObject u : BackendServer.all(s.users, "UserName", name)) {
			if (mobile.equals(u.optString("Mobile"))) {
				return sendCode(u, mobile);
			}
		}
		return reply("Result", 0, "ErrorCode", 2);
	}

	/** Stands for the SMS or mail: the code goes to the log and to lastCode. */
	private JSONObject sendCode(JSONObject u, String to) throws Exception {
		String code = String.format("%06d", random.nextInt(1000000));
		s.codes.put(code, new long[] { u.optInt("ID"), System.currentTimeMillis() + CODE_LIFE });
		s.lastCode = code;
		Log.i("password reset code " + code + " sent to " + to);
		return reply("Result", 1, "ErrorCode", 0);
	}

	/** ErrorCode 3: code or password empty; 1: unknown or expired code. */
	public JSONObject modifyPWbyCode(Map<String, String> p) throws Exception {
		if (empty(p.get("Code")) || empty(p.get("Password"))) {
			return reply("Result", 0, "ErrorCode", 3);
		}
		long[] code = s.codes.remove(p.get("Code"));
		if (code == null || code[1] < System.currentTimeMillis()) {
			return reply("Result", 0, "ErrorCode", 1);
		}
		BackendServer.find(s.users, "ID", code[0]).put("Password", p.get("Password"));
		return reply("Result", 1, "ErrorCode", 0);
	}

	public JSONObject getVersion(Map<String, String> p) throws Exception {
		return reply("Version", s.version, "Url", s.url);
	}
}
