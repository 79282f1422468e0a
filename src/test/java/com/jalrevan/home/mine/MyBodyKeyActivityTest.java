/*
 * Tests the body dashboard against a local backend. logIn registers a fresh user with a plan and
 * optional daily records and signs in on the login screen; dashboard then opens the dashboard from
 * home. The tests step through the plan's days, enter a day's record online and offline, read the
 * weight chart's week windows and open the guide tables. The helpers build each next screen from
 * the intent the last click started, read the server's stored dailies, and cut the app off from
 * the backend by removing its HTTP context.
 */
package com.jalrevan.home.mine;

import static com.jalrevan.server.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.hlistview.library.widget.HListView;
import com.jalrevan.common.view.measure.MyCircleWeight;
import com.jalrevan.common.view.wheel.AbWheelView;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.BodyRecord;
import com.jalrevan.db.dao.BodyRecordDao;
import com.jalrevan.db.dao.PhotoDao;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.splash.LoginActivity;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;
import com.sun.net.httpserver.HttpServer;

/** The plan dashboard, the day's body record, the weight chart and the static guides. */
@RunWith(RobolectricTestRunner.class)
public class MyBodyKeyActivityTest {

	/**
	 * Dates are yyyyMMdd strings, as the tests cut them at 2, 4 and 6; the offset counts days from
	 * today, so day(-1) is yesterday.
	 */
	static String day(int offset) {
		return DateUtil.getNextDate(DateUtil.getCurrentDate(), offset);
	}

	/**
	 * Registers a user on the server with a plan from 80 kg to 70 kg at 1.75 m that began on the
	 * start day and ends 140 days later, stores daily records there (day, weight, waist, ...) and
	 * logs in on the login screen.
	 */
	static BaseUserInfo logIn(int sex, int planType, String start, Object... dailies) throws Exception {
		Backend.start();
		BaseUserInfo bui = new BaseUserInfo();
		// Part of System.nanoTime goes into the name, so users registered in one run don't share a
		// name.
		bui.setUname("周" + System.nanoTime() % 100000000);
		// The server gets the MD5 of the password, and signIn types the plain 123456.
		bui.setPassword(StringUtil.md5("123456"));
		bui.setSex(sex);
		BasePlan plan = new BasePlan();
		plan.setPlanType(planType);
		plan.setStartHeight(1.75f);
		plan.setStartWeight(80f);
		plan.setPlanWeight(70f);
		plan.setStartTime(start);
		// The plan spans 140 days, which the dashboard test reads back as the progress bar's
		// maximum.
		plan.setEndTime(DateUtil.getNextDate(start, 140));
		// call waits for the register reply and gives its JSON; its UserId becomes the user's id.
		bui.setUid(call(r -> HttpClientUtil.register(bui, plan, r)).optInt("UserId"));
		Cookies.setUid(bui.getUid());
		// The uid and key are stored before the daily uploads below are sent.
		Cookies.setKey(bui.getUid(), bui.getPassword());
		// Dailies come in threes: day string, Float weight, Float waist. A count that is not a
		// multiple of three runs past the array, and a double such as 79.0 fails the Float cast.
		for (int i = 0; i < dailies.length; i += 3) {
			BodyRecord record = new BodyRecord();
			record.setUid(bui.getUid());
			record.setCurrentTime((String) dailies[i]);
			record.setCurrentWeight((Float) dailies[i + 1]);
			record.setCurrentWaist((Float) dailies[i + 2]);
			call(r -> HttpClientUtil.dailyAddOrUpdate(record, r));
		}
		signIn(bui.getUname());
		return bui;
	}

