package com.jalrevan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.home.mine.MySettingActivity;
import com.jalrevan.home.mine.UpDataActivity;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The update check on home's start and on the settings' update screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	/** The confirm dialog shown, or null. */
	private static Dialog confirm() {
		// The shown dialogs include ones already dismissed, so only a dialog still showing that
		// has a confirm button counts.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.bt_confirm) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Settings, then its update screen once the check there has answered. */
	private static UpDataActivity openUpdate(HomeActivity home) {
		home.findViewById(R.id.mySettingTv).performClick();
		MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.updateTv).performClick();
		UpDataActivity update = Robolectric.buildActivity(UpDataActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		Button button = (Button) update.findViewById(R.id.btn_upData);
		// The button shows one of these two texts only after the update screen's own check has
		// answered.
		Backend.idleUntil(() -> button.getText().toString().matches("立即更新|已经是最新版本"));
		return update;
	}

	@Test
	public void newerVersionOffersItsUrlAndTheSameVersionShowsNothing() {
		BackendServer server = Backend.start();
		MyApplication.getInstance().loginOut();
		// 1.1 is newer than the app, and 1.0, used below, is the same version.
		server.version = "1.1";
		// loopj holds a handler weakly until its reply is handled, so the looper runs as the
		// reply comes, as on a phone
		ActivityController<HomeActivity> start = Robolectric.buildActivity(HomeActivity.class).create();
		Backend.idleUntil(() -> confirm() != null);
		HomeActivity home = start.start().resume().visible().get();
		Dialog dialog = confirm();
		assertEquals("有新的版本是否要更新?", ((TextView) dialog.findViewById(R.id.titleTv)).getText().toString());
		dialog.findViewById(R.id.bt_confirm).performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Confirming opens the server's download url in a view intent.
		assertEquals(server.url, view.getDataString());
		UpDataActivity update = openUpdate(home);
		assertEquals("立即更新", ((Button) update.findViewById(R.id.btn_upData)).getText().toString());
		update.findViewById(R.id.btn_upData).performClick();
		assertEquals(server.url, shadowOf(update).getNextStartedActivity().getDataString());

		// the same version: home's reply comes before the update screen's, and neither offers
		server.version = "1.0";
		// Clearing the shown dialogs keeps the first run's dialog from being found again.
		ShadowDialog.reset();
		update = openUpdate(Robolectric.buildActivity(HomeActivity.class).setup().get());
		// openUpdate has waited for the later reply, so home's answer has also arrived and it
		// shows no dialog.
		assertNull(confirm());
		assertEquals("已经是最新版本", ((Button) update.findViewById(R.id.btn_upData)).getText().toString());
	}
}
