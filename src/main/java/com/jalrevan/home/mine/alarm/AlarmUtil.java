/*
 * Schedules and cancels daily repeating alarms through AlarmManager. Each alarm maps to a
 * broadcast PendingIntent with action ALARM_ALERT_ACTION, the alarm id as request code and the id
 * as an extra, which AlarmReceiver reads back. setAlarm always cancels first and reschedules only
 * active alarms. The initAll variants replay that over every stored alarm of the current user.
 */
package com.jalrevan.home.mine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.Alarm;
import com.jalrevan.db.dao.AlarmDao;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmUtil {

	public static final String ALARM_ALERT_ACTION = "com.jalrevan.alarm";
	public static final String EXTRA_ALARM_ID = "extra_alarm_id";

	/**
	 * 24 × 60 × 60 × 1000 ms, the repeat interval for every alarm.
	 */
	public static final int millis4Day = 86400000;

	public static void setAlarm(Context context, Alarm alarm) {
		long timeInMillis = calculateAlarm(alarm.getHour(), alarm.getMinute());
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.putExtra(EXTRA_ALARM_ID, alarm.getAlarmId());
		// Using the alarm id as request code gives each alarm its own PendingIntent.
		// FLAG_CANCEL_CURRENT swaps in one carrying the fresh extra.
		PendingIntent sender = PendingIntent.getBroadcast(context, alarm.getAlarmId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling before rescheduling drops any old trigger time. An alarm whose status is not
		// 1 ends up unscheduled.
		am.cancel(sender);
		if (alarm.getStatus() == 1) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, millis4Day, sender);
		}
	}

	public static void cancelAlarm(Context context, int id) {
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		// PendingIntent matching ignores extras, so action plus request code is enough to find the
		// alarm set by setAlarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	/** 开机广播使用 **/
	public static void initAll(Context context) {
		// Alarms that are not at status 1 are skipped inside setAlarm, so only active ones get
		// rescheduled.
		ArrayList<Alarm> alarms = AlarmDao.getInstance().queryList(Cookies.getUid());
		for (int i = 0; i < alarms.size(); i++) {
			setAlarm(context, alarms.get(i));
		}
	}

	/** 手动开关所有闹铃执行 **/
	public static void initAll(Context context, boolean isOpen) {
		AlarmDao mDao = AlarmDao.getInstance();
		ArrayList<Alarm> alarms = mDao.queryList(Cookies.getUid());
		for (int i = 0; i < alarms.size(); i++) {
			Alarm alarm = alarms.get(i);
			// Turning off only writes status 0 to storage. AlarmReceiver then suppresses the
			// notification for those alarms. Turning on leaves statuses untouched.
			if (!isOpen) {
				alarm.setStatus(0);
				mDao.updateAlarm(alarm);
			} else {
				setAlarm(context, alarm);
			}
		}
	}

	private static long calculateAlarm(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// Picks tomorrow when the time has already been reached. At 08:30, an alarm for 08:30 or
		// 07:00 is set for tomorrow, while 09:15 stays today. Calendar carries the month or year
		// rollover.
		if (hour < nowHour || (hour == nowHour && minute <= nowMinute)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static void demo(Context context) {
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.putExtra(EXTRA_ALARM_ID, 1);
		PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A one-shot broadcast for alarm id 1, 5000 ms from now. It shares request code 1 with a
		// stored alarm whose id is 1 and replaces that alarm's PendingIntent.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, sender);
	}

}
