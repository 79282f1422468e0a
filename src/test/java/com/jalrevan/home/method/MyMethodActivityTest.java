/*
 * Drives the method guide that home button index 2 opens, with Robolectric, in one test that walks
 * the four tabs in order. The `method` field is set once the guide is built and is where `click`
 * reads started screens from. `page` finds a pager child by its type, and `swipe` feeds raw touch
 * events. The checks are the pager's current item or the switcher's displayed child after each
 * arrow click, the `sex` and `planType` extras of the table intents, and the bottom bar's
 * visibility after a drag.
 */
package com.jalrevan.home.method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalrevan.R;
import com.jalrevan.home.HomeActivity;
import com.jalrevan.home.mine.ExecuteListActivity;
import com.jalrevan.home.mine.ExecuteListOtherActivity;
import com.jalrevan.home.sport.MySportActivity;

/** The method guide from home: four tabs, their inner pages, the execution tables and the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MyMethodActivityTest {

	/**
	 * The guide under test. `click` reads the next started activity from its shadow, so it must be
	 * assigned before any `click` call.
	 */
	private MyMethodActivity method;

	/** Clicks the view with this id inside the page and gives the screen it starts, if any. */
	private Intent click(View page, int id) {
		View v = page.findViewById(id);
		v.performClick();
		// Gives null when the click started nothing. Robolectric's getNextStartedActivity also
		// removes the intent it returns, so each call sees only what was started since the last
		// one.
		return shadowOf(method).getNextStartedActivity();
	}

	/** The page of this class in the pager (each page of these pagers has its own class). */
	private static <T extends View> T page(ViewGroup pager, Class<T> cls) {
		// Only children the pager has attached are searched, so a page the pager has not created
		// fails with the AssertionError.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (cls.isInstance(pager.getChildAt(i))) {
				return cls.cast(pager.getChildAt(i));
			}
		}
		throw new AssertionError("no page " + cls.getSimpleName());
	}

	/**
	 * Simulates a vertical drag at x = 100 from y = 300: down, a move ten ms later, then up at the
	 * same end point. A negative dy moves the finger up, for example -200 ends at y = 100.
	 */
	private void swipe(View scroll, float dy) {
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tabsInnerPagesTablesAndBottomBar() {
		// The intent that home's button 2 starts is used to build the guide, so it starts the way
		// it does from home.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onHomeBtnsClickListener(2);
		method = Robolectric.buildActivity(MyMethodActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ViewPager tabs = (ViewPager) method.findViewById(R.id.viewPager);
		// Kept here so the bar can be checked after the swipes at the end.
		View bar = method.findViewById(R.id.switchActionBar);

		// 减重: the two reduction pages, and the three-nutrient screen
		ViewSwitcher reduction = (ViewSwitcher) method.findViewById(R.id.reductionSwitcher);
		// The next arrow on the first reduction page shows child 1, and the prev arrow on the
		// other page brings back child 0.
		click(reduction, R.id.method_reduction_calendar_next);
		assertEquals(1, reduction.getDisplayedChild());
		click(reduction, R.id.method_reduction_other_calendar_prev);
		assertEquals(0, reduction.getDisplayedChild());
		// reductionText4 starts the three-nutrient screen. Its guide's right button, on the
		// pager's first child, moves the pager to item 1.
		Intent three = click(reduction, R.id.reductionText4);
		Activity capacity = Robolectric.buildActivity(ResuctionWeightThreeCapacity.class, three).setup().get();
		ViewPager capPager = (ViewPager) capacity.findViewById(R.id.threeCapacity_Viewpager);
		capPager.getChildAt(0).findViewById(R.id.threecapacity_guideRightBt).performClick();
		assertEquals(1, capPager.getCurrentItem());
		assertEquals("三大产能营养素对减重的作用", ((TextView) capacity.findViewById(R.id.threeCapacity_text1)).getText().toString());

		// 实行计划: six things, execution tables, key points, tracking
		method.findViewById(R.id.button_02).performClick();
		assertEquals(1, tabs.getCurrentItem());
		// The plans tab page holds an inner ViewPager as its first child. Its items, as asserted
		// below, are 0 six things, 1 tables, 2 key points and 3 tracking.
		ViewPager plans = (ViewPager) page(tabs, PlansSwitcher.class).getChildAt(0);
		click(page(plans, PlansToImplementView.class), R.id.method_reduction_calendar_next);
		assertEquals(1, plans.getCurrentItem());
		// The woman image gives sex 0 and planType 0, and the man image gives sex 1. Building
		// ExecuteListActivity from the intent checks that it opens without an exception.
		Intent woman = click(page(plans, ExecutionTableView.class), R.id.method_executiontable_womanIv);
		assertEquals(0, woman.getIntExtra("sex", -1));
		assertEquals(0, woman.getIntExtra("planType", -1));
		Robolectric.buildActivity(ExecuteListActivity.class, woman).setup();
		assertEquals(1, click(page(plans, ExecutionTableView.class), R.id.method_executiontable_manIv).getIntExtra("sex", -1));
		click(page(plans, ExecutionTableView.class), R.id.method_executiontable_next);
		assertEquals(2, plans.getCurrentItem());
		// In key points, the food demo opens ExecuteListOtherActivity and the sport item opens
		// MySportActivity, both checked by component class name.
		Intent food = click(page(plans, ExecutionKeyView.class), R.id.executionkey_demo_food);
		assertEquals(ExecuteListOtherActivity.class.getName(), food.getComponent().getClassName());
		assertEquals(MySportActivity.class.getName(), click(page(plans, ExecutionKeyView.class), R.id.executionkey_sprot).getComponent().getClassName());
		click(page(plans, ExecutionKeyView.class), R.id.method_executionkey_calendar_next);
		assertEquals(3, plans.getCurrentItem());
		click(page(plans, ExecutionTrackView.class), R.id.method_executiontrack_calendar_prev);
		assertEquals(2, plans.getCurrentItem());

		// 维持体重: maintenance page and its tables
		method.findViewById(R.id.button_03).performClick();
		assertEquals(2, tabs.getCurrentItem());
		// The maintenance tab wraps its ViewSwitcher as the first child. Its table's man image
		// gives planType 1, where the plans tab gives 0.
		ViewSwitcher keep = (ViewSwitcher) page(tabs, KeepWeightSwitcher.class).getChildAt(0);
		click(keep, R.id.method_maintainweight_calendar_next);
		assertEquals(1, keep.getDisplayedChild());
		Intent manKeep = click(keep, R.id.method_maintaintable_manIv);
		assertEquals(1, manKeep.getIntExtra("sex", -1));
		assertEquals(1, manKeep.getIntExtra("planType", -1));
		Robolectric.buildActivity(ExecuteListActivity.class, manKeep).setup();
		click(keep, R.id.method_maintaintable_prev);
		assertEquals(0, keep.getDisplayedChild());

		// 经验分享: five pages forth and back
		method.findViewById(R.id.button_04).performClick();
		assertEquals(3, tabs.getCurrentItem());
		ViewPager share = (ViewPager) page(tabs, ExperienceSharingSwitcher.class).getChildAt(0);
		click(page(share, ExperienceSharingView.class), R.id.method_experiencesharing_next);
		// The loop clicks next on A, B and C in turn, moving from item 1 to item 4. D's next is
		// never clicked, and its prev returns the pager to item 3. The cast on the array element
		// is unchecked, which the method's suppression covers.
		Class<?>[] others = { ExperienceSharingOtherViewA.class, ExperienceSharingOtherViewB.class,
				ExperienceSharingOtherViewC.class, ExperienceSharingOtherViewD.class };
		for (int i = 1; i < 4; i++) {
			assertEquals(i, share.getCurrentItem());
			click(page(share, (Class<View>) others[i - 1]), R.id.method_experiencesharing_other_next);
		}
		assertEquals(4, share.getCurrentItem());
		click(page(share, ExperienceSharingOtherViewD.class), R.id.method_experiencesharing_other_prev);
		assertEquals(3, share.getCurrentItem());

		// the bottom bar hides when the finger moves up a page and shows when it moves down
		View scroll = page(share, ExperienceSharingOtherViewC.class).findViewById(R.id.method_ExperienceSharingOtherC_scrollview);
		// The drag happens on page C's scroll view, which is the current page after the prev
		// click. Moving up 200 hides the bar, and moving down 200 shows it again.
		swipe(scroll, -200);
		assertEquals(View.GONE, bar.getVisibility());
		swipe(scroll, 200);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}
}
