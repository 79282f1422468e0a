package com.jalrevan.home.manage;

import static com.jalrevan.server.Backend.call;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DesUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.bean.Consumer;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.HomeMenuCanvas;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Test helper: a coach (identity 2, role 1) whose clients registered, asked to join the community
 * and were taken in, and uploaded their weights and records; the coach logs in as the app does.
 * 王 joined 30 days ago, is in the group 一组 and weighed 70, 69.5, (none), 69 and 68.5 kg on the
 * last five days (waist 80.5 cm falling by one a day, hip 95 cm), with food, nutrient and sport
 * records today and a dinner yesterday; 李 joined 10 days ago, in no group.
 */
final class CoachClients {

	/**
	 * Register, login and Cookies.setKey all send this same MD5 of "123456".
	 */
	static final String PW = StringUtil.md5("123456");
	/**
	 * Read once when the class loads, so every date in a run comes from the same day.
	 */
	static final String TODAY = DateUtil.getCurrentDate();

	private CoachClients() {
	}

	/** Registers a user of 170 cm whose plan of 70 to 60 kg started that day; gives the login reply. */
	static JSONObject register(String name, int identity, int role, String planStart) throws Exception {
		String tag = String.valueOf(System.nanoTime() % 10000);
		BaseUserInfo bui = new BaseUserInfo();
		bui.setUname(name + tag);
		bui.setPassword(PW);
		bui.setIdentity(identity);
		bui.setRole(role);
		bui.setSex(1);
		bui.setBirth("19900101");
		BasePlan plan = new BasePlan();
		// At 1.7 m and 70 kg the BMI is 70 / 2.89 = 24.2, which the profile shows.
		plan.setStartHeight(1.7f);
		plan.setStartWeight(70f);
		plan.setPlanWeight(60f);
		plan.setStartTime(planStart);
		call(r -> HttpClientUtil.register(bui, plan, r));
		return call(r -> HttpClientUtil.login(DesUtil.encrypt(bui.getUname()), PW, r));
	}

	/** A client taken in days ago (its stand-in dates set back) who weighed in until today. */
	private static BaseUserInfo client(BaseUserInfo coach, String name, int days, float... weights) throws Exception {
		String joined = DateUtil.getPreDate(TODAY, days);
		BaseUserInfo me = BaseUserInfo.build(register(name, 0, 0, joined));
		call(r -> HttpClientUtil.JoinTheCommunity(me, coach.getCommunityName(), r));
		call(r -> HttpClientUtil.confirmNewConsumers(coach, 1, String.valueOf(me.getUid()), r));
		// The backend user row's JoinedDate and PostTime are moved back to the join date. The list
		// reads days registered from this: 30 for 王, 10 for 李.
		BackendServer.find(Backend.start().users, "ID", me.getUid()).put("JoinedDate", joined).put("PostTime", joined);
		Cookies.setKey(me.getUid(), PW);
		for (int i = 0; i < weights.length; i++) {
			BodyRecord daily = new BodyRecord();
			daily.setUid(me.getUid());
			// Weight i is dated (length - 1 - i) days back, so the last one falls on today. For
			// 王's five weights, index 0 is four days ago.
			daily.setCurrentTime(DateUtil.getPreDate(TODAY, weights.length - 1 - i));
			daily.setCurrentWeight(weights[i]);
			// The waist drops 1 cm per entry, so 王's last entry is 80.5 - 4 = 76.5.
			daily.setCurrentWaist(80.5f - i);
			daily.setCurrentAss(95f);
			// A weight of 0 means no weigh-in that day, and nothing is uploaded for it.
			if (weights[i] > 0) {
				call(r -> HttpClientUtil.dailyAddOrUpdate(daily, r));
			}
		}
		return me;
	}

