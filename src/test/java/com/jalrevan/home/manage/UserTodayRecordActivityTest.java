/*
 * Checks the coach's view of 王's records for one day and over a range, as CoachClients uploaded
 * them for today and yesterday. The day screen is opened from the profile's exit button; tab and
 * open wait for the date label, written MM月dd日 by day, so each step sees the day it loaded. slots
 * reads the list's groups and children from its adapter, and texts gathers every text below a view
 * depth first, so whole screens compare as strings. The range test goes through the date picker's
 * result, then saves and shares, reading the share from WXAPIFactory.SENT.
 */
package com.jalrevan.home.manage;

import static com.jalrevan.home.manage.CoachClients.TODAY;
import static com.jalrevan.home.manage.CoachClients.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.home.mine.bean.RecordChild;
import com.jalrevan.home.mine.bean.RecordGroup;
import com.jalrevan.server.Backend;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A client's day record by tab and day, and the client's history over a range, saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class UserTodayRecordActivityTest {

	/**
	 * The same call CoachClients uses for the fish dinner, so that record falls on this day.
	 */
	private static final String YESTERDAY = DateUtil.getPreDate(TODAY);

	private static String day(String yyyyMMdd) {
		// yyyyMMdd becomes MM月dd日 with leading zeros kept, as timeTv shows it.
		return yyyyMMdd.substring(4, 6) + "月" + yyyyMMdd.substring(6) + "日";
	}

	/** Shows tab n (0 food .. 3 total) and waits for the day it loads. */
	private static void tab(UserTodayRecordActivity record, int n, String yyyyMMdd) {
		((ViewGroup) record.findViewById(R.id.switchActionBar).findViewById(R.id.linearLayout)).getChildAt(n).performClick();
		// Runs the click's queued work before waiting on the date label.
		shadowOf(Looper.getMainLooper()).idle();
		Backend.idleUntil(() -> text(record, R.id.timeTv).equals(day(yyyyMMdd)));
	}

	/** 王's day record, opened from the profile. */
	private static UserTodayRecordActivity open() throws Exception {
		UserInfoActivity info = CoachClients.profile();
		info.findViewById(R.id.exitTv).performClick();
		UserTodayRecordActivity record = CoachClients.next(info);
		Backend.idleUntil(() -> text(record, R.id.timeTv).equals(day(TODAY)));
		return record;
	}

	/** The slots of the list shown, each with its time and records, each record with its icon. */
	private static String slots(Activity activity) {
		// Reads the model from the adapter, not the views, so groups that are not expanded are
		// included.
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.foodLv)).getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			RecordGroup group = (RecordGroup) adapter.getGroup(g);
			sb.append(group.getTimeTypeName()).append(' ').append(group.getTime());
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				RecordChild child = (RecordChild) adapter.getChild(g, c);
				// A child with resource id 0 is marked, so a missing icon shows up in the compared
				// string.
				sb.append(' ').append(child.getName()).append(child.getResId() == 0 ? "(no icon)" : "");
			}
			sb.append("; ");
		}
		return sb.toString();
	}

	/** Every text under the view. */
	private static String texts(View view) {
		// A TextView ends the walk; other views are entered only if they are ViewGroups, child by
		// child, so the text follows layout order.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	@Test
	public void dayRecordByTabAndDay() throws Exception {
		UserTodayRecordActivity record = open();
		// Food tab, record type 0: 代餐 and 米饭 keep their own times; empty slots show default times,
		// and yesterday's fish does not appear.
		assertEquals("早餐 08:00 代餐; 上午加餐 11:00; 午餐 12:10 米饭; 下午加餐 16:00; 晚餐 18:30; ", slots(record));
		tab(record, 1, TODAY);
		// Nutrient tab, type 1: 蛋白粉 goes to breakfast at 08:05; the empty 午餐 slot shows 12:30
		// here.
		assertEquals("早餐 08:05 蛋白粉; 上午加餐 11:00; 午餐 12:30; 下午加餐 16:00; 晚餐 18:30; ", slots(record));
		tab(record, 2, TODAY);
		// Sport tab, type 2: time types 2 and 4 map to 中午 and 晚上, the same numbers that mean lunch
		// and dinner for food.
		assertEquals("早上 9:00; 中午 12:30 步行; 下午 16:00; 晚上 19:00 办公室运动; ", slots(record));
		tab(record, 3, TODAY);
		String total = texts(record.findViewById(R.id.chartLayout));
		// Total tab: 68.5 kg and 76.5 cm are today's weight and waist (80.5 minus 4), with food
		// and nutrient records of one slot side by side; the 19:00 sport record falls under 晚餐.
		assertTrue(total, total.startsWith("体重： 68.5kg 腰围： 76.5cm 早餐 08:00 代餐 1份 08:05 蛋白粉 1份"));
		assertTrue(total, total.contains("晚餐 19:00 办公室运动 1份"));

		record.findViewById(R.id.preTimeIv).performClick();
		Backend.idleUntil(() -> text(record, R.id.timeTv).equals(day(YESTERDAY)));
		total = texts(record.findViewById(R.id.chartLayout));
		// Yesterday: 69.0 kg and 77.5 cm (80.5 minus 3), and only the fish dinner, so the other
		// slot names stand empty.
		assertTrue(total, total.startsWith("体重： 69.0kg 腰围： 77.5cm 早餐 上午加餐 午餐 下午加餐 晚餐 18:40 鱼 1份"));
		record.findViewById(R.id.nextTimeIv).performClick();
		Backend.idleUntil(() -> text(record, R.id.timeTv).equals(day(TODAY)));
		// After returning to today, the food tab shows today's records again.
		tab(record, 0, TODAY);
		assertTrue(slots(record).startsWith("早餐 08:00 代餐;"));
	}

	@Test
	public void historyOverARangeIsSavedAndShared() throws Exception {
		UserTodayRecordActivity record = open();
		tab(record, 3, TODAY);
		// totalIv asks for a date range with isMultiple set; the result is fed back directly as
		// yesterday to today.
		record.findViewById(R.id.totalIv).performClick();
		Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
		assertTrue(pick.getBooleanExtra("isMultiple", false));
		shadowOf(record).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("startTime", YESTERDAY).putExtra("endTime", TODAY));
		UserHistoryTotalActivity history = CoachClients.next(record);
		LinearLayout cards = (LinearLayout) history.findViewById(R.id.fakeListView);
		// One card per day in the range, oldest first, each holding only that day's records.
		Backend.idleUntil(() -> cards.getChildCount() == 2);
		String first = texts(cards.getChildAt(0)), second = texts(cards.getChildAt(1));
		assertTrue(first, first.startsWith(YESTERDAY.substring(0, 4) + "年" + day(YESTERDAY) + " 体重： 69.0kg 腰围： 77.5cm"));
		assertTrue(first, first.contains("鱼") && !first.contains("代餐"));
		assertTrue(second, second.startsWith(TODAY.substring(0, 4) + "年" + day(TODAY) + " 体重： 68.5kg"));
		assertTrue(second, second.contains("代餐") && !second.contains("鱼"));

		history.findViewById(R.id.rightButton).performClick();
		// dialog_button_2 of the menu saves; success shows an AlertDialog with 保存成功.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_2).performClick();
		Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("保存成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Counted first, so the new request is the one at this index.
		int sent = WXAPIFactory.SENT.size();
		history.findViewById(R.id.rightButton).performClick();
		// The first button of the menu, then the first button of the dialog that follows, leads to
		// a chat-session share.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_0).performClick();
		Backend.idleUntil(() -> WXAPIFactory.SENT.size() > sent);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The shared image is as tall as the cards layout, so the whole range is in it.
		assertEquals(cards.getHeight(), ((WXImageObject) req.message.mediaObject).bitmap.getHeight());
	}
}