	/** Logs in on the login screen, which takes the reply, syncs and opens the dashboard. */
	static void signIn(String name) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.nameTv)).setText(name);
		((EditText) login.findViewById(R.id.passwordEt)).setText("123456");
		login.findViewById(R.id.loginBt).performClick();
		// The login screen finishing is the sign that the reply was handled and the next screen
		// was started.
		Backend.idleUntil(() -> login.isFinishing());
	}

	/** Home: "my body key" opens the dashboard. */
	static ActivityController<MyBodyKeyActivity> dashboard() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onHomeBtnsClickListener(0);
		// Home button 0 only starts an intent; the dashboard is built from it and brought up to
		// resumed.
		return Robolectric.buildActivity(MyBodyKeyActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/** Clicks the view and gives the screen it starts, opened. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// The class comes from the started intent and T from the caller's variable; if they
		// differ, the caller gets a ClassCastException.
		return (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		// Idling first lets a dialog that the click posted appear before the latest one is read.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	static int drawable(ImageView view) {
		// Gives the resource id the drawable was made from, so tests compare ids rather than
		// pixels.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The server's daily record of the user for the day, or null. */
	static JSONObject serverDaily(int uid, String day) {
		// Narrows the server's dailies to the user, then finds the one with that PostTime.
		return BackendServer.find(BackendServer.all(Backend.start().dailies, "UserId", uid), "PostTime", day);
	}

	/** Takes the phone off the network (every backend call fails) or back on. */
	static void online(boolean on) {
		HttpServer http = (HttpServer) System.getProperties().get("com.jalrevan.server.http");
		if (on) {
			// Putting the root context back, with the backend as handler, makes every path answer
			// again.
			http.createContext("/", Backend.start());
		} else {
			// With no context left, the HTTP server answers every request with 404, so the app's
			// calls fail as if offline.
			http.removeContext("/");
		}
	}

	@Test
	public void dashboardShowsPlanProgressAndTheDaysOfThePlan() throws Exception {
		logIn(1, 0, day(-10), day(-1), 79f, 90f, day(0), 78.5f, 88f);
		MyBodyKeyActivity a = dashboard().get();
		View v = a.getWindow().getDecorView();

		// Day 10 of the plan falls in its second week (days 7 to 13).
		assertEquals("第2周", text(v, R.id.messageNameTv));
		ProgressBar bar = a.findViewById(R.id.progressBar);
		assertEquals(140, bar.getMax());
		// Progress counts days since the start: 10 of the plan's 140.
		assertEquals(10, bar.getProgress());
		ViewGroup marks = a.findViewById(R.id.ratingLayout);
		int lit = 0;
		for (int i = 0; i < marks.getChildCount(); i++) {
			int res = drawable((ImageView) marks.getChildAt(i));
			lit += res == R.drawable.icon_rating_selected || res == R.drawable.icon_rating_selected_mini ? 1 : 0;
		}
		assertEquals(4, lit); // 1.5 kg of 10 lost: 3 of 20 steps past the start mark
		// BMI is today's weight over height squared: 78.5 / (1.75 × 1.75) = 78.5 / 3.0625 ≈ 25.63,
		// shown as 25.6.
		assertEquals("今天体重 78.5kg 88.0cm 目前BMI:25.6", text(v, R.id.centerTitleTv) + " "
				+ text(v, R.id.centerWeightTv) + " " + text(v, R.id.waistTv) + " " + text(v, R.id.bmiTv));

		a.findViewById(R.id.leftBt).performClick();
		String yesterday = day(-1);
		// The date line cuts yyyyMMdd down to yy/MM/dd.
		assertEquals("当天体重 79.0kg 90.0cm " + yesterday.substring(2, 4) + "/" + yesterday.substring(4, 6) + "/"
				+ yesterday.substring(6), text(v, R.id.centerTitleTv) + " " + text(v, R.id.centerWeightTv) + " "
				+ text(v, R.id.waistTv) + " " + text(v, R.id.centerTipsTv));
		a.findViewById(R.id.rightBt).performClick();
		assertEquals("78.5kg", text(v, R.id.centerWeightTv));
		// Stepping right from today stays on today and shows a toast instead.
		a.findViewById(R.id.rightBt).performClick();
		assertEquals("已经是当前天", ShadowToast.getTextOfLatestToast());
		// From today, ten steps left reach the start day ten days back, which has no record.
		for (int i = 0; i < 10; i++) {
			a.findViewById(R.id.leftBt).performClick();
		}
		assertEquals(" -- kg", text(v, R.id.centerWeightTv));
		// One more step would go before the plan, so the screen stays and shows a toast.
		a.findViewById(R.id.leftBt).performClick();
		assertEquals("已经是计划第一天了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dayRecordIsUploadedAndShownOrKeptOfflineUntilTheNextSync() throws Exception {
		// There are no dailies; today's record is made on the input screen.
		BaseUserInfo bui = logIn(0, 0, day(-3));
		ActivityController<MyBodyKeyActivity> dash = dashboard();
		InputWeightActivity in = open(dash.get(), R.id.weightLayout);
		((MyCircleWeight) in.findViewById(R.id.myCircleWeight)).setValue(77.2f);
		int[] rulers = { R.id.waistLayout, R.id.assLayout, R.id.handLayout, R.id.legLayout, R.id.fatLayout };
		// Each ruler tick is a tenth of the unit: tick 823 reads 82.3 cm and tick 1999 reads 199.9
		// cm.
		int[] ticks = { 823, 1999, 305, 552, 248 }; // the last tick too, past 100 cm
		for (int i = 0; i < rulers.length; i++) {
			in.findViewById(rulers[i]).performClick();
			Dialog ruler = dialog();
			((HListView) ruler.findViewById(R.id.hListView)).setSelection(ticks[i]);
			// Idling lets the list settle on the selected tick before confirm reads it.
			ShadowLooper.idleMainLooper();
			ruler.findViewById(R.id.confirmBt).performClick();
		}
		assertEquals("82.3cm 24.8%", text(in.findViewById(R.id.valueLayout), R.id.waistTv) + " "
				+ text(in.findViewById(R.id.valueLayout), R.id.fatTv));
		in.findViewById(R.id.photoIv).performClick();
		dialog().findViewById(R.id.dialog_button_1).performClick(); // from the gallery
		File picked = File.createTempFile("gallery", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The gallery pick is answered with the file Uri of a 600×800 JPEG.
		shadowOf(in).receiveResult(shadowOf(in).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		in.findViewById(R.id.submitTv).performClick();
		Backend.idleUntil(() -> in.isFinishing());

		JSONObject daily = serverDaily(bui.getUid(), day(0));
		double[] sent = { daily.getDouble("Weight"), daily.getDouble("WaistLine"), daily.getDouble("Ass"),
				daily.getDouble("Hand"), daily.getDouble("Leg"), daily.getDouble("Fat") };
		double[] entered = { 77.2, 82.3, 199.9, 30.5, 55.2, 24.8 };
		for (int i = 0; i < sent.length; i++) {
			// The values pass through float and JSON, so they are matched within 0.01.
			assertEquals(entered[i], sent[i], 0.01);
		}
		assertTrue(Backend.start().files.containsKey(daily.getString("Photo")));
		BodyRecord kept = BodyRecordDao.getInstance().query(bui.getUid(), day(0));
		// The local copy is marked uploaded (1) and keeps the server's DailyId.
		assertEquals(1, kept.getUploaded());
		assertEquals(daily.getInt("DailyId"), kept.getDailyId());
		assertNotNull(PhotoDao.getInstance().queryPhoto(bui.getUid(), day(0)));
		// A pause and resume makes the dashboard refresh from the stored record.
		dash.pause().stop().restart().start().resume();
		assertEquals("77.2kg 82.3cm", text(dash.get().getWindow().getDecorView(), R.id.centerWeightTv) + " "
				+ text(dash.get().getWindow().getDecorView(), R.id.waistTv));

		// Stepping back to yesterday first makes the input screen record that day.
		dash.get().findViewById(R.id.leftBt).performClick();
		InputWeightActivity offline = open(dash.get(), R.id.weightLayout);
		((MyCircleWeight) offline.findViewById(R.id.myCircleWeight)).setValue(78f);
		// The finally puts the server back even when the wait fails, so later tests can still
		// reach it.
		online(false);
		try {
			offline.findViewById(R.id.submitTv).performClick();
			Backend.idleUntil(() -> offline.isFinishing());
		} finally {
			online(true);
		}
		// Offline, the record stays local with uploaded 0, and the server has nothing for that
		// day.
		assertEquals(0, BodyRecordDao.getInstance().query(bui.getUid(), day(-1)).getUploaded());
		assertNull(serverDaily(bui.getUid(), day(-1)));
		MyApplication.getInstance().loginOut();
		// Signing in again syncs and sends the kept record.
		signIn(bui.getUname());
		Backend.idleUntil(() -> serverDaily(bui.getUid(), day(-1)) != null);
		assertEquals(78, serverDaily(bui.getUid(), day(-1)).getDouble("Weight"), 0.01);
	}

	@Test
	public void weightChartShowsTheLastWeekAndAWeekPickedOnTheWheelLastYear() throws Exception {
		Calendar c = Calendar.getInstance();
		// This date is one year back; with the plan started 400 days ago, it lies inside the plan.
		c.add(Calendar.YEAR, -1);
		String lastYear = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
		logIn(1, 0, day(-400), day(-2), 79f, 90f, DateUtil.getNextDate(lastYear, 2), 81f, 92f);
		MyBodyKeyActivity a = dashboard().get();
		WeightRecordActivity chart = open(a, R.id.button_03);
		assertEquals("我的体重轨迹", ((TextView) chart.findViewById(R.id.tv_title)).getText().toString());
		// Seven slots run from day(-6) to today; -1 marks a day without a record, and 79 sits in
		// slot 4, which is day(-2).
		assertEquals(Arrays.asList(-1f, -1f, -1f, -1f, 79f, -1f, -1f), weights(chart.bodyRecord4Chart));
		assertEquals(day(-6), chart.bodyRecord4Chart.get(0).getCurrentTime());

		chart.findViewById(R.id.btn_customWeek).performClick();
		Dialog wheel = dialog();
		AbWheelView year = wheel.findViewById(R.id.wheelView1);
		// Only the year wheel moves, back by one, so the picked week starts on the same date last
		// year.
		year.setCurrentItem(year.getCurrentItem() - 1);
		wheel.findViewById(R.id.confirmBt).performClick();
		assertEquals(lastYear, chart.customWeekBodyRecord4Chart.get(0).getCurrentTime());
		// The 81 kg record from two days after that date lands in slot 2.
		assertEquals(Arrays.asList(-1f, -1f, 81f, -1f, -1f, -1f, -1f), weights(chart.customWeekBodyRecord4Chart));
	}

	private static List<Float> weights(List<BodyRecord> records) {
		List<Float> weights = new ArrayList<Float>();
		for (BodyRecord record : records) {
			weights.add(record.getCurrentWeight());
		}
		return weights;
	}

	@Test
	public void guidesShowTheTablesForTheUsersSexAndPlanType() throws Exception {
		// Sex 0 and plan type 1 pick the table and icon checked below.
		logIn(0, 1, day(0));
		MyBodyKeyActivity a = dashboard().get();
		SixEventActivity six = open(a, R.id.button_01);
		assertEquals(R.drawable.bg_mybodykey_six_event, drawable(six.findViewById(R.id.bgIv)));
		ExecuteListActivity table = open(a, R.id.button_02);
		assertEquals("维持体重执行表", text(table.getWindow().getDecorView(), R.id.titleNameTv));
		assertEquals(R.drawable.icon_execute_women, drawable(table.findViewById(R.id.genderIv)));

		// With 1 and 0 the same screen shows another title and the man's icon, so both values
		// choose its content.
		ExecuteListActivity.launch(a, 1, 0);
		table = Robolectric.buildActivity(ExecuteListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("减重一天执行表", text(table.getWindow().getDecorView(), R.id.titleNameTv));
		assertEquals(R.drawable.icon_execute_man, drawable(table.findViewById(R.id.genderIv)));
		// Type 2 opens the other table screen, where the second tip is not shown.
		ExecuteListOtherActivity.launch(a, 2);
		ExecuteListOtherActivity other = Robolectric.buildActivity(ExecuteListOtherActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("进食分量示例表", text(other.getWindow().getDecorView(), R.id.titleNameTv));
		assertFalse(other.findViewById(R.id.tipsTv2).isShown());
	}
}
