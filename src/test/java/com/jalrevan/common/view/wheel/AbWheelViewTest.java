package com.jalrevan.common.view.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date and number pickers rest on the wheel's range, its index rules and its change callback. */
@RunWith(RobolectricTestRunner.class)
public class AbWheelViewTest {

	/**
	 * Each change is recorded as "old>new", so a repeated or missing callback changes the list.
	 */
	private final List<String> changes = new ArrayList<String>();

	@Test
	public void rangeIsInclusiveAndEveryChangeIsReportedOnce() {
		// Both ends are inclusive, so 1 to 12 gives 12 items. Index 12 is past the end and gives
		// null.
		AbNumericWheelAdapter months = new AbNumericWheelAdapter(1, 12);
		assertEquals(12, months.getItemsCount());
		assertEquals("1", months.getItem(0));
		assertEquals("12", months.getItem(11));
		assertNull(months.getItem(12));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AbWheelView wheel = new AbWheelView(activity);
		wheel.addChangingListener(new AbOnWheelChangedListener() {
			public void onChanged(AbWheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		// Without an adapter the call is ignored, so the first change reported starts from 0.
		wheel.setCurrentItem(3); // no adapter yet: nothing happens
		wheel.setAdapter(months);
		wheel.setCurrentItem(5);
		// Setting the current index again is not reported.
		wheel.setCurrentItem(5);
		// An index past the end is clamped to the last one, 11.
		wheel.setCurrentItem(40); // cut to the last month
		assertEquals(Arrays.asList("0>5", "5>11"), changes);

		wheel.setAdapter(new AbStringWheelAdapter(new ArrayList<String>(Arrays.asList("00", "01", "02"))));
		assertEquals(2, wheel.getCurrentItem()); // kept within the shorter list, quietly
		wheel.setCyclic(true);
		// In cyclic mode the index wraps modulo the count: 4 mod 3 = 1.
		wheel.setCurrentItem(4); // wraps
		assertEquals(1, wheel.getCurrentItem());

		// five rows of 100 px: dragging up by two rows turns the wheel two items on, wrapping
		activity.setContentView(wheel, new ViewGroup.LayoutParams(200, 500));
		shadowOf(Looper.getMainLooper()).idle();
		changes.clear();
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// The move to 250 only passes the touch slop. From 250 to 50 is 200 px, or two rows, so
		// item 1 turns on to (1 + 2) mod 3 = 0. The whole turn is reported as one change.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 250, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_MOVE, 100, 50, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 6000, MotionEvent.ACTION_UP, 100, 50, 0));
		assertEquals(0, wheel.getCurrentItem());
		assertEquals(Arrays.asList("1>0"), changes);
	}
}
