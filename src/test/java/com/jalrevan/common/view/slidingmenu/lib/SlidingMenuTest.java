/*
 * Drives a real SlidingMenu attached to a Robolectric activity. toggle() is checked first, with
 * touch above the content switched off. The same swipe is then replayed under each touch mode.
 * swipe() and settle() both run the main looper, so every step waits one simulated second for the
 * slide to finish before its state is asserted.
 */
package com.jalrevan.common.view.slidingmenu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home and the menu screens open and close the menu by toggle and, per touch mode, by swipe. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	@Test
	public void toggleSlidesTheContentAndTouchModesGateTheSwipe() {
		// setup() runs create, start and resume, so the activity already has a window when the
		// menu is attached to it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView content = new TextView(activity);
		activity.setContentView(content);
		SlidingMenu menu = new SlidingMenu(activity);
		View behind = new FrameLayout(activity);
		menu.setMenu(behind);
		menu.setBehindOffset(60);
		menu.attachToActivity(activity);
		// TOUCHMODE_NONE is set before the first settle, so the first swipe below runs with touch
		// disabled.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		settle();
		// The behind view gets the menu width minus the 60 px offset. If the menu were 480 px
		// wide, the behind view would be 420 px, and that is also how far the content moves when
		// the menu is open.
		int menuWidth = menu.getWidth() - 60;
		assertEquals(menuWidth, behind.getWidth());
		assertFalse(menu.isMenuShowing());

		menu.toggle(); // toggle works in every mode
		settle();
		assertTrue(menu.isMenuShowing());
		// Open means the content's left edge sits exactly at the menu width.
		assertEquals(menuWidth, content.getLeft());
		assertEquals(View.VISIBLE, behind.getVisibility());
		menu.toggle();
		settle();
		assertFalse(menu.isMenuShowing());
		assertEquals(0, content.getLeft());

		swipe(menu, 150, 400); // touch disabled
		assertFalse(menu.isMenuShowing());
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The swipe starts 150 px in, and MARGIN mode ignores it. FULLSCREEN mode then accepts the
		// very same swipe.
		swipe(menu, 150, 400); // not from the edge
		assertFalse(menu.isMenuShowing());
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		swipe(menu, 150, 400);
		assertTrue(menu.isMenuShowing());
		assertEquals(menuWidth, content.getLeft());
		swipe(menu, 400, 50); // and back
		assertFalse(menu.isMenuShowing());
		assertEquals(0, content.getLeft());
	}

	/**
	 * The finger moves in five equal steps 20 ms apart and lifts 20 ms after the last. From 150 to
	 * 400 that passes 200, 250, 300, 350 and 400. settle() then lets the menu finish opening or
	 * closing.
	 */
	private static void swipe(View view, float from, float to) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 200, 0));
		for (int i = 1; i <= 5; i++) {
			float x = from + (to - from) * i / 5;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, to, 200, 0));
		settle();
	}

	/**
	 * Advances the main looper by one second of simulated time, so pending scrolls and posted work
	 * run before the caller asserts.
	 */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
