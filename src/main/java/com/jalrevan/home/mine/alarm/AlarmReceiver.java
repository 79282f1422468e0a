/*
 * Posts a notification when an alarm broadcast arrives. It reads the alarm id from the intent and
 * looks up that alarm for the current user. It notifies only when the user's alarm toggle is on
 * and the stored alarm exists with a nonzero status. Tapping the notification opens HomeActivity.
 */
package com.jalrevan.home.mine.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.jalrevan.R;
import com.jalrevan.common.util.Log;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.SharedPreferenceConstants;
import com.jalrevan.db.bean.Alarm;
import com.jalrevan.db.dao.AlarmDao;
import com.jalrevan.home.HomeActivity;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra yields -1, which still goes to the lookup.
		int id = intent.getIntExtra(AlarmUtil.EXTRA_ALARM_ID, -1);
		Log.d("闹钟广播=" + id);

		Alarm alarm = AlarmDao.getInstance().query(Cookies.getUid(), id);
		// Status 0 marks a switched-off alarm, which is the value AlarmUtil.initAll writes when
		// all alarms are turned off.
		if (SharedPreferenceConstants.getAlarmToggle(Cookies.getUid()) && alarm != null && (alarm == null || alarm.getStatus() != 0)) {// 开关打开，查询到闹钟，并且状态不为0，提示
			String context2 = alarm.getLabel();

			Intent mainintent = new Intent();
			mainintent.setClass(context, HomeActivity.class);
			// 清空任务栈启动
			mainintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Request code 0 and flags 0, so all alarm notifications share one PendingIntent.
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mainintent, 0);
			// Plays the default notification sound on the music stream. Blinks green, 300 ms on
			// and 1000 ms off. Dismisses itself when tapped.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext()).setSmallIcon(R.drawable.logo).setTicker("乐纤提醒" + "  " + context2).setContentTitle("乐纤提醒").setContentText(context2).setContentIntent(mPendingIntent).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_MUSIC).setVibrate(new long[] { 0, 100, 200, 300 }).setLights(Color.GREEN, 300, 1000).setAutoCancel(true);
			NotificationManager mnotificationmanager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// The alarm id doubles as the notification id, so a repeat of the same alarm replaces
			// its earlier notification while different alarms stack.
			mnotificationmanager.notify(id, mBuilder.getNotification());
		}
	}

}