	/** A record as the client's app uploads it: types from 0, time "yyyyMMdd HH:mm". */
	private static String record(int type, int time, String when, String title, int icon) {
		// The JSON is built by joining strings, so a title must not contain quotes or backslashes.
		return "{\"RecordType\":" + type + ",\"TimeType\":" + time + ",\"RecordTime\":\"" + when + "\",\"Title\":\""
				+ title + "\",\"Count\":\"1\",\"Unit\":\"份\",\"Icon\":" + icon + "}";
	}

	/** Home of the logged-in coach of 王 and 李. */
	static HomeActivity home() throws Exception {
		Backend.start();
		BaseUserInfo coach = BaseUserInfo.build(register("教练", 2, 1, TODAY));
		BaseUserInfo wang = client(coach, "王", 30, 70, 69.5f, 0, 69, 68.5f);
		String d = TODAY + " ", y = DateUtil.getPreDate(TODAY) + " ";
		// Type 0 is food, 1 nutrient and 2 sport. Five records are dated today and the fish dinner
		// yesterday.
		String records = "[" + record(0, 0, d + "08:00", "代餐", 1) + "," + record(0, 2, d + "12:10", "米饭", 2) + ","
				+ record(1, 0, d + "08:05", "蛋白粉", 3) + "," + record(2, 2, d + "12:30", "步行", 4) + ","
				+ record(2, 4, d + "19:00", "办公室运动", 5) + "," + record(0, 4, y + "18:40", "鱼", 2) + "]";
		call(r -> HttpClientUtil.addDataRecordList(wang, records, r));
		client(coach, "李", 10, 66, 65);
		call(r -> HttpClientUtil.addGroup(coach, "一组", r));
		Consumer member = new Consumer();
		// Only userId is set; editGroup is given no other client field.
		member.userId = String.valueOf(wang.getUid());
		// The coach has only this one group, so find() returns it.
		String groupId = BackendServer.find(Backend.start().groups, "SrId", coach.getUid()).optString("GroupId");
		call(r -> HttpClientUtil.editGroup(coach, member, groupId, r));
		// The coach logs in only after all clients and the group exist, as the app would at that
		// point.
		MyApplication.getInstance().initUserInfo(call(r -> HttpClientUtil.login(DesUtil.encrypt(coach.getUname()), PW, r)));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		HomeMenuCanvas canvas = (HomeMenuCanvas) home.findViewById(R.id.homeMenu);
		// Draws the menu once into an offscreen bitmap of its own size; manage() hit-tests it
		// afterwards.
		canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
		return home;
	}

	/** The coach's client list, opened with home's manage button and loaded. */
	static MyManageActivity manage() throws Exception {
		HomeActivity home = home();
		HomeMenuCanvas canvas = (HomeMenuCanvas) home.findViewById(R.id.homeMenu);
		// Steps over a 4 px grid to the first point checkTouchWho maps to 7, the manage button. A
		// button narrower than 4 px could be missed.
		for (int y = 0; y < canvas.getHeight(); y += 4) {
			for (int x = 0; x < canvas.getWidth(); x += 4) {
				if (canvas.checkTouchWho(x, y) == 7) {
					canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
					MyManageActivity manage = next(home);
					Backend.idleUntil(() -> MyApplication.getInstance().getBaseUserInfo().getConsumerGroupList() != null);
					return manage;
				}
			}
		}
		throw new AssertionError("no manage button");
	}

	/** 王's profile, opened from the client list and loaded. */
	static UserInfoActivity profile() throws Exception {
		MyManageActivity manage = manage();
		// The list holds 李 then 王, so position 1 is 王.
		shadowOf((ListView) manage.findViewById(R.id.manageLv)).performItemClick(1);
		UserInfoActivity info = next(manage);
		Backend.idleUntil(() -> text(info, R.id.joinTimeTv).length() > 0);
		return info;
	}

	/** Builds the screen the activity started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		// This takes the intent off Robolectric's queue, so each started screen is built once. If
		// nothing was started, this throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
