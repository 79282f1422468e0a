/*
 * Runs MyApplication's session handling against the local backend that Backend.start returns,
 * calling it through HttpClientUtil. The first test registers and logs in, puts one daily weight
 * and one diet record on the server, logs out, and feeds a fresh login reply to initUserInfo. It
 * then checks that the cookies, user, plan, daily and record reach the local DAOs. Next it writes
 * local changes, runs dataSync, waits for every local queue to drain and checks the server. It
 * also checks that onCreate reloads the session and that loginOut clears it. The second test ties
 * the plan's life to the second stack manager; both tests share the application singleton and end
 * with a logout.
 */
package com.jalrevan;

import static com.jalrevan.server.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DesUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.SharedPreferenceConstants;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.db.dao.BaseUserInfoDao;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.db.dao.DietRecordDao;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The session: taking the login reply, syncing what is kept here, restoring and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	/**
	 * The same singleton the app uses, so state left by one test is what the next one finds.
	 */
	private final MyApplication app = MyApplication.getInstance();

	@Test
	public void loginReplySyncRestoreAndLogout() throws Exception {
		BackendServer server = Backend.start();
		// The nanoTime remainder gives a suffix of up to eight digits, so each run registers a
		// name not taken before.
		String name = "郑" + System.nanoTime() % 100000000;
		BaseUserInfo bui = new BaseUserInfo();
		bui.setUname(name);
		// The MD5 hex of the password is what login sends and what is later kept as the cookie
		// key.
		bui.setPassword(StringUtil.md5("123456"));
		BasePlan plan = new BasePlan();
		plan.setStartWeight(80f);
		plan.setStartTime("20240101");
		call(r -> HttpClientUtil.register(bui, plan, r));
		JSONObject login = call(r -> HttpClientUtil.login(DesUtil.encrypt(name), bui.getPassword(), r));
		int uid = login.optInt("ID");
		Cookies.setUid(uid);
		Cookies.setKey(uid, bui.getPassword());
		BodyRecord onServer = new BodyRecord();
		onServer.setUid(uid);
		onServer.setCurrentTime("20240102");
		onServer.setCurrentWeight(79f);
		call(r -> HttpClientUtil.dailyAddOrUpdate(onServer, r));
		// The reply's IdString joins the server ids with "|"; with one record sent, ids[0] is its
		// id, and the locally restored copy must carry it as RecordID.
		String[] ids = call(r -> HttpClientUtil.addDataRecordList(BaseUserInfo.build(login), "[{\"RecordType\":0,"
				+ "\"TimeType\":0,\"RecordTime\":\"20240102 08:00\",\"Title\":\"代餐\"}]", r)).optString("IdString").split("\\|");
		// Logging out here means everything checked below has to come from the login reply passed
		// to initUserInfo.
		app.loginOut();

		app.initUserInfo(call(r -> HttpClientUtil.login(DesUtil.encrypt(name), bui.getPassword(), r)));
		assertEquals(uid, Cookies.getUid());
		assertEquals(bui.getPassword(), SharedPreferenceConstants.getCookiesKey(uid));
		assertEquals(name, BaseUserInfoDao.getInstance().query(uid).getUname());
		assertEquals("20240101", app.getBasePlan().getStartTime());
		// This weight was only posted to the server, so it can reach the local table only through
		// the login reply's daily list.
		assertEquals(79f, BodyRecordDao.getInstance().query(uid, "20240102").getCurrentWeight(), 0.01f);
		DietRecord kept = DietRecordDao.getInstance().queryList(uid, "20240102").get(0);
		assertEquals(Integer.parseInt(ids[0]), kept.getRecordID());

		BodyRecord offline = new BodyRecord();
		offline.setUid(uid);
		offline.setCurrentTime("20240103");
		offline.setCurrentWeight(78f);
		BodyRecordDao.getInstance().add(offline);
		DietRecord walk = new DietRecord();
		walk.setUid(uid);
		walk.setCurrentDate("20240103");
		walk.setRecordType(2);
		walk.setTime("18:00");
		walk.setName("步行");
		DietRecordDao.getInstance().add(walk);
		// Marking the restored record deleted, with a new body record and a new diet record, gives
		// dataSync one entry in each of the three queues it must empty.
		kept.setIsDelete(1);
		DietRecordDao.getInstance().addOrUpdate(kept);
		app.dataSync();
		// dataSync does its work asynchronously, so the test waits until the upload queue, the
		// un-uploaded body records and the delete queue are all empty.
		Backend.idleUntil(() -> DietRecordDao.getInstance().queryList4Uploaded(uid).isEmpty()
				&& BodyRecordDao.getInstance().queryUnupateload(uid).isEmpty()
				&& DietRecordDao.getInstance().queryList4Delete(uid).isEmpty());
		assertEquals(78, BackendServer.find(server.dailies, "PostTime", "20240103").optInt("Weight"));
		assertEquals("步行", BackendServer.find(server.records, "UserId", uid).optString("Title"));
		// The server held the restored record and then got the walk; a count of one shows the walk
		// arrived and the deleted record was removed.
		assertEquals(1, BackendServer.all(server.records, "UserId", uid).size());

		// Clearing the in-memory user and plan forces onCreate to reload both from what was stored
		// at login.
		app.setBaseUserInfo(new BaseUserInfo());
		app.setBasePlan(null);
		app.onCreate();
		assertEquals(uid, app.getBaseUserInfo().getUid());
		assertEquals("20240101", app.getBasePlan().getStartTime());

		app.loginOut();
		assertTrue(StringUtil.isEmpty(Cookies.getKey()));
		assertNull(SharedPreferenceConstants.getCookiesKey(uid));
		// After logout the user object is reset to uid 0 rather than set to null.
		assertEquals(0, app.getBaseUserInfo().getUid());
		assertNull(app.getBasePlan());
	}

	@Test
	public void planScreensGetAPlanWhileOpen() {
		// Logging out first guarantees no plan is held before a screen opens.
		app.loginOut();
		assertNull(app.getBasePlan());
		Activity screen = Robolectric.buildActivity(Activity.class).create().get();
		// While an activity is on the second stack manager, getBasePlan creates a plan and then
		// keeps returning that same instance.
		app.getStackManager2().pushActivity(screen);
		BasePlan entered = app.getBasePlan();
		assertNotNull(entered);
		assertSame(entered, app.getBasePlan());
		// With registration marked as ended, closing every screen on that stack finishes the
		// activity but keeps the plan.
		app.setRegsitEnd(true);
		app.getStackManager2().popAllActivityExceptOne(null);
		assertTrue(screen.isFinishing());
		assertSame(entered, app.getBasePlan());

		// Only loginOut drops the plan here.
		app.loginOut();
		assertNull(app.getBasePlan());
	}
}
