/*
 * Drives the today's-records screen, opened from the dashboard, through its food, nutrient, sport
 * and total tabs. Each slot is changed through InputRecordActivity and its picker dialogs. Every
 * edit follows the same order: reload the tabs, open the slot's editor, change rows, save and wait
 * for the editor to finish, then compare the server's records and the local DAO rows as one
 * string. The fields bui and today carry the user and the tab controller between helpers, so
 * openTab must run before edit, and bui must be set before assertRecords. The last test seeds
 * server records, reads the total chart, picks a range on the calendar and shares the history.
 */
package com.jalrevan.home.mine;

import static com.jalrevan.home.mine.MyBodyKeyActivityTest.day;
import static com.jalrevan.home.mine.MyBodyKeyActivityTest.dashboard;
import static com.jalrevan.home.mine.MyBodyKeyActivityTest.dialog;
import static com.jalrevan.home.mine.MyBodyKeyActivityTest.logIn;
import static com.jalrevan.home.mine.MyBodyKeyActivityTest.text;
import static com.jalrevan.server.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.view.wheel.AbWheelView;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.db.dao.DietRecordDao;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Food, nutrient and sport records by meal slot, the day total and the multi-day history. */
@RunWith(RobolectricTestRunner.class)
public class TodayRecordActivityTest {

	/**
	 * Owner of the records compared in assertRecords; each test sets it from logIn before anything
	 * else.
	 */
	private BaseUserInfo bui;
	/**
	 * Set by openTab and reused by edit, which pauses and resumes it and reads the editors it
	 * starts.
	 */
	private ActivityController<TodayRecordActivity> today;

	/** Opens "today's records" from the dashboard and taps the tab given (its button id); food shows first. */
	private void openTab(int tab) {
		MyBodyKeyActivity dash = dashboard().get();
		dash.findViewById(R.id.button_04).performClick();
		today = Robolectric.buildActivity(TodayRecordActivity.class, shadowOf(dash).getNextStartedActivity()).setup();
		today.get().findViewById(tab).performClick();
		// Runs the tab switch's queued work, so the list is filled before any test looks at it.
		ShadowLooper.idleMainLooper();
	}

