/*
 * Sends each HttpClientUtil request through Backend.call to the backend that Backend.start
 * returns, and checks the JSON reply field by field. registerAndLogin is the shared setup: it
 * registers a uniquely named user with a plan and returns the login reply. The tests turn that
 * reply into a BaseUserInfo for later authenticated calls. The server object's fields are read for
 * what the client never sees, such as lastCode, or set to choose a reply, such as version.
 */
package com.jalrevan.common.net;

import static com.jalrevan.server.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DesUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.db.bean.ConsumerGroup;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.home.mine.bean.BKMessage;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every family of backend calls against the running stand-in, with the branches the app takes. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {

	/**
	 * Every user registered here gets this MD5 hex as password, and login sends it as is.
	 */
	private static final String PW = StringUtil.md5("123456");

	private final BackendServer server = Backend.start();

	/** Registers a user with a plan starting today and logs in by nickname; gives the reply. */
	static JSONObject registerAndLogin(String prefix, int identity, int role) throws Exception {
		// The method is static and has no server field, so it starts the backend itself.
		Backend.start();
		// A suffix of up to eight digits that makes the name, phone and email of each registration
		// distinct.
		String tag = String.valueOf(System.nanoTime() % 100000000);
		BaseUserInfo bui = new BaseUserInfo();
		bui.setUname(prefix + tag);
		bui.setPassword(PW);
		// The tag is zero-padded to eight digits after "139": tag 4217 gives 13900004217, eleven
		// digits starting with 1.
		bui.setPhone("139" + String.format("%08d", Long.parseLong(tag)));
		bui.setEmail("u" + tag + "@mail.example");
		bui.setIdentity(identity);
		bui.setRole(role);
		BasePlan plan = new BasePlan();
		plan.setStartWeight(70f);
		plan.setPlanWeight(60f);
		plan.setStartTime(DateUtil.getCurrentDate());
		// Result 1 means the registration was accepted; anything else fails the setup at once.
		assertEquals(1, call(r -> HttpClientUtil.register(bui, plan, r)).optInt("Result"));
		return call(r -> HttpClientUtil.login(DesUtil.encrypt(bui.getUname()), PW, r));
	}

	private static Consumer consumer(BaseUserInfo user) {
		Consumer consumer = new Consumer();
		// A Consumer is identified to the server only by the user's uid as a string.
		consumer.userId = String.valueOf(user.getUid());
		return consumer;
	}

	@Test
	public void registerChecksAndLogin() throws Exception {
		JSONObject login = registerAndLogin("林", 0, 0);
		BaseUserInfo me = BaseUserInfo.build(login);
		assertEquals(1, login.optInt("Result"));
		assertTrue(me.getUname().startsWith("林"));
		assertEquals(70, login.getJSONObject("Plan").optInt("StartWeight"));
		// UserName is 0 for a name already taken and 1 for a free one.
		assertEquals(0, call(r -> HttpClientUtil.checkUserName(me.getUname(), r)).optInt("UserName"));
		assertEquals(1, call(r -> HttpClientUtil.checkUserName(me.getUname() + "x", r)).optInt("UserName"));
		// The same convention applies per field: the registered phone gives Mobile 0, the unused
		// address gives Email 1.
		JSONObject check = call(r -> HttpClientUtil.checkMobileAndEmail(me.getPhone(), "free@mail.example", r));
		assertEquals(0, check.optInt("Mobile"));
		assertEquals(1, check.optInt("Email"));
		// login also accepts the DES-encrypted email as the identifier; loginByMobile takes the
		// encrypted phone.
		assertEquals(1, call(r -> HttpClientUtil.login(DesUtil.encrypt(me.getEmail()), PW, r)).optInt("Result"));
		assertEquals(1, call(r -> HttpClientUtil.loginByMobile(DesUtil.encrypt(me.getPhone()), PW, r)).optInt("Result"));
		// A wrong password hash gives Result 0.
		assertEquals(0, call(r -> HttpClientUtil.login(DesUtil.encrypt(me.getUname()), StringUtil.md5("654321"), r)).optInt("Result"));
	}

	@Test
	public void passwordIsResetByCode() throws Exception {
		BaseUserInfo me = BaseUserInfo.build(registerAndLogin("周", 0, 0));
		// ErrorCode 2 when the nickname is unknown, even though the phone is registered; an
		// unknown email gives 2 as well.
		assertEquals(2, call(r -> HttpClientUtil.getPasswordByMessage(DesUtil.encrypt("无此人"), DesUtil.encrypt(me.getPhone()), r))
				.optInt("ErrorCode"));
		assertEquals(2, call(r -> HttpClientUtil.getPasswordByEmail(DesUtil.encrypt("nobody@mail.example"), r)).optInt("ErrorCode"));
		JSONObject sent = call(r -> HttpClientUtil.getPasswordByMessage(DesUtil.encrypt(me.getUname()), DesUtil.encrypt(me.getPhone()), r));
		// Defaulting to 9 makes a reply without ErrorCode fail here instead of reading as 0.
		assertEquals(0, sent.optInt("ErrorCode", 9));
		// The code is taken from the server object, since no text message is actually received.
		String code = server.lastCode;
		String newPw = StringUtil.md5("abcdef");
		assertEquals(0, call(r -> HttpClientUtil.modifyPWbyCode(code, newPw, r)).optInt("ErrorCode", 9));
		// A second use of the same code gives ErrorCode 1, so each code works only once.
		assertEquals(1, call(r -> HttpClientUtil.modifyPWbyCode(code, newPw, r)).optInt("ErrorCode"));
		// After the reset the old hash fails and only the new one logs in.
		assertEquals(0, call(r -> HttpClientUtil.loginByMobile(DesUtil.encrypt(me.getPhone()), PW, r)).optInt("Result"));
		assertEquals(1, call(r -> HttpClientUtil.loginByMobile(DesUtil.encrypt(me.getPhone()), newPw, r)).optInt("Result"));
	}

	@Test
	public void ownPlanDailyAndDietRecords() throws Exception {
		BaseUserInfo me = BaseUserInfo.build(registerAndLogin("吴", 0, 0));
		Cookies.setUid(me.getUid());
		Cookies.setKey(me.getUid(), PW);
		BasePlan plan = new BasePlan();
		plan.setUid(me.getUid());
		plan.setStartWeight(66f);
		plan.setStartTime("20240101");
		// A non-zero PlanId means the plan was stored; the later login reply's Plan.Uploaded must
		// equal it.
		int planId = call(r -> HttpClientUtil.planAdd(plan, r)).optInt("PlanId");
		assertNotEquals(0, planId);

		BodyRecord record = new BodyRecord();
		record.setUid(me.getUid());
		record.setCurrentTime("20240102");
		record.setCurrentWeight(65.5f);
		JSONObject first = call(r -> HttpClientUtil.dailyAddOrUpdate(record, r));
		// Validation 1 means the user's credentials were accepted.
		assertEquals(1, first.optInt("Validation"));
		record.setCurrentWeight(65f);
		// Posting the same day again returns the same DailyId, so it updates the daily rather than
		// adding one; the login reply later shows the new 65.
		assertEquals(first.optInt("DailyId"), call(r -> HttpClientUtil.dailyAddOrUpdate(record, r)).optInt("DailyId"));

		String group = "[{\"RecordType\":0,\"TimeType\":1,\"RecordTime\":\"20240102 08:00\",\"Title\":\"代餐\",\"Count\":\"1\"},"
				+ "{\"RecordType\":0,\"TimeType\":1,\"RecordTime\":\"20240102 08:00\",\"Title\":\"鸡蛋\",\"Count\":\"2\"}]";
		call(r -> HttpClientUtil.addDataRecordList(me, group, r));
		// The same group is sent twice; the login reply later holds one record after one delete,
		// which shows resending does not add copies.
		String[] ids = call(r -> HttpClientUtil.addDataRecordList(me, group, r)).optString("IdString").split("\\|");
		assertEquals(2, ids.length);
		// A body that is not a JSON array gives Result 0.
		assertEquals(0, call(r -> HttpClientUtil.addDataRecordList(me, "]", r)).optInt("Result"));
		DietRecord gone = new DietRecord();
		// Deleting needs only the server's RecordID, here the id of the first entry.
		gone.setRecordID(Integer.parseInt(ids[0]));
		assertEquals(1, call(r -> HttpClientUtil.DataRecordDelete(me, new ArrayList<DietRecord>(Arrays.asList(gone)), r))
				.optInt("Result"));

		JSONObject login = call(r -> HttpClientUtil.login(DesUtil.encrypt(me.getUname()), PW, r));
		assertEquals(planId, login.getJSONObject("Plan").optInt("Uploaded"));
		assertEquals("20240101", login.getJSONObject("Plan").optString("StartTime"));
		JSONArray dailies = login.getJSONArray("DailyList");
		// BodyRecord.build reads a daily entry of the login reply; the weight is the one from the
		// update.
		assertEquals(65f, BodyRecord.build(me.getUid(), dailies.getJSONObject(0)).getCurrentWeight(), 0.01f);
		JSONArray records = login.getJSONArray("DataRecordList");
		assertEquals(1, records.length());
		assertEquals("鸡蛋", DietRecord.build(me.getUid(), records.getJSONObject(0)).getName());
		// Changing the password only on the local object makes the next call fail validation, so
		// record calls are checked against the user's password.
		me.setPassword("wrong");
		assertEquals(0, call(r -> HttpClientUtil.addDataRecordList(me, group, r)).optInt("Validation"));
	}

	@Test
	public void communityGroupsAndMessages() throws Exception {
		// Registered with identity 2 and role 1, this user's login reply carries a community name,
		// which the customer then joins.
		BaseUserInfo sr = BaseUserInfo.build(registerAndLogin("教练", 2, 1));
		BaseUserInfo me = BaseUserInfo.build(registerAndLogin("顾客", 0, 0));
		String community = sr.getCommunityName();
		assertEquals(sr.getUname(), call(r -> HttpClientUtil.getSRNameByCName(me, community, r)).optString("SRName"));
		// Joining an unknown community gives ErrorCode 1; joining the coach's gives 0.
		assertEquals(1, call(r -> HttpClientUtil.JoinTheCommunity(me, "无此社区", r)).optInt("ErrorCode"));
		assertEquals(0, call(r -> HttpClientUtil.JoinTheCommunity(me, community, r)).optInt("ErrorCode", 9));
		// checkNewConsumers reports the new customer's id once; the next call returns an empty
		// string.
		assertEquals(String.valueOf(me.getUid()), call(r -> HttpClientUtil.checkNewConsumers(sr, r)).optString("ConsumerId"));
		assertEquals("", call(r -> HttpClientUtil.checkNewConsumers(sr, r)).optString("ConsumerId"));
		// The newest message has type 3 while the join is pending and type 1 after
		// confirmNewConsumers accepts it.
		assertEquals(3, call(r -> HttpClientUtil.getMessageList(sr, r)).getJSONArray("MessageList").getJSONObject(0).optInt("MessageType"));
		assertEquals(1, call(r -> HttpClientUtil.confirmNewConsumers(sr, 1, String.valueOf(me.getUid()), r)).optInt("Result"));
		assertEquals(1, call(r -> HttpClientUtil.getMessageList(sr, r)).getJSONArray("MessageList").getJSONObject(0).optInt("MessageType"));
		assertEquals(community, call(r -> HttpClientUtil.getJoinCommunityName(me, r)).optString("JoinedCommunity"));
		// Joining again after being accepted gives ErrorCode 2.
		assertEquals(2, call(r -> HttpClientUtil.JoinTheCommunity(me, community, r)).optInt("ErrorCode"));

		assertEquals(1, call(r -> HttpClientUtil.addGroup(sr, "一组", r)).optInt("Result"));
		JSONObject info = call(r -> HttpClientUtil.getCustomerInfo(sr, r));
		String groupId = info.getJSONArray("GroupList").getJSONObject(0).optString("GroupId");
		JSONObject client = info.getJSONArray("ConsumerList").getJSONObject(0);
		// A new customer has GroupId "0", outside every group, and a TotalLoss of zero.
		assertEquals("0", client.optString("GroupId"));
		assertEquals(0.0, Double.valueOf(client.optString("TotalLoss")), 0.01);
		assertEquals(1, call(r -> HttpClientUtil.editGroup(sr, consumer(me), groupId, r)).optInt("Result"));
		assertEquals(groupId, call(r -> HttpClientUtil.getCustomerInfo(sr, r)).getJSONArray("ConsumerList").getJSONObject(0).optString("GroupId"));
		ConsumerGroup group = new ConsumerGroup();
		group.groupId = groupId;
		assertEquals(1, call(r -> HttpClientUtil.deleteGroup(sr, group, r)).optInt("Result"));
		// Deleting a group puts its members back into "0".
		assertEquals("0", call(r -> HttpClientUtil.getCustomerInfo(sr, r)).getJSONArray("ConsumerList").getJSONObject(0).optString("GroupId"));
		// The customer's own request for the customer list gives Result 0.
		assertEquals(0, call(r -> HttpClientUtil.getCustomerInfo(me, r)).optInt("Result"));

		call(r -> HttpClientUtil.addDataRecordList(me, "[{\"RecordType\":2,\"TimeType\":4,\"RecordTime\":\"20240103 18:00\",\"Title\":\"步行\"}]", r));
		JSONObject days = call(r -> HttpClientUtil.getConsumerDailyAndDataRecord(sr, consumer(me), "20240101", "20240107", r));
		// The range 20240101 to 20240107 is inclusive, giving seven daily entries.
		assertEquals(7, days.getJSONArray("DailyList").length());
		assertEquals(3, days.getJSONArray("DataRecordList").getJSONObject(0).optInt("RecordType"));
		// StartWeight 70 is the plan weight set in registerAndLogin.
		assertEquals(70, call(r -> HttpClientUtil.consumerInfo(sr, consumer(me), r)).optInt("StartWeight"));

		BKMessage.Builder message = new BKMessage.Builder();
		message.setReceiverIDs(String.valueOf(me.getUid()));
		message.setContent("加油");
		assertEquals(1, call(r -> HttpClientUtil.sendMessage(sr, message.build(), r)).optInt("Result"));
		JSONObject received = call(r -> HttpClientUtil.getMessageList(me, r)).getJSONArray("MessageList").getJSONObject(0);
		assertEquals(sr.getUname(), received.optString("SenderName"));
		// A new message has ReadState 0 until updateUnreadMessageState is called with its
		// MessageID.
		assertEquals(0, received.optInt("ReadState"));
		call(r -> HttpClientUtil.updateUnreadMessageState(me, received.optString("MessageID"), r));
		assertEquals(1, call(r -> HttpClientUtil.getMessageList(me, r)).getJSONArray("MessageList").getJSONObject(0).optInt("ReadState"));

		String renamed = "社区" + sr.getUid();
		// A customer gets ErrorCode 4 for a rename, the coach 0 the first time and 1 the second,
		// so a community can be renamed once.
		assertEquals(4, call(r -> HttpClientUtil.changeCommunityName(me, "x", r)).optInt("ErrorCode"));
		assertEquals(0, call(r -> HttpClientUtil.changeCommunityName(sr, renamed, r)).optInt("ErrorCode", 9));
		assertEquals(1, call(r -> HttpClientUtil.changeCommunityName(sr, "again", r)).optInt("ErrorCode"));
		// Members see the new name without joining again.
		assertEquals(renamed, call(r -> HttpClientUtil.getJoinCommunityName(me, r)).optString("JoinedCommunity"));
		// Quitting gives Result 1 once and 0 when already out, after which JoinedCommunity is
		// empty.
		assertEquals(1, call(r -> HttpClientUtil.quitTheCommunity(me, r)).optInt("Result"));
		assertEquals(0, call(r -> HttpClientUtil.quitTheCommunity(me, r)).optInt("Result"));
		assertEquals("", call(r -> HttpClientUtil.getJoinCommunityName(me, r)).optString("JoinedCommunity"));
	}

	@Test
	public void versionIsTheConfiguredOne() throws Exception {
		// The server replies with whatever version is set on it; it is set back to "1.0"
		// afterwards.
		server.version = "2.0";
		assertEquals("2.0", call(r -> HttpClientUtil.getVersion(r)).optString("Version"));
		server.version = "1.0";
	}
}
