/*
 * Checks the dashboard's routing by setting login state directly on the application and on
 * Cookies, then building HomeActivity. Its HomeMenuCanvas is drawn once. Each numbered button is
 * found by hit-testing that canvas and is then touched, and the started intent names the screen
 * opened. A second test presses back against the main looper's clock to check the double-press
 * exit.
 */
package com.jalrevan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalrevan.MyApplication;
import com.jalrevan.R;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.BasePlan;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.home.brand.MyBrandActivity;
import com.jalrevan.home.download.MyDownLoadActivity;
import com.jalrevan.home.manage.MyManage4ClientActivity;
import com.jalrevan.home.manage.MyManageActivity;
import com.jalrevan.home.method.MyMethodActivity;
import com.jalrevan.home.mine.MyBodyKeyActivity;
import com.jalrevan.home.photo.MyPhotoActivity;
import com.jalrevan.home.questions.MyQuestionsActivity;
import com.jalrevan.home.register.plan.WeightActivity;
import com.jalrevan.home.splash.LoginActivity;
import com.jalrevan.home.sport.MySportActivity;
import com.jalrevan.server.Backend;

/** The home dashboard routes its nine buttons by login state and role, and exits on a double back. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Replaced by every openAs call; tap and the back-key test always act on the latest instance.
	 */
	private HomeActivity home;

	/** Opens home as the user with this identity, role and plan (uid 0: logged out). */
	private void openAs(int uid, int identity, int role, boolean plan) {
		// The backend is started before the activity is built, so requests made while home starts
		// have a server to answer them.
		Backend.start();
		MyApplication app = MyApplication.getInstance();
		BaseUserInfo bui = new BaseUserInfo();
		bui.setUid(uid);
		bui.setIdentity(identity);
		bui.setRole(role);
		app.setBaseUserInfo(bui);
		// A null plan is the no-plan case. The identity 2, role 1 user below opens with none and
		// is sent to plan registration.
		app.setBasePlan(plan ? new BasePlan() : null);
		Cookies.setUid(uid);
		// uid 0 gets a null key, which together with the uid makes up the logged-out state.
		Cookies.setKey(uid, uid > 0 ? "key" : null);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		HomeMenuCanvas canvas = (HomeMenuCanvas) home.findViewById(R.id.homeMenu);
		// Draws the canvas once into an off-screen bitmap of its own size, so that tap hit-tests a
		// canvas that has been through a draw pass.
		canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Touches the canvas inside button n and gives the simple name of the screen it opens. */
	private String tap(int n) {
		HomeMenuCanvas canvas = (HomeMenuCanvas) home.findViewById(R.id.homeMenu);
		// Scans in 4 px steps and touches the first grid point that checkTouchWho maps to button
		// n. A 480 by 480 canvas would take at most 120 by 120 probes.
		for (int y = 0; y < canvas.getHeight(); y += 4) {
			for (int x = 0; x < canvas.getWidth(); x += 4) {
				if (canvas.checkTouchWho(x, y) == n) {
					canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
					// A single ACTION_DOWN is enough to start the screen. The short class name is
					// relative to the app package, which is why the expected names begin with
					// ".home.".
					return shadowOf(home).getNextStartedActivity().getComponent().getShortClassName();
				}
			}
		}
		// Reached only when no grid point hits button n, so a missing button fails loudly instead
		// of tapping nothing.
		throw new AssertionError("no button " + n);
	}

	@Test
	public void buttonsRouteByLoginStateAndRole() {
		// While logged out, buttons 0, 5 and 7 all lead to login, while 1 to 4 and 6 open their
		// screens directly.
		openAs(0, 0, 0, false);
		assertEquals(".home.splash." + LoginActivity.class.getSimpleName(), tap(0));
		assertEquals(".home.brand." + MyBrandActivity.class.getSimpleName(), tap(1));
		assertEquals(".home.method." + MyMethodActivity.class.getSimpleName(), tap(2));
		assertEquals(".home.sport." + MySportActivity.class.getSimpleName(), tap(3));
		assertEquals(".home.download." + MyDownLoadActivity.class.getSimpleName(), tap(4));
		assertEquals(".home.splash." + LoginActivity.class.getSimpleName(), tap(5));
		assertEquals(".home.questions." + MyQuestionsActivity.class.getSimpleName(), tap(6));
		assertEquals(".home.splash." + LoginActivity.class.getSimpleName(), tap(7));

		// Logged in with a plan as identity 0, role 0, the same three buttons open the body data,
		// photo and client management screens.
		openAs(91, 0, 0, true);
		assertEquals(".home.mine." + MyBodyKeyActivity.class.getSimpleName(), tap(0));
		assertEquals(".home.photo." + MyPhotoActivity.class.getSimpleName(), tap(5));
		assertEquals(".home.manage." + MyManage4ClientActivity.class.getSimpleName(), tap(7));

		// As identity 2, role 1 with no plan, button 0 goes to plan registration and button 7 to
		// the full management screen.
		openAs(92, 2, 1, false);
		assertEquals(".home.register.plan." + WeightActivity.class.getSimpleName(), tap(0));
		assertEquals(".home.manage." + MyManageActivity.class.getSimpleName(), tap(7));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		openAs(0, 0, 0, false);
		// The first press only arms the exit; the activity keeps running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		// Advances 2.5 s, past the two-second window, so the next press arms the exit again
		// instead of leaving.
		ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		// A second press inside the window finishes home, and no other screen is started on the
		// way out.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
