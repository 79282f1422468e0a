/*
 * Opens reminders from home for a fresh consumer and checks the seven default alarms stored in
 * AlarmDao. It then turns one on, edits times in the alarm dialog, and adds an eighth alarm
 * through the footer. After each step it reads what Robolectric's AlarmManager shadow has
 * scheduled. It fires the 8:00 alarm, broadcasts an alarm that is off and a boot, and ends by
 * turning the master switch off. The `screen` field, which `row` and `armed` both read, is set
 * before either is used.
 */
package com.jalrevan.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.common.view.wheel.AbWheelView;
import com.jalrevan.db.bean.Alarm;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.db.dao.AlarmDao;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.mine.alarm.AlarmUtil;

/** Reminders: the defaults, add, edit, switch on and off, armed in AlarmManager, notified, re-armed after boot. */
@RunWith(RobolectricTestRunner.class)
public class MyAlarmActivityTest {

	private MyAlarmActivity screen;

	/**
	 * Builds a new row view from the adapter on each call, so it reflects the current data. With
	 * seven alarms, position 7 is the footer; once the eighth exists, position 7 is that alarm.
	 */
	private View row(int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		return list.getAdapter().getView(position, null, list);
	}

	/** Sets the time (and a label) in the open alarm dialog and confirms it. */
	private void setInDialog(String label, int hour, int minute) {
		// The other dialog views are looked up from the root view of the label field.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.nameEt).getRootView();
		if (label != null) {
			((EditText) dialog.findViewById(R.id.nameEt)).setText(label);
		}
		((AbWheelView) dialog.findViewById(R.id.leftWheel)).setCurrentItem(hour);
		((AbWheelView) dialog.findViewById(R.id.rightWheel)).setCurrentItem(minute);
		// The test relies on wheel indexes matching the value, for example index 7 and index 30
		// giving 7:30.
		dialog.findViewById(R.id.confirmBt).performClick();
	}

	private List<ScheduledAlarm> armed() {
		// Every alarm now set in the shadow AlarmManager for this context.
		return shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void remindersAreArmedNotifiedAndRearmedAfterBoot() throws Exception {
		BaseUserInfo bui = Accounts.login(0, 0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.myAlarmTv).performClick();
		screen = Robolectric.buildActivity(MyAlarmActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(7, AlarmDao.getInstance().queryList(bui.getUid()).size());
		assertEquals("每天称重", ((TextView) row(0).findViewById(R.id.itemLabelTv)).getText().toString());

		// a row switched on while the master switch is off turns it on and is armed for its next 8:00
		((CheckBox) row(0).findViewById(R.id.itemCheckBox)).performClick();
		// Switching row 0 on while the master switch is off turns the master switch on. Exactly
		// one alarm is then armed: at 8:00, in the future, repeating each day.
		assertTrue(((CheckBox) screen.findViewById(R.id.checkBox)).isChecked());
		assertEquals(1, armed().size());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(armed().get(0).getTriggerAtMs());
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
		assertEquals(AlarmManager.INTERVAL_DAY, armed().get(0).getIntervalMs());

		// normalLayout opens the edit dialog for row 1. The row then reads 7:30, and minute 30 is
		// stored under id 1.
		row(1).findViewById(R.id.normalLayout).performClick();
		setInDialog(null, 7, 30);
		assertEquals("7:30", ((TextView) row(1).findViewById(R.id.itemTimeTv)).getText().toString());
		assertEquals(30, AlarmDao.getInstance().query(bui.getUid(), 1).getMinute());

		// a new alarm, edited again right away
		row(7).performClick(); // the footer
		// The new alarm is added at 15:05 and then edited to 16:00 under id 7. The armed count is
		// 2, the weighing alarm and the water alarm, so the edit does not arm a second water
		// alarm.
		setInDialog("喝水", 15, 5);
		row(7).findViewById(R.id.normalLayout).performClick();
		setInDialog(null, 16, 0);
		Alarm water = AlarmDao.getInstance().query(bui.getUid(), 7);
		assertEquals("喝水", water.getLabel());
		assertEquals(16, water.getHour());
		assertEquals(2, armed().size());

		// the 8:00 alarm fires
		AlarmManager am = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
		// Picks the armed alarm whose trigger hour is 8; the water alarm triggers at 16.
		ScheduledAlarm weighing = null;
		for (ScheduledAlarm alarm : armed()) {
			at.setTimeInMillis(alarm.getTriggerAtMs());
			if (at.get(Calendar.HOUR_OF_DAY) == 8) {
				weighing = alarm;
			}
		}
		// Firing sends the alarm's pending intent, and idling the main looper delivers it. One
		// notification appears, titled with the app's line and showing the label.
		shadowOf(am).fireAlarm(weighing);
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("乐纤提醒", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("每天称重", shadowOf(shown.get(0)).getContentText().toString());
		// one that is switched off shows nothing
		screen.sendBroadcast(new Intent(AlarmUtil.ALARM_ALERT_ACTION).putExtra(AlarmUtil.EXTRA_ALARM_ID, 1));
		ShadowLooper.idleMainLooper();
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		// after a reboot the alarms are armed again
		for (ScheduledAlarm alarm : armed()) {
			// Empties the shadow so that the boot broadcast has to arm both alarms again.
			am.cancel(alarm.operation);
		}
		screen.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(2, armed().size());

		// the master switch off stops them all
		((CheckBox) screen.findViewById(R.id.checkBox)).performClick();
		// The main looper is advanced one second before the checks. Afterwards nothing is armed,
		// row 0 is unchecked, and its stored status is 0.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(armed().isEmpty());
		assertFalse(((CheckBox) row(0).findViewById(R.id.itemCheckBox)).isChecked());
		assertEquals(0, AlarmDao.getInstance().query(bui.getUid(), 0).getStatus());
	}
}
