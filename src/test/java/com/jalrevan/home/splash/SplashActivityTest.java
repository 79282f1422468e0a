/*
 * Tests for app start and the guide's ways out: afterSplash() builds the splash, idles the main
 * looper past its delay, and returns the class of the screen it opened. The guide test counts five
 * pages, then leaves by skip, by the start view that becomes clickable only on the last page, and
 * by dragging past the last page. drag() feeds the pager a slow touch sequence and then lets its
 * scroll settle frame by frame.
 */
package com.jalrevan.home.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.jalrevan.R;
import com.jalrevan.home.HomeActivity;

/** App start: the splash, then the guide on the first run and home afterwards; the guide's ways out. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private static String afterSplash() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of idling lets the splash's delayed step run before the test checks that
		// it finished.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuideThenHome() {
		// Within one test, the first start leads to the guide and the second to home, so the
		// first-run mark is kept between the two calls.
		assertEquals(GuideActivity.class.getName(), afterSplash());
		assertEquals(HomeActivity.class.getName(), afterSplash());
	}

	@Test
	public void guideEndsBySkipByStartOnTheLastOfFivePagesOrByDraggingPastIt() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewpager);
		assertEquals(5, pager.getAdapter().getCount());
		guide.findViewById(R.id.skipTv).performClick();
		assertHome(guide);

		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		pager = (ViewPager) guide.findViewById(R.id.guideViewpager);
		View start = guide.findViewById(R.id.welcomeTv);
		// The start view isn't clickable until the last page is reached.
		assertFalse(start.isClickable());
		for (int page = 1; page < 5; page++) {
			// Moving from x 250 to x 50 drags leftwards, one page forward each time.
			drag(pager, 250, 50);
			assertEquals(page, pager.getCurrentItem());
		}
		assertTrue(start.isClickable());
		// Becoming clickable doesn't start anything by itself.
		assertNull(shadowOf(guide).getNextStartedActivity());
		start.performClick();
		assertHome(guide);

		// The guide is still on its last page, so a further drag leaves for home.
		drag(pager, 250, 50);
		assertHome(guide);
	}

	/** A drag that holds still before letting go; the pager settles as frames are drawn. */
	private static void drag(View view, float from, float to) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves 20 ms apart; from 250 to 50 the x steps by 40, through 210, 170, 130, 90
			// and 50.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 100, 0));
		}
		// Holding still until 1500 ms lets the pager's measured speed fall off, so it settles by
		// distance dragged rather than by a fling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_MOVE, to, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1600, MotionEvent.ACTION_UP, to, 100, 0));
		// Sixty 16 ms frames make about a second, and computeScroll moves the pager's scroll along
		// on each one.
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			view.computeScroll();
		}
	}

	private static void assertHome(Activity guide) {
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
