/*
 * Drives the settings screen under Robolectric: it is opened from another activity by tapping that
 * activity's settings entry, then checked for the update flow and the exit button. The update test
 * raises the backend server's version field and restarts the update activity so that it checks
 * again. It restores the field in a finally block so that later tests see the old value. The exit
 * test installs a SecurityManager that turns System.exit into an exception, so the test JVM keeps
 * running and each screen's finishing state can be read afterwards.
 */
package com.jalrevan.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.jalrevan.R;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.server.Backend;
import com.jalrevan.server.BackendServer;

/** Settings: the update check against the server's version, and exit, which closes every screen. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

	/**
	 * The given activity must already be set up so that its views exist; the intent its tap
	 * started is taken off the shadow's queue and used to build the settings screen.
	 */
	private static MySettingActivity openFrom(Activity home) {
		home.findViewById(R.id.mySettingTv).performClick();
		return Robolectric.buildActivity(MySettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void checksForAnUpdate() throws Exception {
		Accounts.login(0, 0);
		MySettingActivity settings = openFrom(Robolectric.buildActivity(HomeActivity.class).setup().get());
		settings.findViewById(R.id.updateTv).performClick();
		ActivityController<UpDataActivity> controller = Robolectric.buildActivity(UpDataActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		UpDataActivity update = controller.get();
		Button button = (Button) update.findViewById(R.id.btn_upData);
		// The version check answers asynchronously, so the toast text is only read once some toast
		// has appeared.
		Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已经是最新版本。", ShadowToast.getTextOfLatestToast());
		assertEquals("已经是最新版本", button.getText().toString());

		BackendServer server = Backend.start();
		server.version = "1.1";
		try {
			ShadowToast.reset();
			// The test relies on the restart running a fresh check; the toast was reset just
			// before, so the wait only ends on the new check's toast.
			controller.stop().start();
			Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		} finally {
			// Restored in finally, so a timed-out wait does not leave the raised version in place
			// for other tests.
			server.version = "1.0";
		}
		assertEquals("立即更新", button.getText().toString());
		button.performClick();
		// With a newer version, the button opens a VIEW intent whose data string is the server's
		// url.
		Intent download = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.url, download.getDataString());
	}

	@Test
	public void exitClosesEveryScreen() throws Exception {
		Accounts.login(0, 0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MyBodyKeyActivity plan = Robolectric.buildActivity(MyBodyKeyActivity.class).setup().get();
		MySettingActivity settings = openFrom(plan);
		// Kept so that the JVM's own manager is put back in the finally block, whatever happens.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// An empty permission check lets everything else through, so only exit is refused.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			settings.findViewById(R.id.ExitApplication).performClick();
			// Reached only if the click returned without calling System.exit.
			throw new AssertionError("the process goes on");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Home was built on its own and is not in the chain that opened settings; it must still be
		// finishing.
		assertTrue(home.isFinishing());
		assertTrue(plan.isFinishing());
		assertTrue(settings.isFinishing());
	}
}
