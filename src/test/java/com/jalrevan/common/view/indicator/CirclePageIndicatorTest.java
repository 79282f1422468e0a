package com.jalrevan.common.view.indicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide ends when the user drags on past its last page, and only then. */
@RunWith(RobolectricTestRunner.class)
public class CirclePageIndicatorTest {

	/**
	 * The listener calls are counted here.
	 */
	private int lastPageSlides;

	@Test
	public void onlyADragPastTheLastPageIsReported() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 3;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(activity);
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		CirclePageIndicator indicator = new CirclePageIndicator(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(pager, new LinearLayout.LayoutParams(400, 300));
		root.addView(indicator);
		activity.setContentView(root);
		indicator.setViewPager(pager);
		indicator.setLastPageSlidingListener(new CirclePageIndicator.LastPageSlidingListener() {
			public void onLastPageSlidding() {
				lastPageSlides++;
			}
		});
		// Laying out gives the pager its 400 px page width, which the drag distances below are
		// measured against.
		shadowOf(Looper.getMainLooper()).idle();

		// A 300 px leftward drag on a 400 px page is past half a page, so the pager moves one page
		// on.
		drag(pager, 350, 50); // page 0 to 1
		drag(pager, 350, 50); // 1 to the last page: arriving is not enough
		assertEquals(2, pager.getCurrentItem());
		assertEquals(0, lastPageSlides);
		// 100 px is less than half a page, so the pager falls back to the last page. A drag in
		// that direction must not be counted as going past the end.
		drag(pager, 150, 250); // a little back towards page 1, then settling on the last page
		assertEquals(2, pager.getCurrentItem());
		assertEquals(0, lastPageSlides);
		drag(pager, 350, 50); // on past the end
		assertEquals(1, lastPageSlides);
	}

	/** A drag that holds still before letting go, so that the pager settles by distance, not by fling. */
	private static void drag(View view, float from, float to) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (int i = 1; i <= 5; i++) {
			float x = from + (to - from) * i / 5;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		// Holding at the end point from 100 ms to 1500 ms brings the velocity near zero before the
		// up.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_MOVE, to, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1600, MotionEvent.ACTION_UP, to, 100, 0));
		// the pager settles as frames are drawn
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.computeScroll();
		}
	}
}
