/*
 * Rebuilds the stored alarm schedules for the current user through AlarmUtil.initAll on each
 * broadcast received.
 */
package com.jalrevan.home.mine.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmUtil.initAll(context);
	}

}
