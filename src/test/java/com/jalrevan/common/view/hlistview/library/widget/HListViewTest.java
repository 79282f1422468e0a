package com.jalrevan.common.view.hlistview.library.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ruler screens read their value from the first visible tick that onScroll reports. */
@RunWith(RobolectricTestRunner.class)
public class HListViewTest {

	/**
	 * This is a field so that the anonymous scroll listener can write it.
	 */
	private int first = -1;

	@Test
	public void rulerReportsTheTickAtItsLeftEdgeAfterEachScroll() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HListView list = new HListView(activity);
		// With no divider, every tick is exactly 10 px wide, so a 100 px drag is exactly ten
		// ticks.
		list.setDividerWidth(0);
		list.setDivider(null);
		// 1000 ticks of 10 px in a 300 px list, as on the waist and girth rulers
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 1000;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View tick = convertView != null ? convertView : new View(activity);
				tick.setLayoutParams(new ViewGroup.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT));
				return tick;
			}
		});
		list.setSelection(500);
		list.setOnScrollListener(new AbsHListView.OnScrollListener() {
			public void onScrollStateChanged(AbsHListView view, int scrollState) {
			}

			public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				first = firstVisibleItem;
			}
		});
		activity.setContentView(list, new ViewGroup.LayoutParams(300, 100));
		// The layout pass runs here, and the first onScroll reports the selected tick.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(500, first);
		assertEquals(500, list.getFirstVisiblePosition());

		drag(list, 250, 200, 100); // 100 px to the left: ten ticks on
		assertEquals(510, first);
		// Only the movement after the move to x1 scrolls the list: 200 to 100 is 100 px, or ten
		// ticks. The next drag, 200 to 195, moves the first tick 5 px left without changing which
		// tick is first.
		assertEquals(0, list.getFirstVisibleItemRunX());
		drag(list, 250, 200, 195); // half a tick
		assertEquals(510, first);
		assertEquals(-5, list.getFirstVisibleItemRunX());

		list.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 50, 100, 300); // the start stops the ruler
		assertEquals(0, first);
		assertEquals(0, list.getFirstVisibleItemRunX());

		list.setSelection(999); // the end stops it too: the last tick at the right edge
		shadowOf(Looper.getMainLooper()).idle();
		// 300 px of 10 px ticks shows 30 of them, so the last tick at the right edge leaves 1000 -
		// 30 = 970 first.
		assertEquals(970, first);
	}

	/** Down at x0, a move past the touch slop to x1, then a slow move to x2 and up. */
	private static void drag(View view, float x0, float x1, float x2) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, 50, 0));
		// The long gaps before the last move and the up keep the velocity near zero, so no fling
		// carries the list past the dragged distance.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x1, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_MOVE, x2, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 6000, MotionEvent.ACTION_UP, x2, 50, 0));
	}
}
