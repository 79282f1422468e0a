package com.bravimex.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages of the SDK's screens.
 */
public class CustomLoading {

	public static void showMsg(Context context, String msg) {
		// Must run on a thread with a Looper, as Toast requires.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