	/** Comes back to the tabs, which reload the day, and taps the edit button of the meal slot. */
	private InputRecordActivity edit(int slot) {
		today.pause().resume();
		// Lets the reloaded list lay out its rows before a child view is looked up.
		ShadowLooper.idleMainLooper();
		ExpandableListView list = today.get().findViewById(R.id.foodLv);
		// getChildAt indexes visible children while the flat position counts from the top of the
		// list, so the two agree only while the list is scrolled to its start.
		list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(slot)))
				.findViewById(R.id.addIv).performClick();
		return Robolectric.buildActivity(InputRecordActivity.class, shadowOf(today.get()).getNextStartedActivity())
				.setup().get();
	}

	/** The row of the record with that name, or the "add" row for null. */
	private static View row(InputRecordActivity in, String name) {
		ListView list = in.findViewById(R.id.inputLV);
		// Header views are skipped, and only rows that are currently laid out are searched, so a
		// row scrolled out of view ends in the AssertionError.
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// For null the add row is told apart by its addLayout being shown; otherwise the
			// nameTv text must equal the name exactly.
			if (name == null ? row.findViewById(R.id.addLayout).isShown() : name.equals(text(row, R.id.nameTv))) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Sets the picker's wheels (unit, count) and confirms; gives the count and unit picked. */
	private static String pick(Dialog picker, int left, int right) {
		AbWheelView leftWheel = picker.findViewById(R.id.leftWheel);
		AbWheelView rightWheel = picker.findViewById(R.id.rightWheel);
		leftWheel.setCurrentItem(left);
		rightWheel.setCurrentItem(right);
		// Count from the right wheel comes first, then the unit from the left: items "2" and "勺"
		// give "2勺", the order in which assertRecords appends count and unit.
		String picked = rightWheel.getAdapter().getItem(right) + leftWheel.getAdapter().getItem(left);
		// The items are read before confirming, since the confirm button ends the picker.
		picker.findViewById(R.id.confirmBt).performClick();
		return picked;
	}

	private static void save(InputRecordActivity in) {
		in.findViewById(R.id.bottomLayout).performClick();
		// The editor finishing is the signal the test waits on before it checks what was stored.
		Backend.idleUntil(() -> in.isFinishing());
	}

	/**
	 * Waits until the server's records of the user, then "|", then the local records of the day's
	 * slot read as expected: name, count, unit and id of each ("%id" stands for the server's id).
	 */
	private void assertRecords(String expected, int recordType, int timeType) {
		// Declared outside the lambda so that the text from the last poll is still there when the
		// wait times out.
		StringBuilder s = new StringBuilder();
		try {
			Backend.idleUntil(() -> {
				// Cleared on each poll, so that only the latest reading is compared.
				s.setLength(0);
				// Holds the last server record's id; every "%id" is replaced by that one value,
				// which fits slots holding a single record.
				int id = 0;
				for (JSONObject r : BackendServer.all(Backend.start().records, "UserId", bui.getUid())) {
					id = r.optInt("DataRecordId");
					s.append(r.optString("Title")).append(r.optString("Count")).append(r.optString("Unit"))
							.append("#").append(id).append(" ");
				}
				s.append("|");
				for (DietRecord r : DietRecordDao.getInstance().queryList(bui.getUid(), day(0), recordType, timeType)) {
					s.append(" ").append(r.getName()).append(r.getCount()).append(r.getUnit()).append("#")
							.append(r.getRecordID());
				}
				// For example, one server record with id 57, Title 米饭, Count 2 and Unit 碗 together
				// with its local copy gives "米饭2碗#57 | 米饭2碗#57", which matches "米饭2碗#%id |
				// 米饭2碗#%id"; with no records on either side, the text is just "|".
				return s.toString().equals(expected.replace("%id", String.valueOf(id)));
			});
		} catch (AssertionError e) {
			// The wait failed, so this assertion fails as well, and its message shows the expected
			// pattern beside the last text read.
			assertEquals(expected, s.toString());
		}
	}

	private static void confirmDelete(InputRecordActivity in, String name) {
		row(in, name).findViewById(R.id.delete).performClick();
		// The delete icon alone does not remove the row; the dialog it opens must be confirmed.
		dialog().findViewById(R.id.bt_confirm).performClick();
	}

	@Test
	public void foodIsAddedEditedAndDeletedHereAndOnTheServerWithItsIds() throws Exception {
		bui = logIn(1, 0, day(-5));
		openTab(R.id.button_01);
		InputRecordActivity in = edit(0);
		// The add row opens a picker that takes a typed name as well as the two wheels.
		row(in, null).findViewById(R.id.addLayout).performClick();
		Dialog picker = dialog();
		((EditText) picker.findViewById(R.id.nameEt)).setText("米饭");
		String rice = pick(picker, 1, 3);
		save(in);
		// Record type 0 and slot 0 are the food tab and the first group that was edited.
		assertRecords("米饭" + rice + "#%id | 米饭" + rice + "#%id", 0, 0);

		in = edit(0);
		row(in, "米饭").findViewById(R.id.countTv).performClick();
		rice = pick(dialog(), 1, 6);
		save(in);
		assertRecords("米饭" + rice + "#%id | 米饭" + rice + "#%id", 0, 0);

		in = edit(0);
		confirmDelete(in, "米饭");
		save(in);
		// A lone "|" means that neither the server nor the local table holds a record for the
		// slot.
		assertRecords("|", 0, 0);
	}

	@Test
	public void nutrientSetToNoneAndSportDeletedLeaveTheServerToo() throws Exception {
		bui = logIn(1, 0, day(-5));
		openTab(R.id.button_02);
		InputRecordActivity in = edit(0);
		row(in, null).findViewById(R.id.addLayout).performClick();
		dialog().findViewById(R.id.confirmBt).performClick(); // the first nutrient
		((AbWheelView) dialog().findViewById(R.id.rightWheel)).setCurrentItem(2);
		dialog().findViewById(R.id.confirmBt).performClick();
		save(in);
		assertRecords("纽崔莱®多种植物蛋白粉2勺#%id | 纽崔莱®多种植物蛋白粉2勺#%id", 1, 0);
		in = edit(0);
		row(in, "纽崔莱®多种植物蛋白粉").findViewById(R.id.countTv).performClick();
		dialog().findViewById(R.id.confirmBt).performClick();
		dialog().findViewById(R.id.confirmBt).performClick(); // amount 0
		save(in);
		// Confirming an amount of 0 removed the nutrient on both sides, not just on screen.
		assertRecords("|", 1, 0);

		today.get().findViewById(R.id.button_03).performClick();
		in = edit(0);
		// Reset so that the toast read after the save comes from this save.
		ShadowToast.reset();
		save(in); // the default entries, all at 0, go up as an empty list
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		in = edit(0);
		row(in, "步行").findViewById(R.id.countTv).performClick();
		String walk = pick(dialog(), 0, 6);
		save(in);
		assertRecords("步行" + walk + "#%id | 步行" + walk + "#%id", 2, 0);
		in = edit(0);
		confirmDelete(in, "步行");
		save(in);
		assertRecords("|", 2, 0);
	}

	@Test
	public void dayTotalAndHistoryOfAPickedRangeAreSavedAndSharedAsAnImage() throws Exception {
		bui = logIn(1, 0, day(-5), day(-2), 79.5f, 90f, day(0), 78.8f, 88f);
		// Seeds a food record two days back and a sport record today directly on the server, so
		// the chart and the history have something to show.
		call(r -> HttpClientUtil.addDataRecordList(bui, "[{\"RecordType\":0,\"TimeType\":0,\"RecordTime\":\""
				+ day(-2) + " 07:30\",\"Title\":\"米饭\",\"Count\":\"1\",\"Unit\":\"个\"},{\"RecordType\":2,"
				+ "\"TimeType\":4,\"RecordTime\":\"" + day(0) + " 19:00\",\"Title\":\"步行\",\"Count\":\"30\","
				+ "\"Unit\":\"分钟\"}]", r));
		// Signs in again once the seeded records are on the server, before the tab is opened.
		MyBodyKeyActivityTest.signIn(bui.getUname());
		openTab(R.id.button_04);
		ViewGroup chart = today.get().findViewById(R.id.chartLayout);
		// Both values come from today: the last weight passed to logIn and the seeded walk.
		assertEquals("78.8kg", text(chart, R.id.weightTv));
		assertEquals("步行", text(chart, R.id.nameTv));

		today.get().findViewById(R.id.totalIv).performClick();
		// Started for result, so the request intent is kept in order to pass the calendar's answer
		// back below.
		ShadowActivity.IntentForResult asked = shadowOf(today.get()).getNextStartedActivityForResult();
		InputCalendarActivity calendar = Robolectric.buildActivity(InputCalendarActivity.class, asked.intent)
				.setup().get();
		// Two taps give the range from two days back to today.
		tap(calendar, day(-2));
		tap(calendar, day(0));
		calendar.findViewById(R.id.submitTv).performClick();
		// Delivers the calendar's result to the tab activity as if the calendar had returned to
		// it.
		shadowOf(today.get()).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		HistoryTotalActivity history = Robolectric.buildActivity(HistoryTotalActivity.class,
				shadowOf(today.get()).getNextStartedActivity()).setup().get();
		ViewGroup days = history.findViewById(R.id.fakeListView);
		// The range is inclusive, so the two days back, yesterday and today make three rows.
		assertEquals(3, days.getChildCount());
		String first = day(-2);
		// Day strings are eight digits of year, month and day, so the slices rebuild the date
		// label shown in the row.
		assertEquals(first.substring(0, 4) + "年" + first.substring(4, 6) + "月" + first.substring(6) + "日 79.5kg 米饭",
				text(days.getChildAt(0), R.id.dateTv) + " " + text(days.getChildAt(0), R.id.weightTv) + " "
						+ text(days.getChildAt(0), R.id.nameTv));
		// Yesterday has no weight and shows the "--kg" placeholder; today has both a weight and
		// the walk.
		assertEquals("--kg 78.8kg 步行", text(days.getChildAt(1), R.id.weightTv) + " "
				+ text(days.getChildAt(2), R.id.weightTv) + " " + text(days.getChildAt(2), R.id.nameTv));

		// Cleared first, so that the share sent here is entry 0.
		WXAPIFactory.SENT.clear();
		history.findViewById(R.id.rightButton).performClick();
		dialog().findViewById(R.id.dialog_button_0).performClick(); // WeChat
		dialog().findViewById(R.id.dialog_button_0).performClick(); // a friend
		Backend.idleUntil(() -> !WXAPIFactory.SENT.isEmpty());
		assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.SENT.get(0)).scene);
		history.findViewById(R.id.rightButton).performClick();
		dialog().findViewById(R.id.dialog_button_2).performClick(); // save to the phone
		Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("保存成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Taps the day on the calendar, paging to its month. */
	private static void tap(InputCalendarActivity calendar, String day) {
		// The calendar shows its month as year, a dash and the two-digit month, built here from
		// the day string.
		String month = day.substring(0, 4) + "-" + day.substring(4, 6);
		while (!month.equals(text(calendar.getWindow().getDecorView(), R.id.monthText))) {
			// Both strings have a fixed width, so comparing them as text follows calendar order;
			// an earlier target month pages left.
			calendar.findViewById(month.compareTo(text(calendar.getWindow().getDecorView(), R.id.monthText)) < 0
					? R.id.leftBtn : R.id.rightBtn).performClick();
		}
		ViewGroup grid = (ViewGroup) ((ViewGroup) calendar.findViewById(R.id.layout01)).getChildAt(0);
		// Row 0 of the grid is skipped; only the rows after it are searched for the day.
		for (int row = 1; row < grid.getChildCount(); row++) {
			ViewGroup line = (ViewGroup) grid.getChildAt(row);
			for (int col = 0; col < line.getChildCount(); col++) {
				TextView cell = (TextView) line.getChildAt(col);
				// parseInt drops the leading zero, so day "05" matches a cell showing "5"; the
				// first matching cell is the one clicked.
				if (cell.getText().toString().equals(String.valueOf(Integer.parseInt(day.substring(6))))) {
					cell.performClick();
					return;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}
}
