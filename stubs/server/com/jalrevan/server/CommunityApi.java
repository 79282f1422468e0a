package com.jalrevan.server;

import static com.jalrevan.server.BackendServer.all;
import static com.jalrevan.server.BackendServer.find;
import static com.jalrevan.server.BackendServer.reply;
import static com.jalrevan.server.BackendServer.str;

import com.jalrevan.common.util.DateUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): messages (type 1, or 3 for a join request)
 * and a coach's community, which a consumer asks to join and the coach takes in or refuses.
 */
public class CommunityApi {

	private final BackendServer s;

	CommunityApi(BackendServer s) {
		this.s = s;
	}

	/** The messages to the user, newest first, with the sender's name and avatar. */
	public JSONObject getMessageList(Map<String, String> p) throws Exception {
		JSONObject me = s.auth(p);
		if (me == null) {
			return reply("Result", 0, "Validation", 0);
		}
		JSONArray list = new JSONArray();
		List<JSONObject> mine = all(s.messages, "ReceiverID", me.optInt("ID"));
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject sender = find(s.users, "ID", mine.get(i).optString("SenderID"));
			list.put(BackendServer.copy(mine.get(i))
					.put("SenderName", sender == null ? "" : sender.optString("UserName"))
					.put("SenderAvatar", sender == null ? "" : sender.optString("Avatar")));
		}
		return reply("Result", 1, "Validation", 1, "MessageList", list);
	}

	/** MessageIds are joined by ",". */
	public JSONObject updateUnreadMessageState(Map<String, String> p) throws Exception {
		JSONObject me = s.auth(p);
		if (me == null) {
			return reply("Result", 0, "Validation", 0);
		}
		List<String> ids = Arrays.asList(str(p, "MessageIds").split(","));
		for (JSONObject m : all(s.messages, "ReceiverID", me.optInt("ID"))) {
			if (ids.contains(m.optString("MessageID"))) {
				m.put("ReadState", 1);
			}
		}
		return reply("Result", 1, "Validation", 1);
	}

	/** One message to each of the ReceiverIDs (joined by ",") that exists. */
	public JSONObject sendMessage(Map<String, String> p) throws Exception {
		JSONObject me = s.auth(p);
		if (me == null) {
			return reply("Result", 0, "Validation", 0);
		}
		String image = s.save("message", p.get("Image"));
		int sent = 0;
		for (String id : str(p, "ReceiverIDs").split(",")) {
			JSONObject receiver = find(s.users, "ID", id.trim());
			if (receiver != null) {
				send(me, receiver.optInt("ID"), str(p, "Content"), image, str(p, "GifNo"), 1);
				sent++;
			}
		}
		return reply("Result", sent > 0 ? 1 : 0, "Validation", 1);
	}

	private void send(JSONObject sender, int receiverId, String content, String image, String gifNo, int type)
			throws Exception {
		s.messages.add(reply("MessageID", String.valueOf(s.nextId()), "SenderID", sender.optString("ID"),
				"ReceiverID", receiverId, "Content", content, "ImageUrl", image, "ReadState", 0,
				"PostTime", DateUtil.getCurrentDate("yyyy-MM-dd HH:mm"), "GifNo", gifNo, "MessageType", type));
	}

	/** The coach whose community has that name, or whose user id it is. */
	private JSONObject community(String name) {
		for (JSONObject u : s.users) {
			if (u.optInt("Identity") == 2 && u.optInt("Role") == 1 && name != null
					&& (name.equals(u.optString("CommunityName")) || name.equals(u.optString("ID")))) {
				return u;
			}
		}
		return null;
	}

	public JSONObject getSRNameByCName(Map<String, String> p) throws Exception {
		if (s.auth(p) == null) {
			return reply("Result", 0, "Validation", 0);
		}
		JSONObject sr = community(p.get("CommunityName"));
		return sr == null ? reply("Result", 0, "Validation", 1)
				: reply("Result", 1, "Validation", 1, "SRName", sr.optString("UserName"));
	}

	/**
	 * ErrorCode 1: no such community; 2: already in one; 3: the coach's own. Otherwise the request
	 * waits for the coach, who gets a join-request message.
	 */
	public JSONObject JoinTheCommunity(Map<String, String> p) throws Exception {
		JSONObject me = s.auth(p);
		if (me == null) {
			return reply("Result", 0, "Validation", 0);
		}
		JSONObject sr = community(p.get("CommunityName"));
		int error = sr == null ? 1 : me.optInt("JoinedSrId") != 0 ? 2 : sr == me ? 3 : 0;
		if (error != 0) {
			return reply("Result", 0, "Validation", 1, "ErrorCode", error);
		}
		s.requests.removeAll(all(s.requests, "ConsumerId", me.optInt("ID")));
		s.requests.add(reply("ConsumerId", me.optInt("ID"), "SrId", sr.optInt("ID"), "Delivered", false));
		send(me, sr.optInt("ID"), me.optString("UserName") + "申请加入您的社区", "", "", 3);
		return reply("Result", 1, "Validation", 1, "ErrorCode", 0);
	}

	/** The oldest request the coach has not been shown yet; empty id and name when none. */
	public JSONObject checkNewConsumers(Map<String, String> p) throws Exception {
		JSONObject sr = s.auth(p);
		if (sr == null) {
			return reply("Result", 0, "Validation", 0);
		}
		for (JSONObject r : all(s.requests, "SrId", sr.optInt("ID"))) {
			if (!r.optBoolean("Delivered")) {
				r.put("Delivered", true);
				JSONObject u = find(s.users, "ID", r.optInt("ConsumerId"));
				return reply("Result", 1, "Validation", 1, "ConsumerId", u.optString("ID"), "ConsumerName",
						u.optString("UserName"));
			}
		}
		return reply("Result", 1, "Validation", 1, "ConsumerId", "", "ConsumerName", "");
	}

	/** ConfirmState 1 takes the consumer into the community (no group), 0 refuses. */
	public JSONObject confirmNewConsumers(Map<String, String> p) throws Exception {
		JSONObject sr = s.auth(p);
		if (sr == null) {
			return reply("Result", 0, "Validation", 0);
		}
		JSONObject u = find(s.users, "ID", BackendServer.num(p, "ConsumerId"));
		JSONObject request = null;
		for (JSONObject r : all(s.requests, "SrId", sr.optInt("ID"))) {
			if (u != null && r.optInt("ConsumerId") == u.optInt("ID")) {
				request = r;
			}
		}
		if (request == null) {
			boolean member = u != null && u.optInt("JoinedSrId") == sr.optInt("ID");
			return reply("Result", member && BackendServer.num(p, "ConfirmState") == 1 ? 1 : 0, "Validation", 1);
		}
		s.requests.remove(request);
		if (BackendServer.num(p, "ConfirmState") == 1) {
			u.put("JoinedSrId", sr.optInt("ID")).put("GroupId", "0").put("JoinedDate", BackendServer.today());
		}
		for (JSONObject m : all(s.messages, "ReceiverID", sr.optInt("ID"))) {
			if (m.optInt("MessageType") == 3 && m.optString("SenderID").equals(u.optString("ID"))) {
				m.put("MessageType", 1);
			}
		}
		return reply("Result", 1, "Validation", 1);
	}

	public JSONObject quitTheCommunity(Map<String, String> p) throws Exception {
		JSONObject me = s.auth(p);
		if (me == null) {
			return reply("Validation", 0, "Result", 0);
		}
		List<JSONObject> pending = all(s.requests, "ConsumerId", me.optInt("ID"));
		if (me.optInt("JoinedSrId") == 0 && pending.isEmpty()) {
			return reply("Validation", 1, "Result", 0);
		}
		s.requests.removeAll(pending);
		me.put("JoinedSrId", 0).put("GroupId", "0");
		return reply("Validation", 1, "Result", 1);
	}

	public JSONObject getJoinCommunityName(Map<String, String> p) throws Exception {
		JSONObject me = s.auth(p);
		return reply("JoinedCommunity", me == null ? "" : s.joinedCommunity(me));
	}

	/**
	 * ErrorCode 4: not a coach; 1: renamed once already; 3: empty name or one with a comma; 2: the
	 * name of another community.
	 */
	public JSONObject changeCommunityName(Map<String, String> p) throws Exception {
		JSONObject sr = s.auth(p);
		if (sr == null) {
			return reply("Result", 0, "Validation", 0);
		}
		String name = str(p, "CommunityName").trim();
		JSONObject other = community(name);
		int error = sr.optInt("Identity") != 2 || sr.optInt("Role") != 1 ? 4
				: sr.optInt("ChangeStatus") == 1 ? 1
				: name.length() == 0 || name.contains(",") ? 3
				: other != null && other != sr ? 2 : 0;
		if (error == 0) {
			sr.put("CommunityName", name).put("ChangeStatus", 1);
		}
		return reply("Result", 1, "Validation", 1, "ErrorCode", error);
	}
}
