/*
 * Builds a CalendarView for March 2015, taps day cells, and checks that the listener's position
 * turns into a yyyyMMdd string through getStrDateAtPosition. It then checks that setFirstDate
 * selects one cell and setSecondDate selects the inclusive range, even when the second date is the
 * earlier one.
 */
package com.jalrevan.common.view.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date pickers take yyyyMMdd days from the grid and mark one day or a range. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	@Test
	public void tappedDaysGiveTheirDateAndARangeIsMarkedEitherWayRound() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final CalendarView calendar = new CalendarView(activity);
		final List<String> tapped = new ArrayList<String>();
		calendar.setOnItemClickListener(new OnItemClickListener() {
			// The listener gets a grid position; the date string comes from getStrDateAtPosition.
			public void onClick(int position) {
				tapped.add(calendar.getStrDateAtPosition(position));
			}
		});
		Calendar march = Calendar.getInstance();
		march.set(2015, Calendar.MARCH, 20);
		calendar.rebuildCalendar(march); // 1 March 2015 is a Sunday

		// With 1 March in the first column, position 0 is the 1st and position 11 is the 12th.
		cell(calendar, 0).performClick();
		cell(calendar, 11).performClick();
		// Position 40 lies past the 31st, so no click is recorded.
		cell(calendar, 40).performClick(); // after the 31st: no day
		assertEquals(Arrays.asList("20150301", "20150312"), tapped);
		// Position 31 would be 1 April, which is outside the month and gives null.
		assertNull(calendar.getStrDateAtPosition(31));

		calendar.setFirstDate("20150312");
		assertTrue(cell(calendar, 11).isSelected());
		assertFalse(cell(calendar, 10).isSelected());
		// The second date is earlier than the first, yet the days from the 10th to the 12th
		// (positions 9 to 11) are selected, while the 9th and 13th are not.
		calendar.setSecondDate("20150310");
		for (int p = 8; p <= 12; p++) {
			assertEquals("day " + (p + 1), p >= 9 && p <= 11, cell(calendar, p).isSelected());
		}
	}

	/** Row 0 holds the weekday names; the days follow, seven to a row. */
	private static View cell(CalendarView calendar, int position) {
		// Position 11 is in row 1 + 11 / 7 = 2 and column 11 % 7 = 4.
		return ((ViewGroup) calendar.getChildAt(1 + position / 7)).getChildAt(position % 7);
	}
}
